/*
 * Plays the device's default alarm ringtone on a looping MediaPlayer and stops it on request,
 * through one shared instance exposed by the companion object. At most one player is held at a
 * time: playSound replaces it and stopSound releases it and clears the field.
 */
package com.renbedex.myroutine.soundAlarm

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.provider.Settings
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import org.json.JSONObject

class SoundAlarmManager {
    private var mediaPlayer: MediaPlayer? = null
    private val amplitude : AmplitudeClient = Amplitude.getInstance();

    fun playSound(context: Context, type: String) {

        // Without overlay permission nothing plays and no event is logged.
        val canDraw = Settings.canDrawOverlays(context);
        if (!canDraw) {
            return
        }

        // A player still ringing from an earlier alarm is stopped before its reference is replaced.
        stopSound()
        mediaPlayer = MediaPlayer().apply {
            setAudioAttributes(
                    AudioAttributes.Builder().apply {
                        setUsage(AudioAttributes.USAGE_ALARM)
                        setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    }.build()
            )
            setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
            amplitude.logEvent("receive sound alarm",JSONObject(mapOf("type" to type)))
            isLooping = true
            // prepare is synchronous, so start below runs on a ready player; looping keeps it
            // ringing until stopSound is called.
            prepare()
        }
        mediaPlayer!!.start()
    }

    fun stopSound() {
        // With no player this does nothing, so repeated stops from several callbacks have no
        // effect.
        if (null != mediaPlayer) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    companion object {
        val sharedInstance = SoundAlarmManager()
    }

}
