/*
 * Supplies the rows of a home-screen collection widget, one RemoteViews per MappedTrafficLight
 * entry held by the shared MonthlyTrafficLightsViewModel. The factory restores that view model
 * when it is built. In onCreate and onDataSetChanged it only sends an update broadcast to its
 * widget provider while the view model is still pristine. getCount and getViewAt read the current
 * list on every call. setTrafficLightRowView fills the seven day cells of a row, and isAfterToday
 * decides which of those days still lie ahead.
 */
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
import com.renbedex.myroutine.helpers.getTrafficLightDrawable
import com.renbedex.myroutine.helpers.getTrafficLightTextColor
import com.renbedex.myroutine.helpers.parseEpochSecondsToLocalDate
import com.renbedex.myroutine.models.MappedTrafficLight
import com.renbedex.myroutine.viewModels.MonthlyTrafficLightsViewModel

import java.time.LocalDate
import java.time.ZoneId

import kotlinx.serialization.ExperimentalSerializationApi

/**
 * The host calls these callbacks. Each count or row is read live from the shared view model, and
 * the factory keeps no copy of the list.
 */
@ExperimentalSerializationApi
class TrafficLightsMonthlyCalendarRemoteViewsFactory(
    private val context: Context,
    val intent: Intent?
) :
    RemoteViewsService.RemoteViewsFactory {

    /**
     * This is the same instance that the rest of the code uses through sharedInstance, so data
     * loaded elsewhere shows up here as well.
     */
    private val viewModel = MonthlyTrafficLightsViewModel.sharedInstance

    init {
        // This runs once when the factory is built, before the host calls onCreate, so the first
        // reads see whatever restore has loaded.
        viewModel.restore(context)
    }

    /**
     * This is fetched again on each call rather than cached. The size seen by getCount can
     * therefore differ from the list that getViewAt reads later.
     */
    private fun getMappedWeekRowTrafficLights(): List<MappedTrafficLight> = viewModel.getMappedWeekRowTrafficLights()

    override fun onCreate() {
        // This does not load data itself. It only asks for a refresh when the view model has
        // nothing yet.
        ensureDataFetched()
    }

    override fun onDataSetChanged() {
        // This is the same check as in onCreate. After the refresh broadcast, the new rows come
        // from the view model and not from this method.
        ensureDataFetched()
    }

    override fun onDestroy() {
        // do nothing
    }

    override fun getCount(): Int {
        // An empty list gives 0, and the widget then shows no rows.
        return getMappedWeekRowTrafficLights().size
    }

    override fun getLoadingView(): RemoteViews {
        // The host shows this layout in place of a row until getViewAt returns.
        return RemoteViews(context.packageName, R.layout.widget_list_loading)
    }

    override fun getViewAt(position: Int): RemoteViews {
        val remoteViews =
            RemoteViews(context.packageName, R.layout.traffic_lights_monthly_calendar_week_row)
        // A position that is no longer in the list gives a row with its wrapper hidden instead of
        // an exception. This can happen when the list shrinks between getCount and getViewAt.
        val mappedTrafficLight = getMappedWeekRowTrafficLights().getOrNull(position)
            ?: // empty row
            return remoteViews.apply {
                setViewVisibility(R.id.traffic_light_monthly_calendar_week_wrapper, View.GONE)
            }
        // every row except the last one gets a bottom spacing
        if (position != getMappedWeekRowTrafficLights().size - 1) {
            remoteViews.run {
                val bottomPaddingDp = 8f
                // The system display density converts dp to pixels. A density of 2.75 gives 8 *
                // 2.75 = 22 px, and toInt drops any fraction.
                val scale: Float = Resources.getSystem().displayMetrics.density
                val dpAsPixels: Int = (bottomPaddingDp * scale).toInt()
                setViewPadding(R.id.traffic_light_monthly_calendar_week_wrapper, 0, 0, 0, dpAsPixels)
            }
        }

        // Dark mode holds when the night bits of uiMode, isolated by UI_MODE_NIGHT_MASK, equal
        // UI_MODE_NIGHT_YES.
        remoteViews.setTrafficLightRowView(
            mappedTrafficLight,
            (context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        )

        // A fill-in intent only takes effect when combined with a pending intent template set on
        // the collection view. This one adds only the action string.
        remoteViews.setOnClickFillInIntent(
            R.id.traffic_light_monthly_calendar_week_wrapper,
            Intent().apply {
                action = "WIDGET__LAUNCH_APP"
            }
        )

        return remoteViews
    }

    private fun ensureDataFetched() {
        // Every call made while pristine sends another broadcast. Once the view model is not
        // pristine, nothing is sent.
        if (viewModel.pristine) {
            // no data yet: ask the widget provider to refresh all its instances
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // This holds the ids of every placed instance of the provider. It is an empty array
            // when none are placed.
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

    /**
     * Empty rows use this same layout with the wrapper hidden, so one view type covers every row.
     */
    override fun getViewTypeCount(): Int = 1

    /**
     * Ids are row positions, so a week's id changes whenever the rows shift; they are not stable.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * This matches getItemId, which uses the position as the id.
     */
    override fun hasStableIds(): Boolean = false
}

/**
 * Each of the seven day cells is handled the same way. A present day gets its day-of-month number,
 * a text colour and a background, and a null day is hidden. Visibility is set in both branches, so
 * the cell never depends on the layout's default.
 */
fun RemoteViews.setTrafficLightRowView(
    mappedTrafficLight: MappedTrafficLight,
    isDarkMode: Boolean
) {
    if (mappedTrafficLight.sun != null) {
        // The date is in epoch seconds. Only the day of month of the parsed LocalDate is used
        // here.
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.sun.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_sun, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_sun,
            getTrafficLightTextColor(mappedTrafficLight.sun, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_sun, View.VISIBLE)
        // This calls the view's setBackgroundResource by name with the drawable id that the helper
        // picks.
        setInt(
            R.id.traffic_light_monthly_calendar_week_sun,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.sun, isAfterToday(dayOfMonth))
        )
    } else {
        // GONE takes the cell out of the layout, so the other cells in the row can use its space.
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_sun, View.GONE)
    }

    // This is the same steps as Sunday. Only the view id and the field differ.
    if (mappedTrafficLight.mon != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.mon.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_mon, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_mon,
            getTrafficLightTextColor(mappedTrafficLight.mon, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_mon, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_mon,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.mon, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_mon, View.GONE)
    }

    if (mappedTrafficLight.tue != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.tue.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_tue, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_tue,
            getTrafficLightTextColor(mappedTrafficLight.tue, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_tue, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_tue,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.tue, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_tue, View.GONE)
    }

    if (mappedTrafficLight.wed != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.wed.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_wed, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_wed,
            getTrafficLightTextColor(mappedTrafficLight.wed, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_wed, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_wed,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.wed, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_wed, View.GONE)
    }

    if (mappedTrafficLight.thu != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.thu.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_thu, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_thu,
            getTrafficLightTextColor(mappedTrafficLight.thu, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_thu, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_thu,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.thu, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_thu, View.GONE)
    }

    if (mappedTrafficLight.fri != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.fri.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_fri, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_fri,
            getTrafficLightTextColor(mappedTrafficLight.fri, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_fri, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_fri,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.fri, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_fri, View.GONE)
    }

    if (mappedTrafficLight.sat != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.sat.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_sat, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_sat,
            getTrafficLightTextColor(mappedTrafficLight.sat, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_sat, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_sat,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.sat, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_sat, View.GONE)
    }
}

/**
 * Only day-of-month numbers are compared, and month and year play no part. With today the 15th, 20
 * gives true, while 15 and 3 give false.
 */
fun isAfterToday(dayOfDate: Int): Boolean {
    // Today is taken in the device's default time zone.
    return dayOfDate > LocalDate.now(ZoneId.systemDefault()).dayOfMonth
}
