/*
 * Drives a home-screen widget showing the current week's routine records. Nearly all work happens
 * in onUpdate, which builds one RemoteViews on the main dispatcher, colours it from the view
 * model's uiModeColor, loads data through viewModel.initialize, picks a hint or the list to show,
 * labels and highlights the weekday headers, then attaches a RemoteViewsService adapter for each
 * widget id. onReceive turns WIDGET__ actions and date changes into launches or new update
 * broadcasts via sendWidgetUpdateIntent. State such as uiModeColor and the progress flag lives on
 * the shared view model rather than on this provider.
 */
package com.renbedex.myroutine.widget.weeklyRoutineListWidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.amplitude.api.Amplitude
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.MainActivity
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.getCurrentUser
import com.renbedex.myroutine.helpers.getDayOfTheWeekArrayByWeekStartsOn
import com.renbedex.myroutine.helpers.getSelfPendingIntent
import com.renbedex.myroutine.helpers.initConfigPrefs
import com.renbedex.myroutine.helpers.initializeAmplitude
import com.renbedex.myroutine.helpers.parseDayOfWeek
import com.renbedex.myroutine.helpers.sendWidgetUpdateIntent
import com.renbedex.myroutine.models.DayOfTheWeek
import com.renbedex.myroutine.models.WeeklyRoutineListWidgetUiModeColor
import com.renbedex.myroutine.viewModels.WeeklyRoutineListViewModel
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Serves as its own coroutine scope, so onUpdate can launch the view-building work without a
 * separate scope object.
 */
class WeeklyRoutineListWidget : AppWidgetProvider(), CoroutineScope {

    /**
     * Launched blocks run on the main thread and are children of job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private var job: Job = Job()

    private val amplitude = Amplitude.getInstance()
    private val crashlytics = Firebase.crashlytics

    /**
     * Obtained from sharedInstance rather than created here, so uiModeColor, progress and the
     * loaded data outlive any single provider object handling a broadcast.
     */
    val viewModel: WeeklyRoutineListViewModel = WeeklyRoutineListViewModel.sharedInstance

    /**
     * Runs when the first instance of this widget is placed; the Amplitude user id is null while
     * nobody is signed in.
     */
    override fun onEnabled(context: Context) {
        crashlytics.log("WeeklyRoutineListWidget.onEnabled()")
        initializeAmplitude(
            context = context,
            amplitude = amplitude,
            userUid = getCurrentUser()?.uid,
            widgetName = "주간 달성 현황 위젯"
        )
    }

    /**
     * Runs when the last instance is removed. It drops the stored opacity and UI-mode settings and
     * clears uiModeColor, so the next onUpdate rebuilds the colour.
     */
    override fun onDisabled(context: Context) {
        crashlytics.log("WeeklyRoutineListWidget.onDisabled()")
        val editor = context.initConfigPrefs().edit()
        editor.remove("WEEKLY_ROUTINE_LIST_WIDGET_OPACITY")
        editor.remove("WEEKLY_ROUTINE_LIST_WIDGET_UI_MODE")
        editor.apply()
        viewModel.uiModeColor = null
    }

