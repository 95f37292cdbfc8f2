/*
 * Refetches today's table items into the shared view model and then makes every routine list
 * widget reload its rows. It leaves the hint and state visibility alone and only swaps the spinner
 * back to the refresh button. Afterwards it asks the other widgets to update. Errors are reported
 * to Crashlytics and end the work as failed.
 */
package com.renbedex.myroutine.widget.routineListWidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.view.View
import android.content.Context
import android.widget.RemoteViews
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.R
import com.renbedex.myroutine.viewModels.RoutineRecordsViewModel
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class RoutineListRefreshWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    private val crashlytics = Firebase.crashlytics
    private val viewModel = RoutineRecordsViewModel.sharedInstance

    override fun doWork(): Result {
        try {
            val context = applicationContext
            val date  =LocalDate.now()
            runBlocking(Dispatchers.IO) {
                // The fetch completes before the data-changed notices below, so each list reload
                // is requested only after the new items were fetched.
                viewModel.fetchTableItems(context, date )

                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds: IntArray = appWidgetManager.getAppWidgetIds(
                    ComponentName(context, RoutineListWidget::class.java)
                )

                // A partial update applies only the calls made on this object, so other views in
                // the layout keep their current state.
                val remoteViews = RemoteViews(context.packageName, R.layout.routine_list_widget)
                remoteViews.setViewVisibility(R.id.refresh_progress_bar, View.GONE)
                remoteViews.setViewVisibility(R.id.refresh_button, View.VISIBLE)

                for (appWidgetId in appWidgetIds) {
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                        appWidgetId,
                        R.id.routine_records_list
                    )
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
                }

                // Called once per run, after all routine list widgets were notified.
                context.sendOtherWidgetUpdateIntents()
            }

            return Result.success()
        } catch (ex: Exception) {
            crashlytics.recordException(ex)
            return Result.failure()
        }
    }
}
