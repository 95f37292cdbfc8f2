/*
 * Tells three other widget providers to redraw: the circular widget, the monthly calendar widget
 * and the weekly routine list widget. For each one it looks up the placed instance IDs and builds
 * an explicit ACTION_APPWIDGET_UPDATE intent that carries them. All three intents are then
 * broadcast. The submit worker calls this after saving a table item.
 */
package com.renbedex.myroutine.widget.routineListWidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.renbedex.myroutine.widget.circularWidget.CircularWidget
import com.renbedex.myroutine.widget.trafficLightsMonthlyCalendarWidget.TrafficLightsMonthlyCalendarWidget
import com.renbedex.myroutine.widget.weeklyRoutineListWidget.WeeklyRoutineListWidget

fun Context.sendOtherWidgetUpdateIntents() {

    // getAppWidgetIds returns an empty array when no instance of this provider is placed, and the
    // intent is still built and sent with it.
    val appWidgetIdCircular: IntArray? = AppWidgetManager
        .getInstance(this)
        .getAppWidgetIds(ComponentName(this, CircularWidget::class.java))

    // Naming the provider class makes the broadcast explicit, so only that widget receives it.
    val intentCircular = Intent(this, CircularWidget::class.java)
    intentCircular.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
    intentCircular.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIdCircular)

    val appWidgetIdMonthly: IntArray? = AppWidgetManager
        .getInstance(this)
        .getAppWidgetIds(ComponentName(this, TrafficLightsMonthlyCalendarWidget::class.java))

    val intentMonthly = Intent(this, TrafficLightsMonthlyCalendarWidget::class.java)
    intentMonthly.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
    intentMonthly.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIdMonthly)

    val appWidgetIdWeekly: IntArray? = AppWidgetManager
        .getInstance(this)
        .getAppWidgetIds(ComponentName(this, WeeklyRoutineListWidget::class.java))

    val intentWeekly = Intent(this, WeeklyRoutineListWidget::class.java)
    intentWeekly.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
    intentWeekly.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIdWeekly)

    // All three ID lookups finish before the first broadcast goes out.
    this.sendBroadcast(intentCircular)
    this.sendBroadcast(intentMonthly)
    this.sendBroadcast(intentWeekly)
}
