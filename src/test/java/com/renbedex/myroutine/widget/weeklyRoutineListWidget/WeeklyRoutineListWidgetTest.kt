/*
 * Robolectric tests for the weekly routine list widget and its settings screen. Widgets are placed
 * through the launcher shadow, then the header columns, the week rows from
 * WeeklyRoutineListWidgetRemoteViewsService, and the background colour are checked against the
 * user's week start and stored records. The shared WeeklyRoutineListViewModel keeps the progress
 * flag, the error flag and the cached ui-mode colours across tests, so reset clears all three. The
 * configuration activity is driven directly, and its saves are checked in the config preferences,
 * in the view model and on the placed widget.
 */
package com.renbedex.myroutine.widget.weeklyRoutineListWidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.renbedex.myroutine.Fixture
import com.renbedex.myroutine.Fixture.Companion.settle
import com.renbedex.myroutine.LauncherAppWidgetManager
import com.renbedex.myroutine.MainActivity
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.initConfigPrefs
import com.renbedex.myroutine.models.WeeklyRoutineListWidgetUiModeColor
import com.renbedex.myroutine.viewModels.WeeklyRoutineListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class WeeklyRoutineListWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val launcher = shadowOf(AppWidgetManager.getInstance(app))
    private val vm = WeeklyRoutineListViewModel.sharedInstance
    private val today = LocalDate.now()

    @Before
    fun reset() {
        FirebaseAuth.getInstance().signOut()
        vm.progress = false
        vm.errorOccurred = false
        // Null forces the colours to be worked out again from the preferences instead of coming
        // from an earlier test.
        vm.uiModeColor = null
        // connected, with the radio idle, as it usually is when a widget updates
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
    }

    private fun place() = launcher.createWidget(WeeklyRoutineListWidget::class.java, R.layout.weekly_routine_list_widget).also { settle() }
    private fun <T : View> find(id: Int, viewId: Int): T = launcher.getViewFor(id).findViewById(viewId)
    private fun shown(id: Int, viewId: Int) = find<View>(id, viewId).visibility == View.VISIBLE
    /**
     * The weekday views are numbered 1 to 7 in their ids, so they are looked up by name.
     */
    private fun weekdayId(n: Int) = app.resources.getIdentifier("weekly_routine_list_weekday_$n", "id", app.packageName)
    private fun wrapperId(n: Int) = app.resources.getIdentifier("weekly_routine_list_weekday_wrapper_$n", "id", app.packageName)
    /**
     * Returns the drawable resource behind circle n of a row, one circle for each day column.
     */
    private fun circle(row: View, n: Int): Int = shadowOf(row.findViewById<View>(
        app.resources.getIdentifier("weekly_routine_record_circle_$n", "id", app.packageName)).background).createdFromResId
    private fun drawable(name: String) = app.resources.getIdentifier(name, "drawable", app.packageName)

    private fun rows() = Fixture.rows(WeeklyRoutineListWidgetRemoteViewsService::class.java)

    /** A Sunday-first user: "run" every day of this week (today done, the week's first day rested), "read" done today. */
    private fun sundayUser(): List<LocalDate> {
        // week[0] is the Sunday on or before today, so week[n - 1] falls under header column n.
        val week = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).let { start -> (0L..6L).map { start.plusDays(it) } }
        val user = Fixture().signIn().profile(weekStartsOn = "SU")
        week.forEach { day -> user.item("run", day = day, status = if (day == today) "success" else if (day == week[0]) "rest" else "empty") }
        // The to-do item "milk" never appears in the weekly rows, so only "run" and "read" are
        // expected.
        user.item("read", status = "success").item("milk", variant = null, todo = true)
        return week
    }

    @Test
    fun headerFollowsTheUsersWeekAndRowsColourEachDay() {
        val week = sundayUser()
        val id = place()
        assertTrue(shown(id, R.id.weekly_routine_records_list))
        // Columns are 1-based: if today is a Wednesday, its index is 3 and its column is 4.
        val todayColumn = week.indexOf(today) + 1
        for (n in 1..7) {
            assertEquals(app.getString(listOf(R.string.widget_weekly_text_sun, R.string.widget_weekly_text_mon, R.string.widget_weekly_text_tue,
                R.string.widget_weekly_text_wed, R.string.widget_weekly_text_thu, R.string.widget_weekly_text_fri,
                R.string.widget_weekly_text_sat)[n - 1]), find<TextView>(id, weekdayId(n)).text.toString())
            // Only today's column gets the light text colour and the highlighted border.
            assertEquals(ContextCompat.getColor(app, if (n == todayColumn) R.color.gray_100 else R.color.gray_text),
                find<TextView>(id, weekdayId(n)).currentTextColor)
            assertEquals(if (n == todayColumn) R.drawable.weekly_routine_list_week_of_day_border else R.drawable.weekly_routine_list_week_of_day_border_default,
                shadowOf(find<View>(id, wrapperId(n)).background).createdFromResId)
        }

        val rows = rows()
        assertEquals(listOf("run", "read"), rows.map { it.findViewById<TextView>(R.id.weekly_routine_record_title).text.toString() })
        for (n in 1..7) {
            // The today branch comes first, so if today is the Sunday itself, its circle is the
            // full colour and not the faded one used for the rested day.
            val run = when {
                n == todayColumn -> "weekly_circle_shape_1_color"
                n == 1 -> "weekly_circle_shape_1_color_opacity"
                else -> "weekly_circle_shape_gray_color"
            }
            assertEquals(drawable(run), circle(rows[0], n))
            // "read" has only today's record, so just today's circle is coloured and it uses the
            // second colour.
            assertEquals(drawable(if (n == todayColumn) "weekly_circle_shape_2_color" else "weekly_circle_shape_gray_color"), circle(rows[1], n))
        }
        val background = find<View>(id, R.id.weekly_routine_list_widget).background as ColorDrawable
        // With no mode saved, the background comes from the colours computed by initialize.
        assertEquals(Color.parseColor(WeeklyRoutineListWidgetUiModeColor.initialize(app).background), background.color)
    }

    @Test
    fun mondayFirstHeaderAndTheHintStates() {
        var id = place()
        // Even when signed out, the header starts on Monday.
        assertTrue(shown(id, R.id.hint_unauthenticated) && !shown(id, R.id.weekly_routine_records_list))
        assertEquals(app.getString(R.string.widget_weekly_text_mon), find<TextView>(id, weekdayId(1)).text.toString())

        // With a Monday-first week, column 7 is Sunday, and a rest range that starts today shows
        // the vacation hint.
        Fixture().signIn().profile(weekStartsOn = "MO", rest = today..today.plusDays(2))
        id = place()
        assertTrue(shown(id, R.id.hint_not_started) && !shown(id, R.id.weekly_routine_records_list))
        assertEquals(app.getString(R.string.widget_weekly_text_sun), find<TextView>(id, weekdayId(7)).text.toString())

        Fixture().signIn().profile()
        id = place()
        assertTrue(shown(id, R.id.hint_empty) && !shown(id, R.id.weekly_routine_records_list))

        Fixture().signIn().profile().item("run").unreadable("run")
        id = place()
        assertTrue(shown(id, R.id.hint_refresh) && !shown(id, R.id.weekly_routine_records_list))
    }

    @Test
    fun aPlacedWidgetComesBackFromVacationAndErrorOnTheNextUpdate() {
        val user = Fixture().signIn().profile(rest = today..today.plusDays(2)).item("run")
        val id = place()
        assertTrue(shown(id, R.id.hint_not_started))
        fun update() = Fixture.update(WeeklyRoutineListWidget::class.java, id)
        fun onlyTheList() = shown(id, R.id.weekly_routine_records_list) &&
            listOf(R.id.hint_unauthenticated, R.id.hint_not_started, R.id.hint_refresh, R.id.hint_empty).none { shown(id, it) }

        user.profile()
        update()
        assertTrue(onlyTheList())

        user.unreadable("run")
        update()
        assertTrue(shown(id, R.id.hint_refresh))
        user.item("run")
        update()
        assertTrue(onlyTheList())
    }

    @Test
    fun refreshDateChangeClickAndDisable() {
        sundayUser()
        place()
        // The refresh action and a date change must both end in an update broadcast to this
        // provider.
        for (broadcast in listOf(Intent(app, WeeklyRoutineListWidget::class.java).setAction("WIDGET__CLICK_REFRESH_ACTION"), Intent(Intent.ACTION_DATE_CHANGED))) {
            shadowOf(app).clearBroadcastIntents()
            app.sendBroadcast(broadcast)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE &&
                it.component == ComponentName(app, WeeklyRoutineListWidget::class.java) })
        }
        app.sendBroadcast(Intent(app, WeeklyRoutineListWidget::class.java).setAction("WIDGET__LAUNCH_APP"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        app.initConfigPrefs().edit().putInt("WEEKLY_ROUTINE_LIST_WIDGET_OPACITY", 3).putString("WEEKLY_ROUTINE_LIST_WIDGET_UI_MODE", "dark").commit()
        WeeklyRoutineListWidget().onDisabled(app)
        assertFalse(app.initConfigPrefs().contains("WEEKLY_ROUTINE_LIST_WIDGET_OPACITY") || app.initConfigPrefs().contains("WEEKLY_ROUTINE_LIST_WIDGET_UI_MODE"))
        // Disabling the widget drops both of its keys and the cached colours.
        assertNull(vm.uiModeColor)
    }

    @Test
    fun settingsScreenPreviewsSavesAndCancels() {
        sundayUser()
        // Opacity and mode are saved before the screen opens, so the screen has to load them.
        app.initConfigPrefs().edit().putInt("WEEKLY_ROUTINE_LIST_WIDGET_OPACITY", 5).putString("WEEKLY_ROUTINE_LIST_WIDGET_UI_MODE", "dark").commit()
        val id = place()
        // The screen is opened as a launcher would open it, with the configure action and the
        // widget id.
        fun open() = Robolectric.buildActivity(WeeklyRoutineListWidgetConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()

        val screen = open()
        val slider = screen.findViewById<SeekBar>(R.id.slider_bar)
        assertEquals(5, slider.progress)
        assertTrue(screen.findViewById<RadioButton>(R.id.dark_radio_button).isChecked)
        assertFalse(screen.findViewById<Switch>(R.id.fit_ui_mode_switch).isChecked)
        assertEquals(app.getString(R.string.widget_weekly_text_sun), screen.findViewById<TextView>(weekdayId(1)).text.toString())
        val preview = screen.findViewById<ListView>(R.id.weekly_routine_records_list)
        // The preview shows the same two rows as the widget; the to-do item is left out.
        assertEquals(2, preview.adapter.count)
        fun previewTitleColour() = preview.adapter.getView(0, null, preview).findViewById<TextView>(R.id.weekly_routine_record_title).currentTextColor
        assertEquals(Color.parseColor("#F5F6F6"), previewTitleColour())

        slider.progress = 8
        // Setting progress in code does not call the stop-tracking callback, so the test calls it
        // by hand; step 8 reads as "80%".
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        assertEquals("80%", screen.findViewById<TextView>(R.id.slider_bar_title).text.toString())
        screen.findViewById<RadioButton>(R.id.light_radio_button).performClick()
        assertEquals(Color.parseColor("#191B1D"), previewTitleColour())
        // Turning on the fit switch disables the mode radios; turning it back off lets light be
        // picked.
        screen.findViewById<Switch>(R.id.fit_ui_mode_switch).performClick()
        assertFalse(screen.findViewById<RadioButton>(R.id.light_radio_button).isEnabled)
        screen.findViewById<Switch>(R.id.fit_ui_mode_switch).performClick()
        screen.findViewById<RadioButton>(R.id.light_radio_button).performClick()
        screen.findViewById<TextView>(R.id.save_button).performClick()

        assertEquals(8, app.initConfigPrefs().getInt("WEEKLY_ROUTINE_LIST_WIDGET_OPACITY", 0))
        assertEquals("light", app.initConfigPrefs().getString("WEEKLY_ROUTINE_LIST_WIDGET_UI_MODE", null))
        // Saving stores light mode and opacity 8, and puts the matching text and background colour
        // pair into the view model.
        assertEquals(WeeklyRoutineListWidgetUiModeColor("#191B1D", "#CCFFFFFF"), vm.uiModeColor)
        // The result carries the widget id, so the launcher can finish placing the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(id, shadowOf(screen).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        settle()
        // Once settled, the placed widget shows the saved background.
        assertEquals(Color.parseColor("#CCFFFFFF"), (find<View>(id, R.id.weekly_routine_list_widget).background as ColorDrawable).color)

        val cancelled = open()
        cancelled.findViewById<SeekBar>(R.id.slider_bar).progress = 1
        // Cancelling returns RESULT_CANCELED and keeps the saved opacity of 8, even though the
        // slider was moved to 1.
        cancelled.findViewById<TextView>(R.id.cancel_button).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        assertEquals(8, app.initConfigPrefs().getInt("WEEKLY_ROUTINE_LIST_WIDGET_OPACITY", 0))
    }
}
