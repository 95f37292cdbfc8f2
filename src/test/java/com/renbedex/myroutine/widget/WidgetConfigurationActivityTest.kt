package com.renbedex.myroutine.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ListView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.renbedex.myroutine.Fixture
import com.renbedex.myroutine.Fixture.Companion.settle
import com.renbedex.myroutine.LauncherAppWidgetManager
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.initConfigPrefs
import com.renbedex.myroutine.widget.routineListWidget.RoutineListWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class WidgetConfigurationActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the app widget manager, used to create widgets and read the views last pushed to
     * them.
     */
    private val launcher = shadowOf(AppWidgetManager.getInstance(app))

    /**
     * Builds the activity from a configure intent that carries the widget id and runs it through
     * setup, so the stored settings are already on the views when assertions run.
     */
    private fun open(widgetId: Int) = Robolectric.buildActivity(WidgetConfigurationActivity::class.java,
        Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get()

    @Test
    fun opensWithTheSavedSettingsAndSaveStoresThemAndRedrawsTheWidget() {
        Fixture().signIn().profile().item("run").item("done", status = "success").item("milk", variant = null, todo = true)
        app.initConfigPrefs().edit().putInt("OPACITY", 5).putString("UI_MODE", "dark")
            .putBoolean("SUCCESS_ROUTINE_VISIBLE", false).putString("TODO_FILTER_INFO", "ROUTINE_ONLY").commit()
        val widgetId = launcher.createWidget(RoutineListWidget::class.java, R.layout.routine_list_widget)
        settle()

        val screen = open(widgetId)
        val slider = screen.findViewById<SeekBar>(R.id.slider_bar)
        assertEquals(5, slider.progress)
        // The slider counts in tenths, so progress 5 is labelled 50%.
        assertEquals("50%", screen.findViewById<TextView>(R.id.slider_bar_title).text.toString())
        assertTrue(screen.findViewById<RadioButton>(R.id.dark_radio_button).isChecked)
        // With an explicit dark mode stored, the fit switch is off.
        assertFalse(screen.findViewById<Switch>(R.id.fit_ui_mode_switch).isChecked)
        assertFalse(screen.findViewById<Switch>(R.id.success_routine_visible_mode_switch).isChecked)
        assertTrue(screen.findViewById<RadioButton>(R.id.todo_filter_routine_only_radio_button).isChecked)
        assertEquals(1, screen.findViewById<ListView>(R.id.preview_routine_record_list).adapter.count)

        slider.progress = 8
        // Fires the stop-tracking callback that ends a user drag; after it the label reads 80%.
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        assertEquals("80%", screen.findViewById<TextView>(R.id.slider_bar_title).text.toString())
        screen.findViewById<RadioButton>(R.id.light_radio_button).performClick()
        screen.findViewById<Switch>(R.id.success_routine_visible_mode_switch).performClick()
        screen.findViewById<RadioButton>(R.id.todo_filter_all_radio_button).performClick()
        // Save commits all four edited settings; the cancel test shows that edits alone store
        // nothing.
        screen.findViewById<TextView>(R.id.save_button).performClick()

        val prefs = app.initConfigPrefs()
        assertEquals(8, prefs.getInt("OPACITY", 0))
        assertEquals("light", prefs.getString("UI_MODE", null))
        assertTrue(prefs.getBoolean("SUCCESS_ROUTINE_VISIBLE", false))
        assertEquals("ALL", prefs.getString("TODO_FILTER_INFO", null))
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(widgetId, shadowOf(screen).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertTrue(screen.isFinishing)
        settle()
        val background = launcher.getViewFor(widgetId).findViewById<android.view.View>(R.id.widget_background).background
        // Opacity 8 in light mode gives white with the CC alpha, so the widget was redrawn with
        // the new settings.
        assertEquals(Color.parseColor("#CCFFFFFF"), (background as ColorDrawable).color)
    }

    @Test
    fun cancelReturnsCanceledAndStoresNothing() {
        // Widget id 7 was never created, and the cancel path does not need it to exist.
        val screen = open(7)
        screen.findViewById<SeekBar>(R.id.slider_bar).progress = 2
        screen.findViewById<TextView>(R.id.cancel_button).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        // Moving the slider did not write OPACITY.
        assertFalse(app.initConfigPrefs().contains("OPACITY"))
        assertTrue(screen.isFinishing)
    }
}
