package com.renbedex.myroutine

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import java.util.concurrent.atomic.AtomicInteger

/**
 * The launcher's part that Robolectric's AppWidgetManager leaves out: a partial update is merged
 * into the widget's current views. Full updates are counted, so a test can wait for a worker's.
 */
@Implements(AppWidgetManager::class)
class LauncherAppWidgetManager : ShadowAppWidgetManager() {
    @Implementation
    override fun updateAppWidget(appWidgetId: Int, views: RemoteViews) {
        super.updateAppWidget(appWidgetId, views)
        updates.incrementAndGet()
    }

    @Implementation
    protected fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) {
        views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId))
    }

    companion object {
        val updates = AtomicInteger()
    }
}
