/*
 * Gives the widget collection a new WeeklyRoutineListWidgetRemoteViewsFactory on each call, built
 * from the application context and the request intent.
 */
package com.renbedex.myroutine.widget.weeklyRoutineListWidget

import android.content.Intent
import android.widget.RemoteViewsService
import kotlinx.serialization.ExperimentalSerializationApi

class WeeklyRoutineListWidgetRemoteViewsService: RemoteViewsService() {
    @ExperimentalSerializationApi
    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return WeeklyRoutineListWidgetRemoteViewsFactory(this.applicationContext, intent)
    }
}
