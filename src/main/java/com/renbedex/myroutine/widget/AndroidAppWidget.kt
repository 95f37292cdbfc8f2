/*
 * Receives the broadcast that fires when a widget pin requested from inside the app succeeds, and
 * records a Crashlytics breadcrumb and an analytics event.
 */
package com.renbedex.myroutine.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

class AndroidAppWidget : BroadcastReceiver() {
    private val amplitude: AmplitudeClient = Amplitude.getInstance()
    private val crashlytics: FirebaseCrashlytics = Firebase.crashlytics

    override fun onReceive(context: Context?, intent: Intent?) {
        crashlytics.log("AndroidAppWidget.onReceive()")

        // Logged once for each broadcast received; the intent's content is not read.
        amplitude.logEvent("widget added from app")
    }
}
