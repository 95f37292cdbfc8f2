package com.renbedex.myroutine.widget.trafficLightsMonthlyCalendarWidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.renbedex.myroutine.R
import com.renbedex.myroutine.models.MappedTrafficLight
import com.renbedex.myroutine.viewModels.MonthlyTrafficLightsViewModel

import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
class TrafficLightsMonthlyCalendarRemoteViewsFactory(
    private val context: Context,
    val intent: Intent?
) :
    RemoteViewsService.RemoteViewsFactory {

    /**
     * Process-wide instance shared with the rest of the app. restore is called on construction so
     * each new factory starts from whatever state the view model can recover from the context.
     */
    private val viewModel = MonthlyTrafficLightsViewModel.sharedInstance

    init {
        viewModel.restore(context)
    }

    private fun getMappedWeekRowTrafficLights(): List<MappedTrafficLight> = viewModel.getMappedWeekRowTrafficLights()

    override fun onCreate() {
        ensureDataFetched()
    }

    override fun onDataSetChanged() {
        ensureDataFetched()
    }

    override fun onDestroy() {
        // do nothing
    }

    override fun getCount(): Int {
        return getMappedWeekRowTrafficLights().size
    }

    override fun getLoadingView(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_list_loading)
    }

    override fun getViewAt(position: Int): RemoteViews {
        val remoteViews =
            RemoteViews(context.packageName, R.layout.traffic_lights_monthly_calendar_week_row)
        // A position past the end of the list yields a row with its wrapper hidden instead of
        // throwing.
        val mappedTrafficLight = getMappedWeekRowTrafficLights().getOrNull(position)
            ?: // empty row
            return remoteViews.apply {
                setViewVisibility(R.id.traffic_light_monthly_calendar_week_wrapper, View.GONE)
            }
        // every row except the last one gets a bottom spacing
        if (position != getMappedWeekRowTrafficLights().size - 1) {
            remoteViews.run {
                // 8 dp converted with the system density and truncated. At density 2.75 this gives
                // 22 px.
                val bottomPaddingDp = 8f
                val scale: Float = Resources.getSystem().displayMetrics.density
                val dpAsPixels: Int = (bottomPaddingDp * scale).toInt()
                setViewPadding(R.id.traffic_light_monthly_calendar_week_wrapper, 0, 0, 0, dpAsPixels)
            }
        }

        // Dark mode comes from the night bits of the current uiMode configuration.
        remoteViews.setTrafficLightRowView(
            mappedTrafficLight,
            (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        )

        // This is merged into the pending intent template of the list, so only the action is set
        // here.
        remoteViews.setOnClickFillInIntent(
            R.id.traffic_light_monthly_calendar_week_wrapper,
            Intent().apply {
                action = "WIDGET__LAUNCH_APP"
            }
        )

        return remoteViews
    }

    private fun ensureDataFetched() {
        // Only the pristine state triggers the update broadcast. Nothing is loaded here, so rows
        // come from whatever the view model holds until the provider's update runs.
        if (viewModel.pristine) {
            // no data yet: ask the widget provider to refresh all its instances
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(
                ComponentName(context, TrafficLightsMonthlyCalendarWidget::class.java)
            )
            Intent(context, TrafficLightsMonthlyCalendarWidget::class.java).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
            }.also { intent ->
                context.sendBroadcast(intent)
            }
        }
    }

    override fun getViewTypeCount(): Int = 1

    /**
     * Ids are row positions, so a week's id changes whenever the rows shift; they are not stable.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = false
}
