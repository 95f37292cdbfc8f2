/*
 * Supplies the widget's week-row list with a factory built from the application context and the
 * intent that carries the widget id.
 */
package com.renbedex.myroutine.widget.trafficLightsMonthlyCalendarWidget

import android.content.Intent
import android.widget.RemoteViewsService

class TrafficLightsMonthlyCalendarWidgetRemoteViewsService: RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return TrafficLightsMonthlyCalendarRemoteViewsFactory(applicationContext, intent)
    }
}
