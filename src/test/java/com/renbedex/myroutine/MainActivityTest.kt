/*
 * Drives MainActivity through Robolectric's lifecycle and checks its visible setup and its watch
 * sync. WearRequests records every PutDataMapRequest the app turns into a data request, so each
 * /auth item it publishes can be read back as a path and a DataMap. The sign-in state comes from
 * FirebaseAuth and fresh Fixture users. The number of /auth items works as the test's clock: each
 * sync adds exactly one, and the sleeps confirm that nothing extra was sent.
 */
package com.renbedex.myroutine

import android.content.ComponentName
import android.content.res.Configuration
import android.net.Uri
import androidx.core.view.WindowInsetsControllerCompat
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.DataItemAsset
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.firebase.auth.FirebaseAuth
import com.renbedex.myroutine.Fixture.Companion.waitFor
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
import org.robolectric.annotation.Config

/**
 * PutDataMapRequest is listed as instrumented, because Robolectric applies a shadow only to
 * instrumented classes and WearRequests must intercept its asPutDataRequest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WearRequests::class], instrumentedPackages = ["com.google.android.gms.wearable.PutDataMapRequest"])
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val auth = FirebaseAuth.getInstance()

    @Before
    fun reset() {
        // The auth singleton and the static record outlive a single test, so every test starts
        // signed out and with nothing recorded.
        auth.signOut()
        WearRequests.built.clear()
    }

    /**
     * Starts from the package's real launch intent, so the activity opened is the one the manifest
     * marks for the launcher.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

    private fun authItems() = WearRequests.built.filter { it.first == "/auth" }.map { it.second }

    @Test
    fun launcherScreenThemeOrientationBarsAndConfigurationRelay() {
        // Read from the manifest entry without launching the screen, so this checks the theme
        // declared for the start, not what the running activity sets.
        assertEquals(R.style.BootTheme, app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), 0).theme)
        val controller = launch()
        val activity = controller.get()
        // In the default day configuration, the navigation bar is expected to use the light
        // appearance, which gives dark icons.
        assertTrue(WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightNavigationBars)

        val newConfig = Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        // The landscape change is passed to the activity, which must broadcast it under the action
        // onConfigurationChanged with the new Configuration as the newConfig extra; last picks the
        // most recent such broadcast.
        controller.configurationChange(newConfig)
        val relayed = shadowOf(app).broadcastIntents.last { it.action == "onConfigurationChanged" }
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, relayed.getParcelableExtra("newConfig", Configuration::class.java)!!.orientation)
        // A second pause and resume run before teardown, so the resume and pause callbacks are
        // exercised twice.
        controller.pause().resume().pause().stop().destroy()
    }

    @Test
    @Config(qualifiers = "night")
    fun darkIconsOnlyWhenNightModeIsOff() {
        val controller = launch()
        val activity = controller.get()
        // Under the night qualifier, the light appearance must be off, so the navigation bar icons
        // stay light on a dark background.
        assertFalse(WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightNavigationBars)
        controller.pause().stop().destroy()
    }

    @Test
    fun watchGetsTheSignInStateOnAuthChangesAndSyncRequests() {
        val controller = launch()
        val activity = controller.get()
        // registering the auth listener syncs once at once: signed out, no credential keys
        waitFor("signed-out /auth item") { authItems().isNotEmpty() }
        // An item with no keys at all is how the signed-out state reaches the watch.
        assertTrue(authItems().last().keySet().isEmpty())

        // Signing in fires the auth listener again, which must publish the second item.
        val user = Fixture().signIn()
        waitFor("signed-in /auth item") { authItems().size == 2 }
        val item = authItems().last()
        // The signed-in item carries four keys, the custom token, a non-empty refresh token, its
        // 3600 expiry and the uid, all tied to the fixture's uid.
        assertEquals("custom-token:${user.uid}", item.getString("FirebaseCustomToken"))
        assertTrue(item.getString("FirebaseRefreshToken")!!.isNotEmpty())
        assertEquals(3600L, item.getLong("FirebaseCustomTokenExpires"))
        assertEquals(user.uid, item.getString("UserUid"))

        // only a changed /auth_sync item asking for a sync starts one
        fun event(type: Int, path: String, flag: Boolean) = object : DataEvent {
            override fun getType() = type
            override fun getDataItem(): DataItem = object : DataItem {
                // The payload bytes come from a real PutDataMapRequest, so the activity decodes
                // them as the library would. That conversion also goes through WearRequests and is
                // recorded under /auth_sync or /other, which authItems filters out.
                val bytes = PutDataMapRequest.create(path).apply { dataMap.putBoolean("HasRequestedSync", flag) }.asPutDataRequest().data
                override fun getUri(): Uri = Uri.parse("wear://node$path")
                override fun getData() = bytes
                override fun setData(data: ByteArray?) = this
                override fun getAssets() = emptyMap<String, DataItemAsset>()
                override fun freeze() = this
                override fun isDataValid() = true
            }
            override fun freeze() = this
            override fun isDataValid() = true
        }
        // Only the last event is a changed /auth_sync item with the flag set. The deletion, the
        // other path and the false flag must each be ignored, so exactly one sync, the third item,
        // follows.
        val events = listOf(event(DataEvent.TYPE_DELETED, "/auth_sync", true), event(DataEvent.TYPE_CHANGED, "/other", true),
            event(DataEvent.TYPE_CHANGED, "/auth_sync", false), event(DataEvent.TYPE_CHANGED, "/auth_sync", true))
        activity.onDataChanged(DataEvents.of(events))
        waitFor("requested sync") { authItems().size == 3 }
        // The pause gives any extra, wrongly triggered sync time to arrive before the count is
        // checked.
        Thread.sleep(300)
        assertEquals(3, authItems().size)

        // a null auth does nothing; signing out syncs the cleared state
        activity.synchronizeWearOs(null)
        auth.signOut()
        waitFor("signed-out again") { authItems().size == 4 && authItems().last().keySet().isEmpty() }

        // a screen recreated after a configuration change syncs once, the old one no more
        val recreated = controller.recreate()
        // recreate destroys the old activity and builds a new one; registering the new screen's
        // listener syncs once, which gives the fifth item.
        waitFor("recreated screen's sync") { authItems().size == 5 }
        // One sign-in must add exactly one item: a listener left behind by the destroyed screen
        // would add a seventh.
        Fixture().signIn()
        waitFor("one signed-in sync") { authItems().size == 6 }
        Thread.sleep(300)
        assertEquals(6, authItems().size)
        recreated.pause().stop().destroy()
    }
}
