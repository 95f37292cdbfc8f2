/*
 * Writes a signed-in user's profile, table items and traffic-light days into Firestore under
 * users/<uid>, for tests that then check the app's widgets and workers. Each builder returns the
 * fixture, so calls chain, e.g. Fixture().signIn().profile().item("a"). The companion helpers
 * render a widget service's rows and send widget update broadcasts. They also idle the main looper
 * until background work and widget redraws have quietened; settle watches the update count that
 * LauncherAppWidgetManager keeps.
 */
package com.renbedex.myroutine

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViewsService
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneId
import java.util.Base64
import java.util.UUID

/** A signed-in user whose profile and items are stored through the stand-ins, as the app's server would hold them. */
class Fixture(val uid: String = "user-" + UUID.randomUUID()) {
    /**
     * A getter, not a stored value, so the document reference is looked up from the current
     * Firestore instance on every access.
     */
    private val user get() = FirebaseFirestore.getInstance().collection("users").document(uid)

    /**
     * The uid string itself is passed as the custom token, and the returned task is not awaited.
     */
    fun signIn() = apply { FirebaseAuth.getInstance().signInWithCustomToken(uid) }

    /**
     * Written with merge, so repeated calls update fields rather than replace the document.
     * restStartDate and restFinishDate are always written, as null when rest is absent.
     * greenLightSuccessRatio is written only when ratio is given, so an earlier ratio survives a
     * later call without one.
     */
    fun profile(weekStartsOn: String = "MO", rest: ClosedRange<LocalDate>? = null, ratio: Double? = null) = apply {
        val now = Timestamp.now()
        user.set(
            mapOf("userUid" to uid, "updatedAt" to now, "createdAt" to now, "weekStartsOn" to weekStartsOn,
                "restStartDate" to rest?.start?.let(::timestamp), "restFinishDate" to rest?.endInclusive?.let(::timestamp))
                + (ratio?.let { mapOf("greenLightSuccessRatio" to it) } ?: emptyMap()),
            SetOptions.merge())
    }

    fun item(id: String, status: String = "empty", variant: String? = "basic", day: LocalDate = LocalDate.now(),
             time: List<String> = listOf("morning"), todo: Boolean = false, icon: String? = null,
             shortMemo: String = "", successCount: Int? = null, title: String = id) = apply {
        // The payload is the Base64 of the text id/day, e.g. id a on day d encodes "a/d", so every
        // item-day pair gets a distinct payload.
        val payload = Base64.getEncoder().encodeToString("$id/$day".toByteArray())
        user.collection("table_items").document("$id-$day").set(
            mapOf("id" to id, "title" to title, "status" to status, "routineVariant" to variant, "shortMemo" to shortMemo,
                "longMemo" to "note", "time" to time, "icon" to icon, "successCount" to successCount,
                "emotions" to listOf("calm"), "date" to day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                "base64EncodedRoutine" to if (todo) null else "routine:$id",
                (if (todo) "base64EncodedTodo" else "base64EncodedRoutineRecord") to payload),
            SetOptions.merge())
    }

    /** Stores a time the app's parser does not know into the item, so that its next load fails. */
    fun unreadable(id: String, day: LocalDate = LocalDate.now()) = apply {
        // Only the time field is merged into the same id-day document, so the rest of an earlier
        // item() stays intact.
        user.collection("table_items").document("$id-$day").set(mapOf("time" to listOf("noon")), SetOptions.merge())
    }

    /**
     * Reading result directly assumes the get has already completed; the !! fails the test when
     * the document has no data.
     */
    fun stored(id: String, day: LocalDate = LocalDate.now()) =
        user.collection("table_items").document("$id-$day").get().result.data!!

    fun light(day: LocalDate, light: String) = apply {
        // One document per day, keyed by its ISO date. The counts are fixed at 1 success of 2
        // records with no rest, and the same midnight timestamp fills date, updatedAt and
        // createdAt.
        val at = timestamp(day)
        user.collection("traffic_lights").document(day.toString()).set(
            mapOf("date" to at, "light" to light, "restRecordCount" to 0L, "successRecordCount" to 1L, "totalRecordCount" to 2L,
                "userUid" to uid, "updatedAt" to at, "createdAt" to at), SetOptions.merge())
    }

    companion object {
        /**
         * Local midnight of the day in the JVM's default zone, in whole seconds with zero
         * nanoseconds.
         */
        fun timestamp(day: LocalDate) = Timestamp(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), 0)

        /** The rows a widget's RemoteViewsService gives, as the launcher's list would show them. */
        fun rows(service: Class<out RemoteViewsService>): List<View> {
            val app = RuntimeEnvironment.getApplication()
            // Each call builds and creates a fresh service and asks it for its factory with an
            // empty intent, so the factory sees no widget id extra.
            val factory = Robolectric.buildService(service).create().get().onGetViewFactory(Intent())
            factory.onCreate()
            // Each RemoteViews is inflated into a throwaway FrameLayout parent, giving real views
            // that tests can inspect; count is read once, when the range is built.
            return (0 until factory.count).map { factory.getViewAt(it).apply(app, FrameLayout(app)) }
        }

        /** The launcher's update broadcast for one placed widget, then the wait for its redraw. */
        fun update(provider: Class<*>, id: Int) {
            val app = RuntimeEnvironment.getApplication()
            // Addressing the provider's component is how Robolectric delivers APPWIDGET_UPDATE
            // once TestMainApplication strips that action from registered filters; the ids extra
            // limits the update to this one widget.
            app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
            settle()
        }

        /** Idles the main looper until the condition holds (workers and coroutines run on other threads). */
        fun waitFor(what: String, condition: () -> Boolean) {
            // A ten-second deadline: the condition is checked after each idle of the main looper
            // and 20 ms apart, and running out throws an AssertionError naming what was awaited.
            val until = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(20)
            }
            throw AssertionError("timed out waiting for $what")
        }

        /**
         * Waits until no one-time work is left and the widgets' updates have stopped for a while:
         * the other widgets redraw from their own coroutines after the work that asked them has
         * ended (the periodic work stays enqueued).
         */
        fun settle() {
            val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            // Work counts as pending while enqueued or running; only work tagged
            // RoutineListInitializeWorkerTag is exempt from the idle check.
            val pending = WorkQuery.fromStates(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING)
            var seen = -1
            var quiet = 0
            waitFor("the widgets to settle") {
                val now = LauncherAppWidgetManager.updates.get()
                val idle = work.getWorkInfos(pending).get().none { "RoutineListInitializeWorkerTag" !in it.tags }
                // quiet counts consecutive checks that find no pending work and an unchanged
                // update count, and any new update or pending work resets it to zero. seen starts
                // at -1, below any count, so the first check never counts.
                quiet = if (idle && now == seen) quiet + 1 else 0
                seen = now
                Thread.sleep(30)
                // The first check only records the count, so returning takes nine checks, eight of
                // them quiet, each about 30 ms plus waitFor's 20 ms sleep: roughly 400 ms without
                // a new update.
                quiet >= 8
            }
        }
    }
}
