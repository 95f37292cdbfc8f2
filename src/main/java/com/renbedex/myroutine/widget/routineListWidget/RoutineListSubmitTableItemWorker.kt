/*
 * Submits one table item from a widget action in the background. The item arrives as a JSON string
 * under the "payload" input key and is decoded into a TableItem when the worker is built. doWork
 * hands it to the shared RoutineRecordsViewModel and logs an Amplitude event. It then sets the
 * home refresh flag and asks the other widgets to update. Any exception goes to Crashlytics and
 * ends the work as failed.
 */
package com.renbedex.myroutine.widget.routineListWidget

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.amplitude.api.Amplitude
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.TableItemVariant
import com.renbedex.myroutine.viewModels.RoutineRecordsViewModel
import com.renbedex.myroutine.widget.AndroidAppWidgetModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONObject

class RoutineListSubmitTableItemWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    private val crashlytics = Firebase.crashlytics
    private val amplitude = Amplitude.getInstance()

    private val viewModel = RoutineRecordsViewModel.sharedInstance

    /**
     * The !! means whoever enqueues this worker must always put a "payload" string in its input
     * data.
     */
    val encodedPayload = inputData.getString("payload")!!
    /**
     * The string must be JSON in TableItem's serialized form.
     */
    val payload = Json.decodeFromString<TableItem>(encodedPayload)

    override fun doWork(): Result {

        return try {
            val context = applicationContext

            // The submission runs on the IO dispatcher; success is reported only after it is done
            runBlocking(Dispatchers.IO) {

                viewModel.submitTableItem(context, payload)

                if (payload.variant == TableItemVariant.ROUTINE_RECORD) {
                    amplitude.logEvent(
                        "widget save routine complete",
                        JSONObject(mapOf("title" to payload.title))
                    )
                } else {
                    amplitude.logEvent("widget save todo complete")
                }

                // The flag is stored as the string "true" and is set only after submitTableItem
                // returns without throwing.
                AndroidAppWidgetModule.shouldHomeTableItemRefresh = "true"

                context.sendOtherWidgetUpdateIntents()
            }

            Result.success()
        } catch (e: Exception) {
            // A failed submission reaches this block too, so the refresh flag and the other
            // widgets' updates are skipped.
            crashlytics.recordException(e)
            Result.failure()
        }
    }
}
