/*
 * Shows a full-screen alarm whose title and time come from the launching intent, and lets the user
 * confirm or dismiss it. Both buttons stop the looping sound held by the shared SoundAlarmManager
 * and log an analytics event tagged with the intent's type. Leaving the screen also stops the
 * sound and closes the task, but onStop does so only after the window has gained focus once, while
 * onDestroy always does.
 */
package com.renbedex.myroutine.soundAlarm

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.renbedex.myroutine.MainActivity
import com.renbedex.myroutine.R
import org.json.JSONObject

class SoundAlarmActivity : Activity() {
    private val amplitude : AmplitudeClient = Amplitude.getInstance();
    private var focused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sound_alarm)

        // An extra that was not supplied comes back null, which leaves the matching text view
        // empty.
        val title = this.intent.getStringExtra("alarm_title")
        val time = this.intent.getStringExtra("alarm_time")
        val type = this.intent.getStringExtra("type")

        val titleView = findViewById<TextView>(R.id.alarm_title);
        titleView.text = title
        val timeView = findViewById<TextView>(R.id.alarm_time);
        timeView.text = time

        val positiveButton = findViewById<Button>(R.id.alarm_positive_button)
        positiveButton.setOnClickListener {
            SoundAlarmManager.sharedInstance.stopSound()
            amplitude.logEvent(" press sound alarm to complete", JSONObject(mapOf("type" to type)))

            // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required.
            // This screen is not finished here; onStop finishes it once MainActivity covers it,
            // since focus was already gained.
            val mainIntent = Intent(applicationContext, MainActivity::class.java)
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            applicationContext.startActivity(mainIntent)
        }

        val negativeButton = findViewById<Button>(R.id.alarm_negative_button)
        negativeButton.setOnClickListener {
            amplitude.logEvent("press sound alarm turn off", JSONObject(mapOf("type" to type)))
            SoundAlarmManager.sharedInstance.stopSound()
            // finishAffinity closes this activity together with the activities below it in the
            // same task that share its affinity.
            finishAffinity()
        }

        // On API 27 and later the alarm appears over the lock screen and turns the display on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            this.setShowWhenLocked(true)
            this.setTurnScreenOn(true)
        }

    }

    override fun onStop() {
        super.onStop()

        Log.i("ALARM_TEST", "onStop")

        // 화면이 한 번 포커스를 얻은 뒤에만 알람을 끄고 종료한다.
        if (focused) {
            SoundAlarmManager.sharedInstance.stopSound()
            this.finishAffinity()
        }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Only gaining focus is recorded; losing it later does not reset the flag.
        if (hasFocus) {
            focused = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("ALARM_TEST", "onDestroy")
        SoundAlarmManager.sharedInstance.stopSound()
        this.finishAffinity()
    }
}
