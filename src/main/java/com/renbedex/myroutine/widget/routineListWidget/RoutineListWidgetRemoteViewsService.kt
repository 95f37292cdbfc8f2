/*
 * Gives the routine list widget's collection view a RoutineListRemoteViewsFactory, built from the
 * application context and the request's intent.
 */
package com.renbedex.myroutine.widget.routineListWidget

import android.content.Intent
import android.widget.RemoteViewsService

class RoutineListWidgetRemoteViewsService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent?): RemoteViewsFactory {
        return RoutineListRemoteViewsFactory(this.applicationContext, intent)
    }
}
