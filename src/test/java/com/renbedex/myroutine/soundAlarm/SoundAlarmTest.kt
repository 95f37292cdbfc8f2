/*
 * Drives the alarm flow through the React Native module. SoundAlarmModule reports and opens the
 * draw-overlay permission, and playSoundAlarm starts SoundAlarmActivity and, when overlays are
 * allowed, a looping MediaPlayer held by the SoundAlarmManager singleton. The tests read that
 * private player by reflection and take each started activity off the shadow application. They
 * then drive its lifecycle or buttons to see which actions stop the sound. The singleton outlives
 * a single test, so player state carries across tests in the same JVM.
 */
package com.renbedex.myroutine.soundAlarm

import android.app.Activity
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.renbedex.myroutine.MainActivity
import com.renbedex.myroutine.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class SoundAlarmTest {
    private val app = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(app)
    private val module = SoundAlarmModule(context)

    @Before
    fun deviceHasAnAlarmSound() {
        // Registers a 60 000 ms duration for the default alarm ringtone so the shadow MediaPlayer
        // can prepare and play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
            ShadowMediaPlayer.MediaInfo(60_000, 0))
    }

    /**
     * Reads the shared manager's private mediaPlayer field by reflection; tests capture it right
     * after each play so later assertions check that exact player.
     */
    private fun player() = SoundAlarmManager::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        .get(SoundAlarmManager.sharedInstance) as MediaPlayer?

    private fun overlayAllowed(): Any? {
        var answer: Any? = null
        // The resolve callback stores the first argument, the boolean answer, and the reject
        // callback stores rejected; the value is read right after the call, so the promise must
        // settle synchronously.
        module.checkDrawOverlaysPermission(PromiseImpl({ answer = it[0] }, { answer = "rejected" }))
        return answer
    }

    /**
     * Pops the next started activity, checks that it is the alarm screen, and builds it from that
     * same intent through setup, so the title and time extras reach its views.
     */
    private fun alarmScreen() = shadowOf(app).nextStartedActivity.let { intent ->
        assertEquals(SoundAlarmActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(SoundAlarmActivity::class.java, intent).setup()
    }

    @Test
    fun alarmPlaysOnlyWithOverlayPermissionAndItsScreenStopsIt() {
        SoundAlarmManager.sharedInstance.stopSound() // a player an earlier test in this JVM left on
        ShadowSettings.setCanDrawOverlays(false)
        assertEquals(false, overlayAllowed())
        module.playSoundAlarm("Stretch", "07:00", "routine")
        // Without overlay permission no sound starts, yet the alarm screen is still launched.
        assertTrue(player()?.isPlaying != true)
        alarmScreen()

        ShadowSettings.setCanDrawOverlays(true)
        assertEquals(true, overlayAllowed())
        module.playSoundAlarm("Wake up", "07:30", "routine")
        val ringing = player()!!
        assertTrue(ringing.isPlaying && ringing.isLooping)
        val screen = alarmScreen().get()
        assertEquals("Wake up", screen.findViewById<TextView>(R.id.alarm_title).text.toString())
        assertEquals("07:30", screen.findViewById<TextView>(R.id.alarm_time).text.toString())

        // The positive button stops the sound and opens MainActivity.
        screen.findViewById<Button>(R.id.alarm_positive_button).performClick()
        assertFalse(ringing.isPlaying)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // a second alarm while the first rings: turning off the second silences both
        module.playSoundAlarm("Stretch", "22:50", "routine")
        val first = player()!!
        alarmScreen()
        module.playSoundAlarm("Sleep", "23:00", "todo")
        val second = player()!!
        val turnOff = alarmScreen().get()
        turnOff.findViewById<Button>(R.id.alarm_negative_button).performClick()
        assertFalse(first.isPlaying || second.isPlaying)
        assertTrue(turnOff.isFinishing)
    }

    @Test
    fun stopAfterFocusAndDestroyStopTheSound() {
        ShadowSettings.setCanDrawOverlays(true)
        module.playSoundAlarm("Read", "21:00", "routine")
        val ringing = player()!!
        val stopped = alarmScreen()
        // Stopping a screen that has never had window focus leaves the alarm ringing and the
        // screen open. After focus, the same stop ends the sound and finishes the activity.
        stopped.pause().stop()
        assertTrue(ringing.isPlaying)
        assertFalse(stopped.get().isFinishing)
        stopped.restart().resume()
        stopped.get().onWindowFocusChanged(true)
        stopped.pause().stop()
        assertFalse(ringing.isPlaying)
        assertTrue(stopped.get().isFinishing)

        module.playSoundAlarm("Read", "21:05", "routine")
        val again = player()!!
        // Destroying the screen stops the sound even though it never gained focus.
        alarmScreen().pause().stop().destroy()
        assertFalse(again.isPlaying)
    }

    @Test
    fun overlaySettingsOpenForThePackageFromTheCurrentActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The settings intent is launched from the module's current activity, so a host must be
        // resumed first; it is started for a result and targets this app's package.
        context.onHostResume(activity)
        module.navigateToDrawOverlaysPermission()
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        assertEquals(Uri.parse("package:com.renbedex.myroutine"), intent.data)
    }
}
