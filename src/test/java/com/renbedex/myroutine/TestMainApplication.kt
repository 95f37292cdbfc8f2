package com.renbedex.myroutine

import android.content.Context
import androidx.startup.InitializationProvider
import com.facebook.soloader.SoLoader
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric

/**
 * MainApplication with the part of Android's start that Robolectric leaves out: the manifest's
 * content providers (FirebaseInitProvider's FirebaseApp.initializeApp, androidx.startup's
 * WorkManager initializer) before Application.onCreate. Robolectric builds the manifest's receivers
 * before onCreate, and they read Firebase, so Firebase starts right after the base context is
 * attached (until Robolectric records the application, the application is its own application
 * context, as on a device). SoLoader runs in test mode (no native libraries on a JVM), and a default exception
 * handler keeps Crashlytics from exiting the JVM on a background error.
 */
class TestMainApplication : MainApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: $e") }
        }
        SoLoader.setInTestMode()
        FirebaseApp.initializeApp(this)
    }

    override fun getApplicationContext(): Context = super.getApplicationContext() ?: this

    override fun onCreate() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "$packageName.androidx-startup")
        super.onCreate()
    }
}
