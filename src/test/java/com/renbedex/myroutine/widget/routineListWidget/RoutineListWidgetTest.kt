/*
 * Robolectric tests that drive the routine list widget the way a launcher would. Each test places
 * the widget through the shadowed AppWidgetManager, sends the widget's own broadcast actions, and
 * reads back both the drawn views and the rows built by RoutineListWidgetRemoteViewsService.
 * Fixture sets up a signed-in user and that user's stored items, and settle or waitFor lets the
 * worker-driven redraws finish before anything is asserted. The shared RoutineRecordsViewModel and
 * the refresh flag on AndroidAppWidgetModule outlive a single test, so reset clears them before
 * each one.
 */
package com.renbedex.myroutine.widget.routineListWidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.renbedex.myroutine.Fixture
import com.renbedex.myroutine.Fixture.Companion.settle
import com.renbedex.myroutine.Fixture.Companion.waitFor
import com.renbedex.myroutine.LauncherAppWidgetManager
import com.renbedex.myroutine.MainActivity
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.initConfigPrefs
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.viewModels.RoutineRecordsViewModel
import com.renbedex.myroutine.widget.AndroidAppWidgetModule
import com.renbedex.myroutine.widget.circularWidget.CircularWidget
import com.google.firebase.auth.FirebaseAuth
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * LauncherAppWidgetManager is installed in place of the default AppWidgetManager shadow, and
 * Shadow.extract reaches its rebuilt helper further down.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class RoutineListWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    private val launcher get() = shadowOf(manager)
    /**
     * This is a process-wide shared instance, so filter and error state written by one test would
     * carry into the next unless reset puts it back.
     */
    private val vm = RoutineRecordsViewModel.sharedInstance

    @Before
    fun reset() {
        // Every test starts signed out; a test that needs a user calls Fixture().signIn() itself.
        FirebaseAuth.getInstance().signOut()
        vm.errorOccurred = false
        vm.isSuccessRoutineVisible = null
        vm.todoFilterInfo = null
        // Null means no refresh has been asked for; the tap tests wait for "true" or assert that
        // it stays null.
        AndroidAppWidgetModule.shouldHomeTableItemRefresh = null
    }

    /** Places the widget as a launcher does and waits for the initialize worker's redraw. */
    private fun place(widthDp: Int = 250): Int {
        val id = launcher.createWidget(RoutineListWidget::class.java, R.layout.routine_list_widget)
        // The minimum width decides whether the logo shows: the button test expects 150 to hide it
        // and 200 to show it.
        manager.updateAppWidgetOptions(id, Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp) })
        // Without settling, views would be read before the initialize worker's redraw had landed.
        settle()
        return id
    }

    private fun view(id: Int, viewId: Int): View = launcher.getViewFor(id).findViewById(viewId)
    private fun shown(id: Int, viewId: Int) = view(id, viewId).visibility == View.VISIBLE
    private fun send(action: String, extras: Intent.() -> Unit = {}) {
        // The intent names RoutineListWidget explicitly, so only this provider gets the action;
        // extras lets a tap attach the serialized TableItem.
        app.sendBroadcast(Intent(app, RoutineListWidget::class.java).setAction(action).apply(extras))
    }

    /**
     * The rows are rebuilt on every call, which is why calling it again after a preference edit
     * shows the refiltered list.
     */
    private fun rows() = Fixture.rows(RoutineListWidgetRemoteViewsService::class.java)
    /** What WorkManager hands a worker it runs, so that a test can call doWork as WorkManager does. */
    private fun parameters(input: Data) = WorkManagerImpl.getInstance(app).let { wm ->
        WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, wm.configuration.executor,
            wm.workTaskExecutor, wm.configuration.workerFactory, WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
    }
    /**
     * Workers are looked up by their class name as the tag, which is how a test finds a FAILED run
     * after settling.
     */
    private fun work(worker: Class<*>) = WorkManager.getInstance(app).getWorkInfosByTag(worker.name).get().map { it.state }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsTheFilteredRowsAndATapCompletesTheRoutine() {
        // Of the seven items, only "skipped" is left out by the default filter, so six titles are
        // expected below.
        val user = Fixture().signIn().profile()
            .item("run", time = listOf("morning"))
            .item("read", status = "success", icon = "📚", time = listOf("night"))
            .item("mouse", status = "success", icon = ":logi-mouse:")
            .item("walk", status = "rest")
            .item("push-ups", variant = "count-challenge", successCount = 3)
            .item("skipped", status = "skip")
            .item("buy milk", variant = null, todo = true)
        val id = place()
        assertTrue(shown(id, R.id.routine_records_list))
        assertFalse(shown(id, R.id.hint_empty) || shown(id, R.id.hint_unauthenticated) || shown(id, R.id.hint_refresh))

        val rows = rows().associateBy { it.text(R.id.routine_record_title) }
        assertEquals(setOf("run", "read", "mouse", "walk", "push-ups", "buy milk"), rows.keys)
        // The list recomputed from preferences must match the cached list the service drew from.
        assertEquals(vm.getVisibleTableItems(app), vm.visibleTableItems)
        assertEquals("📚", rows.getValue("read").text(R.id.routine_record_button))
        // For this item the check is on the button's background drawable, not on its text.
        assertEquals(R.drawable.ic_logi_mouse_inset,
            shadowOf(rows.getValue("mouse").findViewById<Button>(R.id.routine_record_button).background).createdFromResId)
        // A resting item shows this fixed glyph instead of an icon of its own.
        assertEquals("💬", rows.getValue("walk").text(R.id.routine_record_button))
        assertEquals("3", rows.getValue("push-ups").text(R.id.challenge_routine_count))
        assertEquals(View.GONE, rows.getValue("run").findViewById<View>(R.id.challenge_routine_count).visibility)
        app.initConfigPrefs().edit().putString("TODO_FILTER_INFO", "TODO_ONLY").commit()
        assertEquals(listOf("buy milk"), rows().map { it.text(R.id.routine_record_title) })
        app.initConfigPrefs().edit().putString("TODO_FILTER_INFO", "ROUTINE_ONLY").putBoolean("SUCCESS_ROUTINE_VISIBLE", false).commit()
        assertEquals(setOf("run", "push-ups"), rows().map { it.text(R.id.routine_record_title) }.toSet())
        // Clearing the preferences restores the default filter, so the tap below still finds "run"
        // among the visible items.
        app.initConfigPrefs().edit().clear().commit()

        // a tap on "run" (EMPTY) turns it SUCCESS at once, then the server stores it
        val run = vm.getVisibleTableItems(app).first { it.id == "run" }
        // The item goes out as JSON-encoded TableItem, the form in which the receiver reads the
        // tapped row.
        send(CLICK_TABLE_ITEM_ACTION) { putExtra(TABLE_ITEM_SERIALIZABLE, Json.encodeToString<TableItem>(run)) }
        waitFor("optimistic update") { vm.getVisibleTableItems(app).first { it.id == "run" }.status.name == "SUCCESS" }
        waitFor("setHomeTableItem") { user.stored("run")["status"] == "success" }
        // The three waits follow the order of the steps: the local change, then the server store,
        // then the flag.
        waitFor("refresh flag") { AndroidAppWidgetModule.shouldHomeTableItemRefresh == "true" }
        settle() // the other widgets are asked to update after the flag is set
        // A CircularWidget update broadcast shows that a single tap also refreshes the other
        // widget types.
        assertTrue(shadowOf(app).broadcastIntents.any {
            it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE && it.component == ComponentName(app, CircularWidget::class.java)
        })
    }

    @Test
    fun rowTapTogglesByVariantAndTrackedRoutinesOpenTheirLink() {
        // Each of the three variants takes a different path when tapped.
        val user = Fixture().signIn().profile()
            .item("wake", variant = "time-stamp")
            .item("mood", variant = "emotion", status = "success", shortMemo = "good")
            .item("weight", variant = "weight")
        place()
        fun tap(itemId: String) = send(CLICK_TABLE_ITEM_ACTION) {
            putExtra(TABLE_ITEM_SERIALIZABLE, Json.encodeToString<TableItem>(vm.getVisibleTableItems(app).first { it.id == itemId }))
        }
        tap("wake")
        waitFor("time stamp stored") { user.stored("wake")["status"] == "success" }
        // A time-stamp tap stores the time as two digits, a colon and two digits in shortMemo, for
        // example "07:05".
        assertTrue((user.stored("wake")["shortMemo"] as String).matches(Regex("\\d\\d:\\d\\d")))

        tap("mood")
        // Tapping an emotion item that is already done resets it to empty and blanks both memos
        // and the emotion list.
        waitFor("emotion cleared") { user.stored("mood")["status"] == "empty" }
        assertEquals("", user.stored("mood")["shortMemo"])
        assertEquals("", user.stored("mood")["longMemo"])
        assertEquals(emptyList<String>(), user.stored("mood")["emotions"])

        tap("weight")
        settle() // the mood save's work sets the refresh flag after its store, so it must end first
        val opened = shadowOf(app).nextStartedActivity
        // Only the part before the query is compared.
        assertEquals("myroutine://widgetaction", opened.data.toString().substringBefore('?'))
        // A weight tap opens the link instead of saving, so the stored status stays empty.
        assertEquals("empty", user.stored("weight")["status"])

        // a save the server refuses fails its work, and the app is not told to refresh
        AndroidAppWidgetModule.shouldHomeTableItemRefresh = null
        // Signing out makes the next server save get refused.
        FirebaseAuth.getInstance().signOut()
        tap("wake")
        settle()
        assertTrue(WorkInfo.State.FAILED in work(RoutineListSubmitTableItemWorker::class.java))
        assertEquals(null, AndroidAppWidgetModule.shouldHomeTableItemRefresh)
        // The failed save leaves the earlier stored success untouched.
        assertEquals("success", user.stored("wake")["status"])
    }

    @Test
    fun statesSignedOutVacationErrorEmptyAndAllDone() {
        // Nobody is signed in yet, so the first placement shows the sign-in hint instead of the
        // list.
        var id = place()
        assertTrue(shown(id, R.id.hint_unauthenticated))
        assertFalse(shown(id, R.id.routine_records_list))

        val today = LocalDate.now()
        // The rest range runs from yesterday to three days ahead and so covers today; the hint
        // names the last rest day, formatted with widget_text_date_format.
        Fixture().signIn().profile(rest = today.minusDays(1)..today.plusDays(3))
        id = place()
        assertTrue(shown(id, R.id.hint_not_started))
        val date = today.plusDays(3).format(DateTimeFormatter.ofPattern(app.getString(R.string.widget_text_date_format)))
        assertEquals(app.getString(R.string.widget_text_on_vacation, date), (view(id, R.id.hint_not_started) as TextView).text.toString())

        // A new user with no items gets the empty hint.
        Fixture().signIn().profile()
        id = place()
        assertTrue(shown(id, R.id.hint_empty))

        Fixture().signIn().profile().item("done", status = "success")
        // With done routines hidden, the only item disappears, and the all-done check layout
        // replaces the empty hint.
        app.initConfigPrefs().edit().putBoolean("SUCCESS_ROUTINE_VISIBLE", false).commit()
        id = place()
        assertTrue(shown(id, R.id.check_tini_layout) && shown(id, R.id.hint_tini_check_img))
        assertFalse(shown(id, R.id.hint_empty))

        // An item that cannot be read makes loading fail, so the refresh hint shows and the list
        // is hidden.
        Fixture().signIn().profile().item("broken").unreadable("broken")
        id = place()
        assertTrue(shown(id, R.id.hint_refresh))
        assertFalse(shown(id, R.id.routine_records_list))
    }

    @Test
    fun aPlacedWidgetComesBackFromVacationAndErrorOnTheNextUpdate() {
        val today = LocalDate.now()
        val user = Fixture().signIn().profile(rest = today.minusDays(1)..today.plusDays(3)).item("run")
        val id = place()
        assertTrue(shown(id, R.id.hint_not_started))
        // Each Fixture.update call runs the widget's update for this id against whatever data the
        // user holds at that moment.
        fun update() = Fixture.update(RoutineListWidget::class.java, id)
        fun onlyTheList() = shown(id, R.id.routine_records_list) && listOf(R.id.hint_unauthenticated, R.id.hint_not_started,
            R.id.hint_refresh, R.id.hint_empty, R.id.check_tini_layout, R.id.hint_tini_check_img).none { shown(id, it) }

        // Writing the profile again with no rest range ends the vacation.
        user.profile()
        update()
        assertTrue(onlyTheList())

        user.unreadable("run")
        update()
        assertTrue(shown(id, R.id.hint_refresh))
        user.item("run")
        update()
        assertTrue(onlyTheList())

        // the worker has redrawn the widget by the time doWork reports success
        user.unreadable("run")
        // Calling doWork directly checks that the redraw has already happened when the worker
        // returns, not later on another thread.
        val worker = RoutineListInitializeWorker(app, parameters(Data.Builder().putString("userUid", user.uid).build()))
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        assertTrue(shown(id, R.id.hint_refresh))
    }

    @Test
    fun buttonsFiltersRefreshLogoAndLifecycle() {
        val user = Fixture().signIn().profile().item("run", time = listOf("morning")).item("read", time = listOf("night"))
        // At 150dp the widget is too narrow for the logo.
        val id = place(widthDp = 150)
        assertEquals(View.GONE, view(id, R.id.widget_logo).visibility)
        // a launcher that starts anew builds the widget from what the service holds: the list and its buttons
        val rebuilt = Shadow.extract<LauncherAppWidgetManager>(manager).rebuilt(id)
        assertEquals(View.VISIBLE, rebuilt.findViewById<View>(R.id.routine_records_list).visibility)
        assertTrue(listOf(R.id.refresh_button, R.id.routine_morning_button, R.id.widget_logo).all {
            rebuilt.findViewById<View>(it).hasOnClickListeners() })
        manager.updateAppWidgetOptions(id, Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 200) })
        // At 200dp the logo shows again.
        RoutineListWidget().onAppWidgetOptionsChanged(app, manager, id, manager.getAppWidgetOptions(id))
        assertEquals(View.VISIBLE, view(id, R.id.widget_logo).visibility)

        // time filters: night off hides "read"; the last time left stays on and the toast says why
        send(CLICK_NIGHT_TIME_FILTER_ACTION)
        // Idling the main looper runs the broadcast through the provider before the rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("run"), rows().map { it.text(R.id.routine_record_title) })
        assertEquals(R.drawable.ic_night_inactive, shadowOf((view(id, R.id.routine_night_button) as ImageButton).drawable).createdFromResId)
        // Trace: with night already off, day goes off and leaves morning alone, so the morning tap
        // is refused with the toast and morning stays active; the next tap turns day back on.
        send(CLICK_DAY_TIME_FILTER_ACTION)
        send(CLICK_MORNING_TIME_FILTER_ACTION)
        send(CLICK_DAY_TIME_FILTER_ACTION)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.widget_text_time_filter_toast), ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_morning_active, shadowOf((view(id, R.id.routine_morning_button) as ImageButton).drawable).createdFromResId)
        send(CLICK_NIGHT_TIME_FILTER_ACTION)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Night back on brings "read" back in.
        assertEquals(setOf("run", "read"), rows().map { it.text(R.id.routine_record_title) }.toSet())

        // refresh: spinner at once, then the refresh worker shows the button again
        send(CLICK_REFRESH_ACTION)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The spinner replaces the button as soon as the tap is handled, before any work has run.
        assertTrue(shown(id, R.id.refresh_progress_bar))
        assertFalse(shown(id, R.id.refresh_button))
        waitFor("refresh worker") { shown(id, R.id.refresh_button) && !shown(id, R.id.refresh_progress_bar) }
        // a reload that fails fails its work
        user.unreadable("run")
        send(CLICK_REFRESH_ACTION)
        settle()
        assertTrue(WorkInfo.State.FAILED in work(RoutineListRefreshWorker::class.java))

        // Both actions start MainActivity.
        for (action in listOf(LAUNCH_APP_ACTION, CLICK_TABLE_ITEM_TITLE_ACTION)) {
            send(action)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }

        // enable schedules the periodic work; disable cancels it and forgets the settings
        app.initConfigPrefs().edit().putInt("OPACITY", 3).commit()
        val work = WorkManager.getInstance(app)
        RoutineListWidget().onEnabled(app)
        waitFor("periodic work") { work.getWorkInfosByTag("RoutineListInitializeWorkerTag").get().any { it.state == WorkInfo.State.ENQUEUED } }
        RoutineListWidget().onDisabled(app)
        waitFor("cancelled") { work.getWorkInfosByTag("RoutineListInitializeWorkerTag").get().all { it.state == WorkInfo.State.CANCELLED } }
        // Disabling the widget also removes its saved settings, such as OPACITY.
        assertFalse(app.initConfigPrefs().contains("OPACITY"))
    }
}
