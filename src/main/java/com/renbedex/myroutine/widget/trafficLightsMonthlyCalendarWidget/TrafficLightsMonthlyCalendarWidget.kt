/*
 * Home-screen widget provider that draws a monthly traffic-lights calendar. For each update it
 * checks connectivity and then, on a main-thread coroutine, builds RemoteViews with the current
 * year-month title, click intents that return to this provider as WIDGET__LAUNCH_APP, and a
 * week-row list backed by the RemoteViewsService. The shared view model's progress flag makes a
 * new update return early while one is still running. Signing in decides how the view model is
 * initialized, and its subscription flag decides whether the rows or a premium hint show. Date and
 * option changes re-broadcast an update, and the launch action opens MainActivity.
 */
package com.renbedex.myroutine.widget.trafficLightsMonthlyCalendarWidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.amplitude.api.Amplitude
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.MainActivity
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.getSelfPendingIntent
import com.renbedex.myroutine.helpers.initializeAmplitude
import com.renbedex.myroutine.helpers.sendWidgetUpdateIntent
import com.renbedex.myroutine.helpers.setPendingIntentTemplate
import com.renbedex.myroutine.models.UiModeColor
import com.renbedex.myroutine.viewModels.MonthlyTrafficLightsViewModel
import com.safedk.android.utils.Logger

