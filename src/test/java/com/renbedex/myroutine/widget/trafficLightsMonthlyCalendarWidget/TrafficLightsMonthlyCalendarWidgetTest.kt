/*
 * Robolectric tests for the monthly traffic lights calendar widget. Each test places the widget
 * through the launcher shadow, lets its update settle, and then reads the drawn views and the week
 * rows produced by its RemoteViewsService. The FirebaseFunctions.userSubscribed flag decides
 * whether the user counts as subscribed; it is cleared both before and after each test so it
 * cannot leak into the next one. The tests cover the colour and visibility of each day's cell, the
 * premium and sign-in hints, and the date-change and launch broadcasts.
 */
package com.renbedex.myroutine.widget.trafficLightsMonthlyCalendarWidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.FirebaseFunctions
import com.renbedex.myroutine.Fixture
import com.renbedex.myroutine.Fixture.Companion.settle
import com.renbedex.myroutine.LauncherAppWidgetManager
import com.renbedex.myroutine.MainActivity
import com.renbedex.myroutine.R
import com.renbedex.myroutine.viewModels.MonthlyTrafficLightsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class TrafficLightsMonthlyCalendarWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val launcher = shadowOf(AppWidgetManager.getInstance(app))
    private val today = LocalDate.now()

    @Before
    fun reset() {
        FirebaseAuth.getInstance().signOut()
        MonthlyTrafficLightsViewModel.sharedInstance.progress = false
        // By default the user is not subscribed; only the test that needs a subscription turns it
        // on.
        FirebaseFunctions.userSubscribed = false
        // connected, with the radio idle, as it usually is when a widget updates
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
    }

    @After
    fun unsubscribe() {
        FirebaseFunctions.userSubscribed = false
    }

    /**
     * Settling means the widget's first update has finished before the id is returned.
     */
    private fun place(): Int = launcher.createWidget(TrafficLightsMonthlyCalendarWidget::class.java, R.layout.traffic_lights_monthly_calendar_widget)
        .also { settle() }

    private fun shown(id: Int, viewId: Int) = launcher.getViewFor(id).findViewById<View>(viewId).visibility == View.VISIBLE

    private fun rows() = Fixture.rows(TrafficLightsMonthlyCalendarWidgetRemoteViewsService::class.java)

    @Test
    fun subscribedUserSeesTheMonthsLightsByWeek() {
        val first = today.withDayOfMonth(1)
        val last = today.with(TemporalAdjusters.lastDayOfMonth())
        // Lights are set on the first day of the month, today and the last day, plus one on the
        // day before the month starts, which must not show.
        Fixture().signIn().profile().light(first, "yellow").light(today, "green").light(last, "red")
            .light(first.minusDays(1), "green")
        FirebaseFunctions.userSubscribed = true
        val id = place()
        assertEquals(today.format(DateTimeFormatter.ofPattern(app.getString(R.string.widget_text_year_month_title))),
            launcher.getViewFor(id).findViewById<TextView>(R.id.traffic_light_monthly_calendar_widget_title).text.toString())
        assertTrue(shown(id, R.id.traffic_lights_monthly_calendar_week_rows) && shown(id, R.id.traffic_lights_monthly_calendar_weekdays))
        assertTrue(!shown(id, R.id.hint_premium_feature) && !shown(id, R.id.hint_unauthenticated))

        // Rows are weeks starting on Sunday, one for each distinct week that holds one of the
        // three dates; if the first of the month and today fall in the same week, that week counts
        // once.
        val weeks = listOf(first, today, last).map { it.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)) }.distinct()
        val rows = rows()
        assertEquals(weeks.size, rows.size)
        val cellIds = listOf(R.id.traffic_light_monthly_calendar_week_sun, R.id.traffic_light_monthly_calendar_week_mon,
            R.id.traffic_light_monthly_calendar_week_tue, R.id.traffic_light_monthly_calendar_week_wed,
            R.id.traffic_light_monthly_calendar_week_thu, R.id.traffic_light_monthly_calendar_week_fri,
            R.id.traffic_light_monthly_calendar_week_sat)
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so taking it modulo 7 puts
        // Sunday at index 0 and Monday at 1, matching the order of cellIds.
        fun cell(day: LocalDate): TextView = rows[weeks.indexOf(day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)))]
            .findViewById(cellIds[day.dayOfWeek.value % 7])
        val todayCell = cell(today)
        assertEquals(today.dayOfMonth.toString(), todayCell.text.toString())
        assertEquals(R.drawable.traffic_light_green, shadowOf(todayCell.background).createdFromResId)
        assertEquals(Color.WHITE, todayCell.currentTextColor)
        if (first != today) assertEquals(R.drawable.traffic_light_yellow, shadowOf(cell(first).background).createdFromResId)
        if (last != today) {
            // Although the last day carries a red light, it is still in the future, so it gets the
            // future drawable and a grey text colour.
            assertEquals(R.drawable.traffic_light_future, shadowOf(cell(last).background).createdFromResId)
            assertEquals(Color.parseColor("#B2B6BB"), cell(last).currentTextColor)
        }
        // a day of the week without data is hidden
        val shownCells = rows.sumOf { row -> cellIds.count { row.findViewById<View>(it).visibility == View.VISIBLE } }
        // Only the cells of days that have data are visible, so the day before the month adds
        // nothing to the count.
        assertEquals(listOf(first, today, last).distinct().size, shownCells)
    }

    @Test
    fun hintsDateChangeAndClick() {
        var id = place()
        // When signed out, both hints show together.
        assertTrue(shown(id, R.id.hint_unauthenticated) && shown(id, R.id.hint_premium_feature))

        // the subscription check stays in force: not subscribed shows the premium hint only
        Fixture().signIn().profile().light(today, "green")
        id = place()
        assertTrue(shown(id, R.id.hint_premium_feature))
        assertTrue(!shown(id, R.id.traffic_lights_monthly_calendar_week_rows) && !shown(id, R.id.traffic_lights_monthly_calendar_weekdays))
        assertTrue(!shown(id, R.id.hint_unauthenticated))

        // Clearing first means that any update broadcast found below must have been sent in
        // response to the date change.
        shadowOf(app).clearBroadcastIntents()
        app.sendBroadcast(Intent(Intent.ACTION_DATE_CHANGED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE &&
            it.component == ComponentName(app, TrafficLightsMonthlyCalendarWidget::class.java) })

        // The launch action opens MainActivity.
        app.sendBroadcast(Intent(app, TrafficLightsMonthlyCalendarWidget::class.java).setAction("WIDGET__LAUNCH_APP"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
