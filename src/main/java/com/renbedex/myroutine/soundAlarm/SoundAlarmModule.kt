/*
 * Exposes the alarm features to React Native under the name SoundAlarm: checking and opening the
 * overlay permission, and starting an alarm. Starting an alarm first begins the sound through the
 * shared SoundAlarmManager, then launches SoundAlarmActivity with title, time and type as extras.
 */
package com.renbedex.myroutine.soundAlarm

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SoundAlarmModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "SoundAlarm"
    }

    @ReactMethod
    fun checkDrawOverlaysPermission(promise: Promise) {
        // Resolves the promise with whether the app may draw over other apps; it never rejects.
        if (!Settings.canDrawOverlays(reactContext)) {
            promise.resolve(false)
        } else {
            promise.resolve(true)
        }
    }

    @ReactMethod
    fun navigateToDrawOverlaysPermission() {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${reactContext.packageName}"));
        reactContext.startActivityForResult(intent, 0, Bundle.EMPTY)
    }

    @ReactMethod
    fun playSoundAlarm(title: String, alarmTime:String, type:String) {
        // If overlay permission is missing, playSound returns without sound, yet the activity
        // below is still launched.
        SoundAlarmManager.sharedInstance.playSound(reactContext,type)

        val intent = Intent(reactContext, SoundAlarmActivity::class.java).apply {
            // Starting from the React application context rather than an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("alarm_title", title)
            putExtra("alarm_time", alarmTime)
            putExtra("type", type)
        }
        reactContext.startActivity(intent)
    }
}
