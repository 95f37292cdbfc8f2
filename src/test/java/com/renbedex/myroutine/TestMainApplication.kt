/*
 * Stands in for MainApplication in Robolectric tests, so each test starts like a fresh process.
 * attachBaseContext readies Firebase and the error handler. onCreate then clears global
 * singletons, sets the process name and runs the startup provider before MainApplication.onCreate.
 * Registered receivers lose the widget update action, so those broadcasts reach only the provider
 * they name.
 */
package com.renbedex.myroutine

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import com.facebook.react.bridge.ReactBridge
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
 * handler keeps Crashlytics from exiting the JVM on a background error. Robolectric hands an
 * explicit intent to every receiver whose filter takes its action; Android sends APPWIDGET_UPDATE
 * only explicitly, to the one provider it names, so the filters here leave that action out and
 * Robolectric delivers it by component alone.
 */
class TestMainApplication : MainApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // A handler is installed only when none is set yet, so a handler installed earlier in the
        // JVM is kept; background errors are printed instead.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("uncaught in ${t.name}: $e") }
        }
        // Test mode is set before any native library can be requested, which happens once
        // MainApplication.onCreate runs.
        SoLoader.setInTestMode()
        FirebaseApp.initializeApp(this)
    }

    override fun getApplicationContext(): Context = super.getApplicationContext() ?: this

    override fun onCreate() {
        // each test is a new process on Android: drop the previous test's startup and WorkManager
        // singletons, and React Native's note that its native bridge is loaded
        for ((cls, field, value) in listOf(Triple(AppInitializer::class.java, "sInstance", null),
            Triple(WorkManagerImpl::class.java, "sDefaultInstance", null), Triple(WorkManagerImpl::class.java, "sDelegatedInstance", null),
            Triple(ReactBridge::class.java, "sDidInit", false))) {
            // Each field is static, so set is called with a null receiver; ReactBridge's sDidInit
            // is a boolean and goes back to false rather than null.
            cls.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
        }
        // Android names the app's process after its package when the manifest names none; with the
        // application's meta-data Robolectric leaves the name unset, and WorkManager would then take
        // this for a secondary process and run no work
        applicationInfo.processName = applicationInfo.processName ?: packageName
        // Setting up the provider runs androidx.startup's initializers, WorkManager's among them,
        // so WorkManager is initialised before MainApplication.onCreate runs.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "$packageName.androidx-startup")
        super.onCreate()
    }

    /**
     * Each non-null filter is replaced by a new one holding its actions except APPWIDGET_UPDATE,
     * and a null filter stays null.
     */
    override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter?, flags: Int): Intent? =
        super.registerReceiver(receiver, filter?.let { all ->
            IntentFilter().apply { all.actionsIterator().forEach { if (it != AppWidgetManager.ACTION_APPWIDGET_UPDATE) addAction(it) } }
        }, flags)
}
