/*
 * Checks under Robolectric that starting the app wires its parts together. CodePush must hold the
 * application's own React host, and that host must offer the app's custom native package.
 * Airbridge must be initialised far enough to report an advertising ID. The launch intent must
 * open MainActivity locked to portrait.
 */
package com.renbedex.myroutine

import android.content.Intent
import android.content.pm.ActivityInfo
import co.ab180.airbridge.AdvertisingIdInfo
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.AirbridgeCallback
import com.facebook.react.ReactNativeHost
import com.microsoft.codepush.react.CodePush
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: Android creates MainApplication from the manifest, then the launcher opens MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationStartsWholeAndTheLauncherOpensMainActivity() {
        val app = RuntimeEnvironment.getApplication() as MainApplication

        // CodePush keeps its holder in a private static field, so reflection reads it with a null
        // receiver; assertSame proves the host given to CodePush is the application's instance,
        // not merely an equal one.
        val holder = CodePush::class.java.getDeclaredField("mReactInstanceHolder").apply { isAccessible = true }.get(null)
        assertSame(app.reactNativeHost, holder)
        // getPackages is protected on ReactNativeHost, so it is made accessible and invoked on the
        // holder to see the packages JS would get.
        val packages = ReactNativeHost::class.java.getDeclaredMethod("getPackages").apply { isAccessible = true }
            .invoke(holder as CustomReactNativeHost) as List<*>
        assertTrue(packages.any { it is MyRoutineCustomPackage })
        var advertisingId: String? = null
        // The assertion right after this call has no wait, so the test relies on the callback
        // running before getGoogleAdvertisingIdInfo returns; otherwise advertisingId stays null
        // and it fails.
        Airbridge.getDeviceInfo().getGoogleAdvertisingIdInfo(object : AirbridgeCallback.SimpleCallback<AdvertisingIdInfo>() {
            override fun onSuccess(result: AdvertisingIdInfo) { advertisingId = result.id }
            override fun onFailure(throwable: Throwable) {}
        })
        assertNotNull("AirbridgeRN.init ran", advertisingId)

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        // FLAG_ACTIVITY_NEW_TASK matches a start from outside an activity, setup drives the
        // activity to resumed, and use closes the controller once the orientation is checked.
        Robolectric.buildActivity(MainActivity::class.java, launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().use {
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, it.get().requestedOrientation)
        }
    }
}
