package com.renbedex.myroutine

import com.facebook.soloader.SoLoader
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric

/**
 * MainApplication with the part of Android's start that Robolectric leaves out: the manifest's
 * content providers, run before Application.onCreate. SoLoader runs in test mode (no native
 * libraries on a JVM), and a default exception handler keeps Crashlytics from exiting the JVM.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: $e") }
        }
        SoLoader.setInTestMode()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "$packageName.firebaseinitprovider")
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "$packageName.androidx-startup")
        super.onCreate()
    }
}