import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TrafficLightsMonthlyCalendarWidget : AppWidgetProvider(), CoroutineScope {
    /**
     * Shared instance, so its progress flag and loaded data are common to every widget id and
     * every update call.
     */
    private val viewModel = MonthlyTrafficLightsViewModel.sharedInstance
    private val amplitude = Amplitude.getInstance()
    private val crashlytics = Firebase.crashlytics

    /**
     * Together with Dispatchers.Main, coroutines started by launch run on the main thread.
     */
    private var job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Sets up analytics when the widget is enabled, passing a null uid when nobody is signed in.
     */
    override fun onEnabled(context: Context) {
        crashlytics.log("TrafficLightsMonthlyCalendarWidget.onEnabled()")

        val user = getCurrentUser()
        initializeAmplitude(
            context,
            amplitude,
            user?.uid,
            "월간 신호등 달력 위젯"
        )
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        // Actions without the WIDGET__ prefix, or any action with a null context, take the
        // standard path. For example, the system update broadcast goes to super, which calls
        // onUpdate.
        if (context == null || intent?.action.orEmpty().startsWith("WIDGET__").not()) {
            when (intent?.action) {
                // A day change re-broadcasts an update so that the title and cells move to the new
                // date.
                Intent.ACTION_DATE_CHANGED -> {
                    if (context != null) {
                        sendWidgetUpdateIntent(context, TrafficLightsMonthlyCalendarWidget::class.java)
                    } else {
                        super.onReceive(context, intent)
                    }
                }
                else -> super.onReceive(context, intent)
            }
        } else {
            // Clicks on the calendar and on its rows both arrive here. Other WIDGET__ actions are
            // ignored.
            if (intent?.action == "WIDGET__LAUNCH_APP") {
                val startAppIntent = Intent(context, MainActivity::class.java)
                // NEW_TASK is needed because the activity is started from a receiver context, not
                // from an activity.
                startAppIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                safedkStartActivity(context, startAppIntent)
            }
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetId: Int, newOptions: Bundle?) {
        context?.let {
            // Colors are re-read for the current UI mode before the redraw, since an options
            // change can come with a theme change.
            UiModeColor.initialize(it)

            sendWidgetUpdateIntent(it, TrafficLightsMonthlyCalendarWidget::class.java)
        }
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    /**
     * Returns false when the service is missing or there is no connected active network, and
     * updateAppWidget then leaves the widget as it was.
     */
    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Any failure while reading the auth state is treated as being signed out.
     */
    private fun getCurrentUser(): FirebaseUser? {
        return try {
            Firebase.auth.currentUser
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Pushes the views twice: first with the title, click targets and a visible spinner, then
     * again after the view model has loaded, with final visibility and the list adapter.
     */
    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        if (!isNetworkAvailable(context)) return

        launch {
            // Skips this update if another update has already set the flag and has not yet cleared
            // it.
            if (viewModel.progress) return@launch
            viewModel.progress = true

            val today = LocalDate.now(ZoneId.systemDefault())

            val currentUser = getCurrentUser()
            val views = RemoteViews(context.packageName, R.layout.traffic_lights_monthly_calendar_widget)

            views.setOnClickPendingIntent(
                R.id.traffic_light_monthly_calendar,
                getSelfPendingIntent(
                    context,
                    "WIDGET__LAUNCH_APP",
                    TrafficLightsMonthlyCalendarWidget::class.java
                )
            )

            views.setOnClickPendingIntent(
                R.id.traffic_light_monthly_calendar_week_wrapper,
                getSelfPendingIntent(
                    context,
                    "WIDGET__LAUNCH_APP",
                    TrafficLightsMonthlyCalendarWidget::class.java
                )
            )

            // The pattern comes from a string resource, so the title format follows the localized
            // resources.
            val titleFormatter = DateTimeFormatter.ofPattern(context.resources.getString(R.string.widget_text_year_month_title))
            views.setTextViewText(R.id.traffic_light_monthly_calendar_widget_title, today.format(titleFormatter))

            views.setViewVisibility(R.id.refresh_progress_bar, View.VISIBLE)

            appWidgetManager.notifyAppWidgetViewDataChanged(
                appWidgetId,
                R.id.traffic_lights_monthly_calendar_week_rows
            )

            // This first push shows the spinner while the data is loading.
            appWidgetManager.updateAppWidget(appWidgetId, views)

            if (currentUser == null) {
                // When signed out, only the date is passed to the view model and the sign-in hint
                // is shown.
                viewModel.initialize(today)

                views.setViewVisibility(R.id.hint_unauthenticated, View.VISIBLE)
            } else {
                viewModel.initialize(currentUser.uid, today, context)

                views.setViewVisibility(R.id.hint_unauthenticated, View.GONE)
            }

            // Subscribers see the weekday header and the rows. Everyone else sees only the premium
            // hint.
            if (viewModel.isUserSubscribed) {
                views.setViewVisibility(R.id.traffic_lights_monthly_calendar_week_rows, View.VISIBLE)
                views.setViewVisibility(R.id.traffic_lights_monthly_calendar_weekdays, View.VISIBLE)

                views.setViewVisibility(R.id.hint_premium_feature, View.GONE)
            } else {
                views.setViewVisibility(R.id.traffic_lights_monthly_calendar_week_rows, View.GONE)
                views.setViewVisibility(R.id.traffic_lights_monthly_calendar_weekdays, View.GONE)

                views.setViewVisibility(R.id.hint_premium_feature, View.VISIBLE)
            }

            views.setViewVisibility(R.id.refresh_progress_bar, View.GONE)

            val intent = Intent(context, TrafficLightsMonthlyCalendarWidgetRemoteViewsService::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                // Stores the intent's own URI, which includes the widget-id extra, as its data, so
                // intents for different widgets do not compare equal and each gets its own
                // factory.
                data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            }

            views.setRemoteAdapter(
                R.id.traffic_lights_monthly_calendar_week_rows,
                intent
            )

            // Row clicks fill in this template, so they reach this provider too.
            setPendingIntentTemplate(
                context,
                views,
                TrafficLightsMonthlyCalendarWidget::class.java,
                R.id.traffic_lights_monthly_calendar_week_rows
            )

            // Makes the factory reload its rows now that the view model has been initialized.
            appWidgetManager.notifyAppWidgetViewDataChanged(
                appWidgetId,
                R.id.traffic_lights_monthly_calendar_week_rows
            )

            appWidgetManager.updateAppWidget(appWidgetId, views)

            // Clears the guard so that the next update can run.
            viewModel.progress = false
        }
    }

    companion object {
        @JvmStatic
        fun safedkStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

}
