/*
 * Rebuilds the routine list widget's visible state in a background worker. It loads the shared
 * RoutineRecordsViewModel for today, for a given user when the input data holds one. It then picks
 * exactly one state: unauthenticated, resting, error, empty, all-done check, or list. It hides
 * every other hint and pushes the result to every placed widget as a partial update. The view
 * model must be initialized before its profile, error flag and items are read, because all the
 * choices below depend on them.
 */
package com.renbedex.myroutine.widget.routineListWidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.getCurrentUser
import com.renbedex.myroutine.helpers.handleLogoVisibility
import com.renbedex.myroutine.helpers.isUserResting
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.UserProfile
import com.renbedex.myroutine.viewModels.RoutineRecordsViewModel
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Sets the widget's views for one of several states (unauthenticated, resting, error, empty,
 * success check, or list), then merges them into every widget instance.
 */
class RoutineListInitializeWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    /**
     * Exceptions from doWork are reported here before the worker returns failure.
     */
    private val crashlytics = Firebase.crashlytics
    /**
     * A shared singleton, so whatever initialize loads here is the same state that
     * RoutineListRefreshWorker reads and refetches.
     */
    private val viewModel = RoutineRecordsViewModel.sharedInstance
    /**
     * May be null; a null uid takes the date-only initialize overload below.
     */
    val userUid = inputData.getString("userUid")
    val workType = inputData.getString("workType")

    override fun doWork(): Result {
        try {
            // runBlocking holds the worker thread until the suspend calls finish, so success is
            // returned only after every widget was updated. Any exception thrown inside reaches
            // the catch below.
            runBlocking(Dispatchers.IO) {
                Log.d("RoutineListInitializeWorker", "doWork(), workType: ${workType}")
                val date = LocalDate.now()
                val context = applicationContext

                if (userUid != null) {
                    viewModel.initialize(userUid, date, context)
                } else {
                    viewModel.initialize(date, context)
                }

                val currentUser: FirebaseUser? = getCurrentUser()
                val userProfile: UserProfile? = viewModel.userProfile
                // Both rest dates may be null when there is no profile. The result only matters
                // once the profile check below passes.
                val isResting = isUserResting(userProfile?.restStartDate, userProfile?.restFinishDate)
                val remoteViews = RemoteViews(context.packageName, R.layout.routine_list_widget)
                val tableItems: List<TableItem> = viewModel.getVisibleTableItems(context)


                // A launcher applies an update onto the views it already shows, so every hint and
                // the all-done check start hidden; the state below shows its own.
                listOf(R.id.hint_unauthenticated, R.id.hint_not_started, R.id.hint_refresh, R.id.hint_empty,
                    R.id.hint_tini_check_img, R.id.check_tini_layout).forEach { remoteViews.setViewVisibility(it, View.GONE) }

                // Both a signed-in user and a loaded profile are required; if either is missing,
                // the widget falls to the unauthenticated hint.
                if (currentUser != null && userProfile !=null) {
                    if (isResting) {
                        remoteViews.setViewVisibility(R.id.hint_not_started, View.VISIBLE)
                        remoteViews.setViewVisibility(R.id.hint_empty, View.GONE)
                        remoteViews.setViewVisibility(R.id.routine_records_list, View.GONE)
                        remoteViews.setViewVisibility(R.id.hint_tini_check_img, View.GONE)
                        remoteViews.setViewVisibility(R.id.check_tini_layout, View.GONE)

                        // Without a finish date, the not-started hint keeps whatever text the
                        // layout gives it.
                        if (userProfile.restFinishDate != null) {
                            // The value is read as epoch seconds and rendered in the device's zone
                            // using the date pattern from resources. For example, 0 becomes the
                            // first day of 1970 in UTC or later zones.
                            val parsedFinishDate: String = Instant.ofEpochSecond(userProfile.restFinishDate)
                                .atZone(ZoneId.systemDefault()) // Convert to ZonedDateTime using the system's default time zone
                                .format(DateTimeFormatter.ofPattern(context.resources.getString(R.string.widget_text_date_format)
                                ))
                            val text: String = String.format(context.resources.getString(R.string.widget_text_on_vacation), parsedFinishDate);
                            remoteViews.setTextViewText(R.id.hint_not_started, text)
                        }
                    } else {

                        // Checked in priority order: a load error wins over any list content, then
                        // an empty list decides between the empty hint and the check image.
                        if (viewModel.errorOccurred) {
                            remoteViews.setViewVisibility(R.id.hint_refresh, View.VISIBLE)
                            remoteViews.setViewVisibility(R.id.routine_records_list, View.GONE)
                            remoteViews.setViewVisibility(R.id.hint_tini_check_img, View.GONE)
                            remoteViews.setViewVisibility(R.id.check_tini_layout, View.GONE)
                        } else if (tableItems.isEmpty() && viewModel.isSuccessRoutineVisible != false) {
                            remoteViews.setViewVisibility(R.id.hint_empty, View.VISIBLE)
                            remoteViews.setViewVisibility(R.id.routine_records_list, View.GONE)
                            remoteViews.setViewVisibility(R.id.hint_tini_check_img, View.GONE)
                            remoteViews.setViewVisibility(R.id.check_tini_layout, View.GONE)
                        } else if (tableItems.isEmpty() && viewModel.isSuccessRoutineVisible == false) {
                            remoteViews.setViewVisibility(R.id.hint_empty, View.GONE)
                            remoteViews.setViewVisibility(R.id.routine_records_list, View.GONE)
                            remoteViews.setViewVisibility(R.id.hint_tini_check_img, View.VISIBLE)
                            remoteViews.setViewVisibility(R.id.check_tini_layout, View.VISIBLE)
                        } else {
                            // Items exist, so only the list is shown; the hints and the check stay
                            // hidden from the reset above.
                            remoteViews.setViewVisibility(R.id.hint_empty, View.GONE)
                            remoteViews.setViewVisibility(R.id.routine_records_list, View.VISIBLE)
                        }

                    }
                } else {
                    remoteViews.setViewVisibility(R.id.hint_unauthenticated, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.hint_empty, View.GONE)
                    remoteViews.setViewVisibility(R.id.routine_records_list, View.GONE)
                    remoteViews.setViewVisibility(R.id.hint_tini_check_img, View.GONE)
                    remoteViews.setViewVisibility(R.id.check_tini_layout, View.GONE)
                }

                val appWidgetManager = AppWidgetManager.getInstance(context)
                val ids: IntArray = appWidgetManager.getAppWidgetIds(ComponentName(context, RoutineListWidget::class.java))
                // Puts the refresh button back in place of the progress spinner for every outcome,
                // including the unauthenticated one.
                remoteViews.setViewVisibility(R.id.refresh_progress_bar, View.GONE)
                remoteViews.setViewVisibility(R.id.refresh_button, View.VISIBLE)
                // The data-changed notice makes the list factory reload its rows. The partial update
                // then merges the views into the widget's, keeping the list adapter and the click
                // intents that RoutineListWidget set.
                ids.forEach {appWidgetId ->
                    handleLogoVisibility(context, appWidgetManager.getAppWidgetOptions(appWidgetId), remoteViews)
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetId,
                        R.id.routine_records_list
                    )
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
                }
            }

            return Result.success()
        } catch (ex: Exception) {
            crashlytics.recordException(ex)
            // Failure is final for this run of the work; nothing in doWork retries it.
            return Result.failure()
        }
    }
}
