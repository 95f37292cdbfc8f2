/*
 * Shadows AppWidgetManager for tests. Full updates go to the base shadow and are also copied into
 * a per-widget store. Partial updates are applied to the widget's shown view and merged into that
 * store. A static counter ticks on both kinds of update, so waiting code can tell when widgets are
 * redrawing.
 */
package com.renbedex.myroutine

import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The launcher's part that Robolectric's AppWidgetManager leaves out: a partial update is merged
 * into the widget's current views and into the views the widget service holds, from which a
 * launcher builds the widget again when it starts anew. Updates are counted, so a test can wait
 * for a worker's.
 */
@Implements(AppWidgetManager::class)
class LauncherAppWidgetManager : ShadowAppWidgetManager() {
    private val held = ConcurrentHashMap<Int, RemoteViews>()

    @Implementation
    override fun updateAppWidget(appWidgetId: Int, views: RemoteViews) {
        super.updateAppWidget(appWidgetId, views)
        // A copy is stored, so the partial updates merged into it later leave the caller's
        // RemoteViews untouched.
        held[appWidgetId] = RemoteViews(views)
        updates.incrementAndGet()
    }

    @Implementation
    protected fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) {
        // The partial actions are applied in place to the view the base shadow built for this
        // widget, as a launcher would update it.
        views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId))
        // A widget that never had a full update has nothing held, so its partial update reaches
        // only the shown view, and rebuilt throws for that id through getValue.
        held[appWidgetId]?.mergeRemoteViews(views)
        updates.incrementAndGet()
    }

    /** The widget as a launcher that starts anew builds it from the held views. */
    fun rebuilt(appWidgetId: Int): View = RuntimeEnvironment.getApplication().let { app ->
        held.getValue(appWidgetId).apply(app, FrameLayout(app))
    }

    companion object {
        /**
         * Shared by all instances and never reset here, so callers compare counts over time, as
         * settle does, rather than expect absolute values.
         */
        val updates = AtomicInteger()
    }
}
