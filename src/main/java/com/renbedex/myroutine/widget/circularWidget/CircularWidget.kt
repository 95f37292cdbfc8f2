/*
 * A home-screen widget that shows how much of today's routine list is done, as one of three
 * colored progress bars with a matching title and image. onUpdate hands each widget id to
 * updateAppWidget. That method returns early when there is no network; otherwise it starts a
 * coroutine on the main dispatcher that attaches a tap handler, loads the shared view model and
 * computes a percentage. The percentage picks the bar that is shown. Taps come back as a broadcast
 * whose action starts with "WIDGET__", and onReceive turns that broadcast into a launch of
 * MainActivity.
 */
package com.renbedex.myroutine.widget.circularWidget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.amplitude.api.Amplitude
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.MainActivity
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.getCurrentUser
import com.renbedex.myroutine.helpers.getSelfPendingIntent
import com.renbedex.myroutine.helpers.initializeAmplitude
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.TableItemStatus
import com.renbedex.myroutine.viewModels.TodayTrafficLightViewModel
import java.time.LocalDate
import java.time.ZoneId
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CircularWidget : AppWidgetProvider(), CoroutineScope {
    private val viewModel = TodayTrafficLightViewModel.sharedInstance
    private val progressBarIds = listOf(R.id.progress_bar_red, R.id.progress_bar_yellow, R.id.progress_bar_green)
    private val amplitude = Amplitude.getInstance()
    private val crashlytics = Firebase.crashlytics
    /**
     * Every coroutine started through launch in this provider runs under this one job, combined
     * with the main dispatcher below.
     */
    private var job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onEnabled(context: Context) {
        crashlytics.log("CircularWidget.onEnabled()")
        val currentUser = getCurrentUser()
        initializeAmplitude(context, amplitude, currentUser?.uid, "신호등 위젯")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Actions with the "WIDGET__" prefix are consumed here and never reach super, so only
        // standard widget broadcasts are dispatched to onUpdate and onEnabled; prefixed actions
        // other than the launch action are ignored.
        if (context != null && intent != null && intent.action?.startsWith("WIDGET__") == true) {
            if (intent.action == "WIDGET__LAUNCH_APP") {
                val startAppIntent = Intent(context, MainActivity::class.java)
                // Starting an activity from a non-activity context such as a broadcast receiver
                // requires a new task.
                startAppIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(startAppIntent)
            }
        } else {
            super.onReceive(context, intent)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(appWidgetManager, appWidgetId, context)
        }
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        // Yields false when the service is unavailable or there is no active network.
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Routines with any of these four statuses are excluded from both the numerator and the
     * denominator of progress().
     */
    private fun isValidRoutine(item: TableItem): Boolean {
        return item.status != TableItemStatus.DISABLED &&
                item.status != TableItemStatus.VACATION &&
                item.status != TableItemStatus.INACTIVE &&
                item.status != TableItemStatus.SKIP
    }

    /**
     * Returns a percentage of valid routines done, or 100 once the green-light ratio is reached,
     * and never returns 0. Example with ratio 0.6: four valid routines with one SUCCESS and three
     * REST give 1 + (1.5).toInt() = 2, so 2/4 = 50%, which is below 60 and is returned. With three
     * SUCCESS, 75% ≥ 60 gives 100.
     */
    private fun progress(): Int {
        val allRoutines = viewModel.tableItems
        val validRoutines = allRoutines.filter {
            isValidRoutine(it)
        }
        val completedRoutines = validRoutines.filter {
            it.status == TableItemStatus.SUCCESS
        }.size
        val restRoutines = validRoutines.filter {
            it.status == TableItemStatus.REST
        }.size
        // A REST routine counts as half, and the half is truncated, so a single REST adds nothing.
        val allCompletedRoutines =
            completedRoutines + (restRoutines * 0.5).toInt()

        val greenLightSuccessRatio =
            viewModel.userProfile?.greenLightSuccessRatio
                ?: 0.6
        val progressRatio =
            allCompletedRoutines.toDouble() / validRoutines.size.toDouble() / greenLightSuccessRatio
        // NaN comes from 0/0 when no routine is valid; zero completions give 0.0. Both cases
        // report 1 instead of 0.
        if (progressRatio.isNaN() || progressRatio <= 0.0) {
            return 1
        }

        val progress =
            allCompletedRoutines.toDouble() / validRoutines.size.toDouble()
        val progressInPercent = (progress * 100).toInt()
        val greenLightProgress = (greenLightSuccessRatio * 100).toInt()

        return if (progressInPercent < greenLightProgress) {
            progressInPercent
        } else {
            100
        }
    }

    private fun updateAppWidget(
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        context: Context
    ) {
        // Without a network the widget keeps whatever views it last showed.
        if (!isNetworkAvailable(context)) {
            return
        }

        this.launch {
            // The flag lives on the shared view model, so a launch that finds it set exits without
            // drawing its widget.
            if (viewModel.progress) {
                return@launch
            }
            viewModel.progress = true
            val today = LocalDate.now(ZoneId.systemDefault())
            val currentUser = getCurrentUser()

            val views = RemoteViews(context.packageName, R.layout.circular_widget)
            views.setOnClickPendingIntent(
                R.id.progress_layout,
                getSelfPendingIntent(context, "WIDGET__LAUNCH_APP", CircularWidget::class.java)
            )
            // The first push installs the tap handler before any data is loaded, and it also
            // happens when no user is signed in.
            appWidgetManager.updateAppWidget(appWidgetId, views)

            if (currentUser != null) {
                // When no user is signed in, the view model is not initialized here, and
                // progress() reads whatever data the shared instance already holds.
                viewModel.initialize(currentUser.uid, today, context)
            }
            val greenLightSuccessRatio =
                viewModel.userProfile?.greenLightSuccessRatio
                    ?: 0.6
            val progress = progress()
            // This value serves both as the green threshold and as the bar's maximum. For example,
            // a ratio of 0.6 gives 60.
            val greenLightProgress = (greenLightSuccessRatio * 100).toInt()
            val validProgressBarId =
                getValidProgressBarId(progress, greenLightProgress)
            setProgressBarVisibility(validProgressBarId, views)
            setProgressImageViewVisibility(validProgressBarId, views)
            views.setTextViewText(R.id.circular_title, context.resources.getString(getValidTitleId(validProgressBarId)))
            views.setProgressBar(validProgressBarId, greenLightProgress, progress(), false)
            appWidgetManager.updateAppWidget(appWidgetId, views)
            // The flag is cleared only after the second push, so other refreshes are blocked while
            // loading and drawing are in progress.
            viewModel.progress = false
        }
    }

    /**
     * The title follows the chosen bar, and any id other than red or yellow falls back to the
     * green text.
     */
    private fun getValidTitleId(validProgressBarId: Int): Int {
        return when (validProgressBarId) {
            R.id.progress_bar_red -> R.string.widget_text_progress_bar_red_light
            R.id.progress_bar_yellow -> R.string.widget_text_progress_bar_yellow_light
            else -> R.string.widget_text_progress_bar_green_light
        }
    }

    /**
     * The check image appears only when the green bar is chosen, and it replaces the plain image.
     */
    private fun setProgressImageViewVisibility(validProgressBarId: Int, views: RemoteViews) {
        if (validProgressBarId == R.id.progress_bar_green) {
            views.setViewVisibility(R.id.progress_bar_tini_check_img, View.VISIBLE)
            views.setViewVisibility(R.id.progress_bar_tini_img, View.GONE)
        } else {
            views.setViewVisibility(R.id.progress_bar_tini_check_img, View.GONE)
            views.setViewVisibility(R.id.progress_bar_tini_img, View.VISIBLE)
        }
    }

    private fun getValidProgressBarId(progress: Int, greenLightProgress: Int): Int {
        // With greenLightProgress 60, values below 20 are red, 20 to 59 are yellow, and values of
        // 60 or more (including the 100 from progress()) are green. The empty-list value of 1
        // lands on red.
        return if (progress < greenLightProgress / 3) {
            R.id.progress_bar_red
        } else if (progress < greenLightProgress) {
            R.id.progress_bar_yellow
        } else {
            R.id.progress_bar_green
        }
    }

    /**
     * Exactly one of the three bars is visible, and the others are set to GONE.
     */
    private fun setProgressBarVisibility(validProgressBarId: Int, views: RemoteViews) {
        for (progressBarRes in progressBarIds) {
            views.setViewVisibility(progressBarRes, if (progressBarRes == validProgressBarId) View.VISIBLE else View.GONE)
        }
    }
}
