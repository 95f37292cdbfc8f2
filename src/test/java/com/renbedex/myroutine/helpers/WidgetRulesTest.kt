/*
 * Exercises the widget helpers under Robolectric against one application. The tests cover the
 * rest-period check around today's local midnight, network detection through the shadowed
 * ConnectivityManager, and the colours UiModeColor derives from the OPACITY and UI_MODE config
 * preferences. They also cover the fit mode that follows the system night qualifier and the
 * routine-time filter read from the VISIBLE_TIME data preference. Each assertion that depends on a
 * preference first writes or clears it.
 */
package com.renbedex.myroutine.helpers

import android.net.ConnectivityManager
import com.renbedex.myroutine.models.RoutineTime
import com.renbedex.myroutine.models.TimeFilter
import com.renbedex.myroutine.models.UiModeColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun restingCoversTodaysMidnightWithBothEndsIncluded() {
        // Rest bounds are epoch seconds, compared with the start of today in the system zone and
        // inclusive at both ends. A period that ends one second before midnight, or starts one
        // second after it, is not resting, and a missing bound means not resting.
        val midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        assertTrue(isUserResting(midnight, midnight))
        assertTrue(isUserResting(midnight - 86_400, midnight + 86_400))
        assertFalse(isUserResting(midnight + 1, midnight + 86_400))
        assertFalse(isUserResting(midnight - 86_400, midnight - 1))
        assertFalse(isUserResting(null, midnight))
        assertFalse(isUserResting(midnight, null))
    }

    @Test
    fun aConnectedNetworkCountsWhileItsRadioIdles() {
        val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // An idle default-network radio alone does not count as offline; only a null active
        // network info does.
        network.setDefaultNetworkActive(false)
        assertTrue(isNetworkAvailable(app))
        network.setActiveNetworkInfo(null)
        assertFalse(isNetworkAvailable(app))
    }

    @Test
    fun widgetColoursFollowOpacityAndMode() {
        app.initConfigPrefs().edit().putInt("OPACITY", 5).putString("UI_MODE", "dark").commit()
        // In dark mode at opacity 5, title and subtitle share the same light colour and the
        // background carries the 80 alpha prefix.
        assertEquals(UiModeColor("#F5F6F6", "#F5F6F6", "#80191B1D"), UiModeColor.initialize(app))
        app.initConfigPrefs().edit().putInt("OPACITY", 10).putString("UI_MODE", "light").commit()
        assertEquals(UiModeColor("#34373A", "#2F4B33", "#FFFFFFFF"), UiModeColor.initialize(app))
        // a nearly transparent light widget still gets light text
        app.initConfigPrefs().edit().putInt("OPACITY", 4).commit()
        // At opacity 4 the title switches to the light colour even though the mode is light.
        assertEquals("#F5F6F6", UiModeColor.initialize(app).title)
        app.initConfigPrefs().edit().clear().commit()
        // With all config cleared, the colours are the light-mode ones with an E6 alpha
        // background.
        assertEquals(UiModeColor("#34373A", "#2F4B33", "#E6FFFFFF"), UiModeColor.initialize(app))
    }

    @Test
    @Config(qualifiers = "night")
    fun fitModeFollowsTheSystemNightMode() {
        // Under the night qualifier the system mode reads as dark, so the background uses the dark
        // base colour with the E6 alpha.
        assertEquals("dark", getSystemUiMode(app))
        assertEquals("#E6191B1D", UiModeColor.initialize(app).background)
    }

    @Test
    fun timeFilterKeepsAllTimesOnBadData() {
        val all = listOf(RoutineTime.MORNING, RoutineTime.DAY, RoutineTime.NIGHT)
        assertEquals(all, TimeFilter.initialize(app))
        app.initDataPrefs().edit().putString("VISIBLE_TIME", "[\"NIGHT\",\"MORNING\"]").commit()
        assertEquals(listOf(RoutineTime.NIGHT, RoutineTime.MORNING), TimeFilter.initialize(app))
        app.initDataPrefs().edit().putString("VISIBLE_TIME", "[\"NIGHT\",\"NOON\"]").commit()
        // A single unknown name such as NOON discards the whole stored list, as unparsable JSON
        // does, and the filter falls back to all three times in fixed order. A valid list keeps
        // its stored order.
        assertEquals(all, TimeFilter.initialize(app))
        app.initDataPrefs().edit().putString("VISIBLE_TIME", "not json").commit()
        assertEquals(all, TimeFilter.initialize(app))
    }
}
