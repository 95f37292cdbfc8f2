/*
 * Checks how CircularWidget turns today's routine statuses into a traffic light: one visible red,
 * yellow or green progress bar, a title, and a plain or check image. lightFor signs a fixture user
 * in, broadcasts an update, calls settle, and reads the views the shadow launcher received.
 * TodayTrafficLightViewModel is a shared singleton, so reset clears its progress flag and profile
 * and signs out before each test. The green threshold is the profile's ratio, 0.6 when there is no
 * profile, and red is anything below a third of it.
 */
package com.renbedex.myroutine.widget.circularWidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.renbedex.myroutine.Fixture
import com.renbedex.myroutine.Fixture.Companion.settle
import com.renbedex.myroutine.LauncherAppWidgetManager
import com.renbedex.myroutine.MainActivity
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.sendWidgetUpdateIntent
import com.renbedex.myroutine.viewModels.TodayTrafficLightViewModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class CircularWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val launcher = shadowOf(AppWidgetManager.getInstance(app))

    @Before
    fun reset() {
        // Clears the state the singleton keeps between updates, so each test starts with no user
        // and no cached profile.
        FirebaseAuth.getInstance().signOut()
        TodayTrafficLightViewModel.sharedInstance.progress = false
        TodayTrafficLightViewModel.sharedInstance.userProfile = null
    }

    /** The bar that shows, the title, and which image shows, after an update for this user. */
    private fun lightFor(user: Fixture, widgetId: Int): Triple<Int, String, Int> {
        user.signIn()
        sendWidgetUpdateIntent(app, CircularWidget::class.java)
        settle()
        val view = launcher.getViewFor(widgetId)
        // single fails the test unless exactly one bar, and below exactly one image, is visible.
        val bar = listOf(R.id.progress_bar_red, R.id.progress_bar_yellow, R.id.progress_bar_green)
            .single { view.findViewById<View>(it).visibility == View.VISIBLE }
        val image = listOf(R.id.progress_bar_tini_img, R.id.progress_bar_tini_check_img)
            .single { view.findViewById<View>(it).visibility == View.VISIBLE }
        return Triple(bar, view.findViewById<TextView>(R.id.circular_title).text.toString(), image)
    }

    @Test
    fun todaysProgressPicksTheLightAndAClickOpensTheApp() {
        val id = launcher.createWidget(CircularWidget::class.java, R.layout.circular_widget)
        val yellow = Fixture().profile().item("a", status = "success").item("b", status = "success")
            .item("c", status = "rest").item("d").item("e", status = "skip").item("f", status = "disabled")
        // Yellow pairs with the plain image and green with the check image, each with its own
        // title string.
        assertEquals(Triple(R.id.progress_bar_yellow, app.getString(R.string.widget_text_progress_bar_yellow_light), R.id.progress_bar_tini_img),
            lightFor(yellow, id))
        val green = Fixture().profile().item("a", status = "success").item("b", status = "success").item("c", status = "success")
            .item("d").item("e", status = "vacation").item("f", status = "inactive")
        assertEquals(Triple(R.id.progress_bar_green, app.getString(R.string.widget_text_progress_bar_green_light), R.id.progress_bar_tini_check_img),
            lightFor(green, id))

        // A WIDGET__LAUNCH_APP broadcast to the widget opens MainActivity once the main looper has
        // run.
        app.sendBroadcast(Intent(app, CircularWidget::class.java).setAction("WIDGET__LAUNCH_APP"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun thresholdRestsAndEmptyDaysAndOffline() {
        val id = launcher.createWidget(CircularWidget::class.java, R.layout.circular_widget)
        // two rests count as one success: 2 of 4 is 50%, green for a 0.5 profile
        assertEquals(R.id.progress_bar_green, lightFor(Fixture().profile(ratio = 0.5).item("a", status = "success")
            .item("b", status = "rest").item("c", status = "rest").item("d"), id).first)
        // The same 2 of 4 falls short of 0.6, and with 50% passing 0.5 above, green needs the
        // ratio only to reach the threshold.
        assertEquals(R.id.progress_bar_yellow, lightFor(Fixture().profile(ratio = 0.6).item("a", status = "success")
            .item("b", status = "rest").item("c", status = "rest").item("d"), id).first)
        // one rest alone rounds down to nothing: 0 of 2 is red, below a third of the threshold
        assertEquals(R.id.progress_bar_red, lightFor(Fixture().profile().item("a", status = "rest").item("b"), id).first)
        // 1 of 6 is 16%, below 20%
        assertEquals(R.id.progress_bar_red, lightFor(Fixture().profile().item("a", status = "success")
            .item("b").item("c").item("d").item("e").item("f"), id).first)
        // 1 of 5 is 20%: yellow
        assertEquals(R.id.progress_bar_yellow, lightFor(Fixture().profile().item("a", status = "success")
            .item("b").item("c").item("d").item("e"), id).first)
        // no valid routine counts as red; without a profile the threshold is 0.6: 3 of 5 is green
        assertEquals(R.id.progress_bar_red, lightFor(Fixture().profile().item("a", status = "skip"), id).first)
        assertEquals(R.id.progress_bar_green, lightFor(Fixture().item("a", status = "success").item("b", status = "success")
            .item("c", status = "success").item("d").item("e"), id).first)

        // a connected network whose radio idles still updates; offline the widget is left as it was
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        network.setDefaultNetworkActive(false)
        assertEquals(R.id.progress_bar_red, lightFor(Fixture().profile().item("a", status = "rest").item("b"), id).first)
        // Keeps the widget's views from the last online update for comparison.
        val before = launcher.getViewFor(id)
        network.setActiveNetworkInfo(null)
        // Online, one success out of one would be green. Offline no update is pushed, so the
        // earlier red bar stays and the view object is the same one.
        assertEquals(R.id.progress_bar_red, lightFor(Fixture().profile().item("a", status = "success"), id).first)
        assertEquals(before, launcher.getViewFor(id))
    }
}
