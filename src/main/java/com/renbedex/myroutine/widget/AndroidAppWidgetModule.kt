/*
 * Exposes widget controls to React Native JavaScript under the module name returned by getName.
 * createWidgetInApp asks the launcher to pin a routine list widget and has the pin result
 * delivered as a broadcast to the AndroidAppWidget receiver. sendWidgetUpdateIntent pushes an
 * update broadcast to every placed instance of four widget providers. The get and remove methods
 * read and clear a process-wide refresh flag kept in the companion object.
 */
package com.renbedex.myroutine.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.renbedex.myroutine.widget.circularWidget.CircularWidget
import com.renbedex.myroutine.widget.routineListWidget.RoutineListWidget
import com.renbedex.myroutine.widget.trafficLightsMonthlyCalendarWidget.TrafficLightsMonthlyCalendarWidget
import com.renbedex.myroutine.widget.weeklyRoutineListWidget.WeeklyRoutineListWidget

class AndroidAppWidgetModule(reactContext: ReactApplicationContext)
    : ReactContextBaseJavaModule(reactContext) {
    /**
     * Holds the same context passed to the base class; sendWidgetUpdateIntent uses this field,
     * while createWidgetInApp uses the inherited reactApplicationContext.
     */
    private val reactContext: ReactApplicationContext

    init {
        this.reactContext = reactContext
    }

    @ReactMethod
    fun createWidgetInApp() {
        val myAppWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(
            reactApplicationContext
        )
        val myWidget = ComponentName(reactApplicationContext, RoutineListWidget::class.java)
        // Pinning works only when the launcher supports it; otherwise the method returns with no
        // effect and no feedback to JavaScript.
        if (myAppWidgetManager.isRequestPinAppWidgetSupported) {
            val pinnedWidgetCallbackIntent: Intent = Intent(
                reactApplicationContext,
                AndroidAppWidget::class.java
            )
            //Id value can ignore
            val PIN_WIDGET_REQUEST_CODE = 0
            // Recent Android versions require PendingIntent mutability to be stated. The launcher
            // sends this broadcast only once the widget is actually pinned, and AndroidAppWidget
            // logs it.
            val successCallback =
                PendingIntent.getBroadcast(
                    reactApplicationContext,
                    PIN_WIDGET_REQUEST_CODE,
                    pinnedWidgetCallbackIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            myAppWidgetManager.requestPinAppWidget(
                myWidget,
                null,
                successCallback
            )
        }
    }

    @ReactMethod
    fun sendWidgetUpdateIntent() {
        // This block and the three below it each look up the IDs of every placed instance of one
        // provider, then build an explicit ACTION_APPWIDGET_UPDATE intent that carries those IDs
        // so the provider can redraw them. When no instance is placed, the array is empty and the
        // intent is still built.
        val routineListWidgetIds: IntArray = AppWidgetManager.getInstance(reactContext).getAppWidgetIds(
            ComponentName(reactContext, RoutineListWidget::class.java)
        )
        val routineListIntent = Intent(reactContext, RoutineListWidget::class.java)
        routineListIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        routineListIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, routineListWidgetIds)

        val circularWidgetIds: IntArray = AppWidgetManager.getInstance(reactContext).getAppWidgetIds(
            ComponentName(reactContext, CircularWidget::class.java)
        )
        val circularWidgetIntent = Intent(reactContext, CircularWidget::class.java)
        circularWidgetIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        circularWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, circularWidgetIds)

        val trafficLightsWidgetIds: IntArray = AppWidgetManager.getInstance(reactContext).getAppWidgetIds(
            ComponentName(reactContext, TrafficLightsMonthlyCalendarWidget::class.java)
        )
        val trafficLightsWidgetIntent = Intent(reactContext, TrafficLightsMonthlyCalendarWidget::class.java)
        trafficLightsWidgetIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        trafficLightsWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, trafficLightsWidgetIds)

        val weeklyRoutineListWidgetIds: IntArray = AppWidgetManager.getInstance(reactContext).getAppWidgetIds(
            ComponentName(reactContext, WeeklyRoutineListWidget::class.java)
        )
        val weeklyRoutineListWidgetIntent = Intent(reactContext, WeeklyRoutineListWidget::class.java)
        weeklyRoutineListWidgetIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        weeklyRoutineListWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, weeklyRoutineListWidgetIds)

        // All four intents are built before any is sent, then sent in this fixed order. Each
        // intent names its target class, so it reaches only that provider.
        reactContext.sendBroadcast(routineListIntent)
        reactContext.sendBroadcast(circularWidgetIntent)
        reactContext.sendBroadcast(trafficLightsWidgetIntent)
        reactContext.sendBroadcast(weeklyRoutineListWidgetIntent)
    }

    @ReactMethod
    fun getShouldHomeTableItemRefresh(promise: Promise) {
        try {
            // Resolves with the current flag, which is null whenever nothing has assigned it since
            // the last removal.
            promise.resolve(shouldHomeTableItemRefresh)
        } catch (error: Throwable) {
            promise.reject("getShouldHomeTableItemRefresh error", error)
        }
    }

    @ReactMethod
    fun removeShouldHomeTableItemRefresh(promise: Promise) {
        try {
            // After clearing, get calls resolve null until the flag is assigned again; this call
            // always resolves true unless an exception is thrown.
            shouldHomeTableItemRefresh = null
            promise.resolve(true)
        } catch (error: Throwable) {
            promise.reject("removeShouldHomeTableItemRefresh", error)
        }
    }

    override fun getName(): String {
        // JavaScript looks the module up by this name. It equals the simple name of the pin
        // callback receiver class, but it refers only to this module.
        return "AndroidAppWidget"
    }

    companion object {
        // Signals that the routine list table items should be refreshed
        var shouldHomeTableItemRefresh: String? = null
    }
}