    /**
     * Returns false both when the ConnectivityManager service cannot be obtained and when there is
     * no connected active network.
     */
    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager: ConnectivityManager? =
            ContextCompat.getSystemService(
                context,
                ConnectivityManager::class.java
            )
        return connectivityManager?.activeNetworkInfo?.isConnected ?: false
    }

    /**
     * Actions starting with WIDGET__ are handled here and never reach super, so a WIDGET__ action
     * other than the two below is ignored. A date change requests an update so the highlighted
     * weekday moves. Everything else goes to super, which dispatches the standard widget
     * broadcasts to onUpdate and the other callbacks.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null && intent.action?.startsWith(
                "WIDGET__",
                false
            ) == true
        ) {
            if (intent.action == "WIDGET__LAUNCH_APP") {
                val launchAppIntent = Intent(context, MainActivity::class.java)
                // A receiver context is not an activity, so starting one needs
                // FLAG_ACTIVITY_NEW_TASK.
                launchAppIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                context.startActivity(launchAppIntent)
            }
            if (intent.action == "WIDGET__CLICK_REFRESH_ACTION") {
                sendWidgetUpdateIntent(context, WeeklyRoutineListWidget::class.java)
            }
        } else {
            if (context != null && intent?.action == Intent.ACTION_DATE_CHANGED) {
                sendWidgetUpdateIntent(context, WeeklyRoutineListWidget::class.java)
            } else {
                super.onReceive(context, intent)
            }
        }
    }

    /**
     * Fires when a widget's options change, for example on resize. It recreates uiModeColor from
     * the context and asks for a full update; super runs either way.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        if (newOptions != null && context != null && appWidgetManager != null) {
            viewModel.uiModeColor = WeeklyRoutineListWidgetUiModeColor.initialize(context)
            sendWidgetUpdateIntent(context, WeeklyRoutineListWidget::class.java)
        }

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Filled only once and reused afterwards; the non-null assertion on the background colour
        // below depends on this step.
        if (viewModel.uiModeColor == null) {
            viewModel.uiModeColor = WeeklyRoutineListWidgetUiModeColor.initialize(context)
        }

        // Without a connection nothing is pushed, so the widget keeps showing its last views.
        if (!isNetworkAvailable(context)) {
            return
        }

        launch {
            // One RemoteViews is built and then pushed unchanged to every id in appWidgetIds.
            val widget =
                RemoteViews(context.packageName, R.layout.weekly_routine_list_widget)

            widget.setViewVisibility(R.id.refresh_progress_bar, View.VISIBLE)
            widget.setViewVisibility(R.id.refresh_button, View.GONE)

            // The refresh button broadcasts WIDGET__CLICK_REFRESH_ACTION back to this provider,
            // and onReceive turns it into a new update.
            widget.setOnClickPendingIntent(
                R.id.refresh_button,
                getSelfPendingIntent(
                    context,
                    "WIDGET__CLICK_REFRESH_ACTION",
                    WeeklyRoutineListWidget::class.java
                )
            )

            widget.setInt(
                R.id.weekly_routine_list_widget,
                "setBackgroundColor",
                Color.parseColor(viewModel.uiModeColor!!.background)
            )

            widget.setViewVisibility(R.id.refresh_progress_bar, View.GONE)
            widget.setViewVisibility(R.id.refresh_button, View.VISIBLE)

            // While another update holds the flag, this run stops before any view is pushed; the
            // flag is cleared near the end of this block.
            if (viewModel.progress) {
                return@launch
            }
            viewModel.progress = true

            // The date is taken in the system zone. The weekday highlighting below reads
            // viewModel.currentDate, not this local value.
            val currentDate = LocalDate.now(ZoneId.systemDefault())
            val user = getCurrentUser()

            // A tap anywhere on the widget root sends WIDGET__LAUNCH_APP, which onReceive answers
            // by opening MainActivity.
            widget.setOnClickPendingIntent(
                R.id.weekly_routine_list_widget,
                getSelfPendingIntent(
                    context,
                    "WIDGET__LAUNCH_APP",
                    WeeklyRoutineListWidget::class.java
                )
            )

            if (user == null) {
                viewModel.initialize(localDate=currentDate)
                widget.setViewVisibility(R.id.hint_unauthenticated, View.VISIBLE)
                widget.setViewVisibility(R.id.weekly_routine_records_list, View.GONE)
            } else {
                // Loads data for this user and date. The results are read below from userProfile,
                // errorOccurred and visibleTableItems.
                viewModel.initialize(userUid=user.uid, localDate=currentDate, context=context)

                widget.setViewVisibility(R.id.hint_unauthenticated, View.GONE)
                widget.setViewVisibility(R.id.weekly_routine_records_list, View.VISIBLE)
            }

            // Rest dates are stored in epoch seconds
            val userProfile = viewModel.userProfile
            // Multiplying by 1000 turns seconds into the milliseconds Date expects, so a
            // restStartDate of 100 becomes 100000 ms. The range includes both ends, and today is
            // taken at local midnight, so a rest starting at 09:00 today does not count until
            // tomorrow's midnight.
            val isOnVacation =
                if (userProfile?.restFinishDate != null && userProfile.restStartDate != null) {
                    val todayInstant = (viewModel.currentDate.atStartOfDay(ZoneId.systemDefault())).toInstant()
                    val restStartInstant = Date(userProfile.restStartDate * 1000L).toInstant()
                    val restFinishInstant = Date(userProfile.restFinishDate * 1000L).toInstant()
                    (restStartInstant..restFinishInstant).contains(todayInstant)
                } else {
                    false
                }

            // A launcher applies an update onto the views it already shows, so the hints start
            // hidden; the state below shows its own.
            listOf(R.id.hint_not_started, R.id.hint_refresh, R.id.hint_empty).forEach { widget.setViewVisibility(it, View.GONE) }

            // Precedence is vacation, then load error, then empty list, then the list itself. A
            // missing user or a missing profile falls through to the unauthenticated hint.
            if (user != null && userProfile != null) {
                if (isOnVacation) {
                    widget.setViewVisibility(R.id.hint_not_started, View.VISIBLE)
                    widget.setViewVisibility(R.id.hint_empty, View.GONE)
                    widget.setViewVisibility(R.id.weekly_routine_records_list, View.GONE)

                    if (userProfile.restFinishDate != null) {
                        // The finish second is shown in the system zone, using the pattern from
                        // widget_text_date_format, inside the widget_text_on_vacation text.
                        widget.setTextViewText(
                            R.id.hint_not_started,
                            String.format(
                                context.resources.getString(
                                    R.string.widget_text_on_vacation,
                                    Instant.ofEpochSecond(userProfile.restFinishDate)
                                        .atZone(ZoneId.systemDefault())
                                        .format(
                                            DateTimeFormatter.ofPattern(
                                                context.resources.getString(
                                                    R.string.widget_text_date_format
                                                )
                                            )
                                        )
                                )
                            )
                        )
                    }
                } else {
                    if (viewModel.errorOccurred) {
                        widget.setViewVisibility(R.id.hint_refresh, View.VISIBLE)
                        widget.setViewVisibility(R.id.weekly_routine_records_list, View.GONE)
                    } else if (viewModel.visibleTableItems.isEmpty()) {
                        widget.setViewVisibility(R.id.hint_empty, View.VISIBLE)
                        widget.setViewVisibility(R.id.weekly_routine_records_list, View.GONE)
                    } else {
                        widget.setViewVisibility(R.id.hint_empty, View.GONE)
                        widget.setViewVisibility(R.id.weekly_routine_records_list, View.VISIBLE)
                    }
                }
            } else {
                widget.setViewVisibility(R.id.hint_unauthenticated, View.VISIBLE)
                widget.setViewVisibility(R.id.hint_empty, View.GONE)
                widget.setViewVisibility(R.id.weekly_routine_records_list, View.GONE)
            }

            // Without a profile the week starts on Monday.
            val weekStartsOn =
                if (viewModel.userProfile == null) DayOfTheWeek.Monday else viewModel.userProfile!!.weekStartsOn
            val dayOfTheWeekArray =
                getDayOfTheWeekArrayByWeekStartsOn(weekStartsOn)

            // Header views are found by name, so index 0 becomes weekly_routine_list_weekday_1.
            // Only the day equal to currentDate's weekday gets gray_100 text and the highlighted
            // border.
            dayOfTheWeekArray.withIndex().forEach { (index, dayOfTheWeek) ->
                widget.setTextViewText(
                    context.resources.getIdentifier(
                        "weekly_routine_list_weekday_${index + 1}",
                        "id",
                        context.packageName
                    ), getDayOfWeekStringByDayOfTheWeek(dayOfTheWeek, context)
                )
                widget.setTextColor(
                    context.resources.getIdentifier(
                        "weekly_routine_list_weekday_${index + 1}",
                        "id",
                        context.packageName
                    ), ContextCompat.getColor(
                        context,
                        if (viewModel.currentDate.dayOfWeek == parseDayOfWeek(dayOfTheWeek)) R.color.gray_100 else R.color.gray_text
                    )
                )
                widget.setInt(
                    context.resources.getIdentifier(
                        "weekly_routine_list_weekday_wrapper_${index + 1}",
                        "id",
                        context.packageName
                    ),
                    "setBackgroundResource",
                    if (viewModel.currentDate.dayOfWeek == parseDayOfWeek(dayOfTheWeek)) R.drawable.weekly_routine_list_week_of_day_border else R.drawable.weekly_routine_list_week_of_day_border_default
                )
            }

            // Cleared before the per-id pushes, so a later update can run.
            viewModel.progress = false

            appWidgetIds.forEach { appWidgetId ->
                val intent = Intent(context, WeeklyRoutineListWidgetRemoteViewsService::class.java)
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // Intent equality ignores extras. Encoding the intent as its own data URI keeps
                // the intent for each id distinct, so the system does not share one adapter across
                // widgets.
                intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))

                widget.setRemoteAdapter(R.id.weekly_routine_records_list, intent)

                // Template for list-row clicks. FLAG_MUTABLE allows a row's fill-in intent to be
                // merged into this broadcast to the provider.
                val clickIntent = Intent(context, WeeklyRoutineListWidget::class.java)
                val clickPendingIntent: PendingIntent =
                    PendingIntent.getBroadcast(
                        context,
                        0,
                        clickIntent,
                        PendingIntent.FLAG_MUTABLE
                    )

                widget.setPendingIntentTemplate(R.id.weekly_routine_records_list, clickPendingIntent)

                // Marks the list data stale so the adapter's factory reloads it, then pushes the
                // assembled views.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.weekly_routine_records_list)
                appWidgetManager.updateAppWidget(appWidgetId, widget)
            }
        }
    }
}

/**
 * Maps each DayOfTheWeek to its weekday label string from the widget's resources. The when has no
 * else branch, so adding an enum value stops compilation until the new day gets a string.
 */
fun getDayOfWeekStringByDayOfTheWeek(
    dayOfTheWeek: DayOfTheWeek, context: Context
): String {
    return when (dayOfTheWeek) {
        DayOfTheWeek.Sunday -> context.resources.getString(R.string.widget_weekly_text_sun)
        DayOfTheWeek.Monday -> context.resources.getString(R.string.widget_weekly_text_mon)
        DayOfTheWeek.Tuesday -> context.resources.getString(R.string.widget_weekly_text_tue)
        DayOfTheWeek.Wednesday -> context.resources.getString(R.string.widget_weekly_text_wed)
        DayOfTheWeek.Thursday -> context.resources.getString(R.string.widget_weekly_text_thu)
        DayOfTheWeek.Friday -> context.resources.getString(R.string.widget_weekly_text_fri)
        DayOfTheWeek.Saturday -> context.resources.getString(R.string.widget_weekly_text_sat)
    }
}
