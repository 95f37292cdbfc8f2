/*
 * Tests the weekly routine list: day ordering and code parsing helpers, the widget's colour pair
 * from its own config keys, and WeeklyRoutineListViewModel. The view model loads a signed-in
 * user's routines through initialize, saves them into data preferences, and can be rebuilt from
 * them with restore. The remote-views factory reads the same preferences to draw rows. Fixture
 * provides the user, profile and items, and the last test signs out so later tests start with no
 * user.
 */
package com.renbedex.myroutine.viewModels

import android.content.Intent
import android.widget.FrameLayout
import com.google.firebase.auth.FirebaseAuth
import com.renbedex.myroutine.Fixture
import com.renbedex.myroutine.helpers.getDayOfTheWeekArrayByWeekStartsOn
import com.renbedex.myroutine.helpers.initConfigPrefs
import com.renbedex.myroutine.helpers.initDataPrefs
import com.renbedex.myroutine.models.DayOfTheWeek
import com.renbedex.myroutine.models.RoutineVariant
import com.renbedex.myroutine.models.WeeklyRoutineListWidgetUiModeColor
import com.renbedex.myroutine.models.parseDayOfTheWeek
import com.renbedex.myroutine.models.parseRoutineVariant
import com.renbedex.myroutine.widget.weeklyRoutineListWidget.WeeklyRoutineListWidgetRemoteViewsFactory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WeeklyRoutineListViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun weekOrderAndCodesRoundTrip() {
        assertEquals(DayOfTheWeek.Sunday, getDayOfTheWeekArrayByWeekStartsOn(DayOfTheWeek.Sunday).first())
        // Starting on Saturday yields an array that runs from Monday to Sunday.
        assertEquals(listOf(DayOfTheWeek.Monday, DayOfTheWeek.Sunday),
            getDayOfTheWeekArrayByWeekStartsOn(DayOfTheWeek.Saturday).let { listOf(it.first(), it.last()) })
        DayOfTheWeek.values().forEach { assertEquals(it, parseDayOfTheWeek(it.value)) }
        // Codes are case-sensitive, and an unknown one, including a number, falls back to Sunday.
        // The name track maps to EMOTION, and unknown or null variants map to BASIC.
        assertEquals(DayOfTheWeek.Sunday, parseDayOfTheWeek("mo"))
        assertEquals(DayOfTheWeek.Sunday, parseDayOfTheWeek(1))
        assertEquals(RoutineVariant.EMOTION, parseRoutineVariant("track"))
        RoutineVariant.values().forEach { assertEquals(it, parseRoutineVariant(it.value)) }
        assertEquals(RoutineVariant.BASIC, parseRoutineVariant("unknown"))
        assertEquals(RoutineVariant.BASIC, parseRoutineVariant(null))
    }

    @Test
    fun weeklyColoursFollowOpacityAndMode() {
        // With nothing stored, text uses the dark base colour on white with the E6 alpha. Opacity
        // 4 in light mode gives a 66 alpha, and 0 in dark mode gives a fully transparent
        // background.
        assertEquals(WeeklyRoutineListWidgetUiModeColor("#191B1D", "#E6FFFFFF"), WeeklyRoutineListWidgetUiModeColor.initialize(app))
        app.initConfigPrefs().edit().putInt("WEEKLY_ROUTINE_LIST_WIDGET_OPACITY", 4).putString("WEEKLY_ROUTINE_LIST_WIDGET_UI_MODE", "light").commit()
        assertEquals(WeeklyRoutineListWidgetUiModeColor("#F5F6F6", "#66FFFFFF"), WeeklyRoutineListWidgetUiModeColor.initialize(app))
        app.initConfigPrefs().edit().putInt("WEEKLY_ROUTINE_LIST_WIDGET_OPACITY", 0).putString("WEEKLY_ROUTINE_LIST_WIDGET_UI_MODE", "dark").commit()
        assertEquals(WeeklyRoutineListWidgetUiModeColor("#F5F6F6", "#00191B1D"), WeeklyRoutineListWidgetUiModeColor.initialize(app))
    }

    @Test
    fun saveRestoreAndTheRowColourCycle() {
        val user = Fixture().signIn().profile(weekStartsOn = "TU")
        (1..12).forEach { user.item("r$it", status = "success") }
        user.item("todo", variant = null, todo = true)
        val vm = WeeklyRoutineListViewModel()
        runBlocking { vm.initialize(user.uid, LocalDate.now(), app) }
        assertEquals((1..12).map { "r$it" }, vm.routineIds)
        // Initializing also copies the profile's week start into data preferences under
        // WEEK_START_ON.
        assertEquals("TU", app.initDataPrefs().getString("WEEK_START_ON", null))

        // A fresh view model restored from preferences matches the loaded one, including the
        // parsed week start.
        val restored = WeeklyRoutineListViewModel().apply { restore(app) }
        assertEquals(vm.routineIds, restored.routineIds)
        assertEquals(vm.visibleTableItems, restored.visibleTableItems)
        assertEquals(DayOfTheWeek.Tuesday, restored.userProfile!!.weekStartsOn)

        // the twelfth row takes the first colour again; the week starts on the stored Tuesday
        val factory = WeeklyRoutineListWidgetRemoteViewsFactory(app, Intent())
        val row = factory.getViewAt(11).apply(app, FrameLayout(app))
        // Maps today onto a Tuesday-first column, where Tuesday is 1 and Monday is 7; Friday, for
        // example, gives (5 - 2 + 7) % 7 + 1 = 4.
        val column = (LocalDate.now().dayOfWeek.value - 2 + 7) % 7 + 1
        val circle = row.findViewById<android.view.View>(app.resources.getIdentifier("weekly_routine_record_circle_$column", "id", app.packageName))
        // Compares the drawable resource the circle's background was created from.
        assertEquals(app.resources.getIdentifier("weekly_circle_shape_1_color", "drawable", app.packageName), shadowOf(circle.background).createdFromResId)

        app.initDataPrefs().edit().putString("WEEKLY_TABLE_ITEMS", "[\"{broken\"]").commit()
        // A corrupt WEEKLY_TABLE_ITEMS entry makes restore set errorOccurred and clear the profile
        // and items that were loaded before.
        restored.restore(app)
        assertTrue(restored.errorOccurred)
        assertNull(restored.userProfile)
        assertEquals(0, restored.visibleTableItems.size)
        // Signs out so this Firebase user does not carry into later tests.
        FirebaseAuth.getInstance().signOut()
    }
}
