/*
 * Reaches the app's native modules the way JS would: the custom package is taken from the
 * application's React host, and its modules are keyed by their exported names. The tests cover the
 * push-token relay to Airbridge, the Airbridge constants module, and the widget module's pinning,
 * update broadcasts and refresh flag. LauncherAppWidgetManager shadows the widget manager
 * throughout.
 */
package com.renbedex.myroutine

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Bundle
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.AdvertisingIdInfo
import co.ab180.airbridge.AirbridgeCallback
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.google.firebase.messaging.RemoteMessage
import com.renbedex.myroutine.airbridge.AirbridgeDataFetchingModule
import com.renbedex.myroutine.widget.AndroidAppWidget
import com.renbedex.myroutine.widget.AndroidAppWidgetModule
import com.renbedex.myroutine.widget.circularWidget.CircularWidget
import com.renbedex.myroutine.widget.routineListWidget.RoutineListWidget
import com.renbedex.myroutine.widget.trafficLightsMonthlyCalendarWidget.TrafficLightsMonthlyCalendarWidget
import com.renbedex.myroutine.widget.weeklyRoutineListWidget.WeeklyRoutineListWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

/** JS reaches these modules through the app's host; the test does the bridge's part: look up by name, call. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class NativeModulesTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication

    /**
     * getPackages is protected, so it is called by reflection, and single() fails the test if the
     * host offers the custom package zero or several times. Each call creates new module instances
     * on a new context.
     */
    private fun modules(): Map<String, NativeModule> {
        val packages = ReactNativeHost::class.java.getDeclaredMethod("getPackages").apply { isAccessible = true }
            .invoke(app.reactNativeHost) as List<*>
        return packages.filterIsInstance<MyRoutineCustomPackage>().single()
            .createNativeModules(ReactApplicationContext(app)).associateBy { it.name }
    }

    /**
     * Turns a promise-based module call into its value. A resolve gives its first argument, a
     * reject gives the string "rejected", and a promise not settled before the call returns leaves
     * "unresolved".
     */
    private fun resolved(call: (PromiseImpl) -> Unit): Any? {
        var value: Any? = "unresolved"
        call(PromiseImpl({ value = it.firstOrNull() }, { value = "rejected" }))
        return value
    }

    @Test
    fun pushTokenReachesAirbridge() {
        val service = Robolectric.buildService(MyroutineFirebaseMessaging::class.java).create().get()
        // A new token must be forwarded to Airbridge at once.
        service.onNewToken("token-2")
        assertEquals("token-2", Airbridge.pushToken)
        // A data message carrying airbridge-uninstall-tracking must leave the stored push token as
        // it was.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("airbridge-uninstall-tracking", "true") }))
        assertEquals("token-2", Airbridge.pushToken)
    }

    @Test
    fun airbridgeDataFetchingGivesTheAdvertisingIdPackageAndLocale() {
        // constants is the map JS sees as the module's constants; here it is read directly,
        // without a bridge.
        val constants = (modules().getValue("AirbridgeDataFetching") as BaseJavaModule).constants!!
        var gaid: String? = null
        Airbridge.getDeviceInfo().getGoogleAdvertisingIdInfo(object : AirbridgeCallback.SimpleCallback<AdvertisingIdInfo>() {
            override fun onSuccess(result: AdvertisingIdInfo) { gaid = result.id }
            override fun onFailure(throwable: Throwable) {}
        })
        // The expected ID is what Airbridge's device info reports through its callback, which the
        // test expects to run before the call returns.
        assertEquals(gaid, constants["GAID"])
        assertEquals("com.renbedex.myroutine", constants["packageName"])
        assertEquals(Locale.getDefault().language + "-" + Locale.getDefault().country, constants["locale"])
        // locale joins language and country with a hyphen, e.g. en and US give en-US; the regex
        // also requires both parts in their usual case, so a default locale without a country
        // fails here.
        assertTrue((constants["locale"] as String).matches(Regex("[a-z]{2}-[A-Z]{2}")))

        // a failed lookup leaves "ERROR"
        val saved = Airbridge.getDeviceInfo().advertisingId
        // With no advertising ID the module must report ERROR. A fresh module is built rather than
        // reusing the one above, and finally restores the saved ID for later tests.
        Airbridge.getDeviceInfo().advertisingId = null
        try {
            assertEquals("ERROR", AirbridgeDataFetchingModule(ReactApplicationContext(app)).constants["GAID"])
        } finally {
            Airbridge.getDeviceInfo().advertisingId = saved
        }
    }

    @Test
    fun androidAppWidgetPinsUpdatesAndReportsTheRefreshFlag() {
        val module = modules().getValue("AndroidAppWidget") as AndroidAppWidgetModule
        val manager = AppWidgetManager.getInstance(app)
        val launcher = shadowOf(manager)
        fun ids(cls: Class<*>) = manager.getAppWidgetIds(ComponentName(app, cls)).toList()

        // With pinning unsupported, createWidgetInApp must add no RoutineListWidget; once pinning
        // is supported, one call adds exactly one and sends a broadcast to AndroidAppWidget.
        launcher.setRequestPinAppWidgetSupported(false)
        module.createWidgetInApp()
        assertTrue(ids(RoutineListWidget::class.java).isEmpty())
        launcher.setRequestPinAppWidgetSupported(true)
        module.createWidgetInApp()
        assertEquals(1, ids(RoutineListWidget::class.java).size)
        assertTrue(shadowOf(app).broadcastIntents.any { it.component == ComponentName(app, AndroidAppWidget::class.java) })

        val providers = listOf(CircularWidget::class.java, TrafficLightsMonthlyCalendarWidget::class.java, WeeklyRoutineListWidget::class.java)
        // One widget is placed for each other provider, using the loading layout, so every
        // provider has an id to update; clearing the broadcasts leaves only the update intents to
        // count.
        providers.forEach { launcher.createWidget(it, R.layout.widget_list_loading) }
        shadowOf(app).clearBroadcastIntents()
        module.sendWidgetUpdateIntent()
        val sent = shadowOf(app).broadcastIntents.filter { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
        // Four intents, one per provider, each addressed to its component and carrying exactly
        // that provider's current widget ids, e.g. RoutineListWidget's single pinned id.
        assertEquals(4, sent.size)
        (providers + RoutineListWidget::class.java).forEach { cls ->
            val intent = sent.single { it.component == ComponentName(app, cls) }
            assertEquals(ids(cls), intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)!!.toList())
        }

        // The flag is static on the module class, so every module instance shares it. get resolves
        // its value, and remove resolves true and clears it, so the next get resolves null.
        AndroidAppWidgetModule.shouldHomeTableItemRefresh = "true"
        assertEquals("true", resolved { module.getShouldHomeTableItemRefresh(it) })
        assertEquals(true, resolved { module.removeShouldHomeTableItemRefresh(it) })
        assertNull(resolved { module.getShouldHomeTableItemRefresh(it) })
    }
}
