/*
 * Checks that MonthlyTrafficLightsViewModel lays a month of stored traffic lights out in
 * Sunday-first week rows. It stores them in the MONTHLY_TRAFFIC_LIGHTS data preference as a JSON
 * array of individually encoded JSON strings. initialize fixes the month from a date, restore
 * reads the preference, save writes it back, and getMappedWeekRowTrafficLights builds the rows.
 */
package com.renbedex.myroutine.viewModels

import com.renbedex.myroutine.helpers.initDataPrefs
import com.renbedex.myroutine.models.TrafficLight
import com.renbedex.myroutine.models.TrafficLightColor
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class MonthlyTrafficLightsViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a green light whose id is the ISO day and whose date is local-midnight epoch seconds;
     * every other field is fixed.
     */
    private fun light(day: LocalDate) = TrafficLight(day.toString(), day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
        TrafficLightColor.GREEN, 0, 1, 2, "u", false, false, false, false, false, 0, 0, null)

    @Test
    fun monthsLightsGroupIntoWeekRowsAndSurviveSaveAndRestore() {
        val march = { d: Int -> LocalDate.of(2026, 3, d) }   // 1 March 2026 is a Sunday
        // The input is unsorted and includes a day from the previous month, which does not appear
        // in any row.
        val lights = listOf(march(31), march(4), march(1), march(8), LocalDate.of(2026, 2, 28)).map(::light)
        app.initDataPrefs().edit().putString("MONTHLY_TRAFFIC_LIGHTS", Json.encodeToString(lights.map { Json.encodeToString(it) })).commit()

        val vm = MonthlyTrafficLightsViewModel()
        vm.initialize(march(10))
        vm.restore(app)
        val rows = vm.getMappedWeekRowTrafficLights()
        assertEquals(3, rows.size)
        // Days without a light are null cells. Only weeks that hold a light become rows: the two
        // middle weeks are skipped, so the 31st lands on Tuesday of the third row.
        assertEquals(listOf("2026-03-01", null, null, "2026-03-04", null, null, null), rows[0].let { listOf(it.sun, it.mon, it.tue, it.wed, it.thu, it.fri, it.sat).map { l -> l?.id } })
        assertEquals("2026-03-08", rows[1].sun?.id)
        assertEquals("2026-03-31", rows[2].tue?.id)

        app.initDataPrefs().edit().clear().commit()
        vm.save(app)
        val restored = MonthlyTrafficLightsViewModel().apply { initialize(march(10)); restore(app) }
        assertEquals(rows, restored.getMappedWeekRowTrafficLights())

        // A single unparsable element makes restore produce no rows at all.
        app.initDataPrefs().edit().putString("MONTHLY_TRAFFIC_LIGHTS", "[\"{broken\"]").commit()
        restored.restore(app)
        assertEquals(emptyList<Any>(), restored.getMappedWeekRowTrafficLights())
    }
}
