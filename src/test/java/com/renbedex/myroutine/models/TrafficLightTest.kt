/*
 * Covers TrafficLight in both of its forms. fromData reads a loosely typed map with mixed numeric
 * types and keeps epoch values as given. fromSnapshot and data() round-trip through Firestore
 * Timestamps, with the colour stored in lower case. The second test maps a light, a boolean flag
 * and a null light onto drawables, and a light plus two boolean flags onto text colours.
 */
package com.renbedex.myroutine.models

import android.graphics.Color
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.getTrafficLightDrawable
import com.renbedex.myroutine.helpers.getTrafficLightTextColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrafficLightTest {
    private val map = mapOf<String, Any?>("id" to "2026-03-01", "date" to 1_772_323_200_000L, "light" to "Green",
        "restRecordCount" to 1, "successRecordCount" to 2L, "totalRecordCount" to 4.0, "userUid" to "u", "updatedAt" to 7L)

    @Test
    fun parsingFillsDefaultsAndFailsOnMissingCounts() {
        val light = TrafficLight.fromData(map)
        assertEquals(TrafficLightColor.GREEN, light.light)
        // Int, Long and Double counts all come back as Long.
        assertEquals(listOf(1L, 2L, 4L), listOf(light.restRecordCount, light.successRecordCount, light.totalRecordCount))
        // With no createdAt key in the map, createdAt takes the updatedAt value.
        assertEquals(7L, light.createdAt)
        assertEquals(false, light.isYellowLightToastShown || light.isMorningRoutineCompleted)
        assertEquals(false, light.isGreenLightStreakApplied)
        // An unknown colour name yields EMPTY, whereas a missing count throws.
        assertEquals(TrafficLightColor.EMPTY, TrafficLight.fromData(map + ("light" to "purple")).light)
        assertThrows(NullPointerException::class.java) { TrafficLight.fromData(map - "restRecordCount") }

        // the snapshot form keeps Timestamps and round-trips through data()
        val stored = light.copy(date = 1_772_323_200L, updatedAt = 1_772_323_300L, createdAt = 1_772_323_250L)
        // The copy uses epoch seconds because data() wraps date and the other times as Timestamps
        // with zero nanoseconds and fromSnapshot unwraps them, so whole-second values survive the
        // round trip unchanged.
        assertEquals(stored, TrafficLight.fromSnapshot(DocumentSnapshot("2026-03-01", stored.data())))
        assertEquals("green", stored.data()["light"])
        assertEquals(Timestamp(1_772_323_200L, 0), stored.data()["date"])
        // A snapshot with no data throws an Error, as it does for UserProfile.
        assertThrows(Error::class.java) { TrafficLight.fromSnapshot(DocumentSnapshot("x", null)) }
    }

    @Test
    fun lightPicksTheDrawableAndTextColour() {
        val light = TrafficLight.fromData(map)
        fun with(color: TrafficLightColor) = light.copy(light = color)
        assertEquals(R.drawable.traffic_light_green, getTrafficLightDrawable(light, false))
        assertEquals(R.drawable.traffic_light_yellow, getTrafficLightDrawable(with(TrafficLightColor.YELLOW), false))
        assertEquals(R.drawable.traffic_light_red, getTrafficLightDrawable(with(TrafficLightColor.RED), false))
        assertEquals(R.drawable.traffic_light_empty, getTrafficLightDrawable(with(TrafficLightColor.OFF), false))
        // A true second argument shows the future drawable even for a green light, and so does a
        // null light.
        assertEquals(R.drawable.traffic_light_future, getTrafficLightDrawable(light, true))
        assertEquals(R.drawable.traffic_light_future, getTrafficLightDrawable(null, false))

        // Text colour depends on the light and both flags. With the first flag false, green with
        // the second flag true is white, and EMPTY and OFF map to their own greys. With the first
        // flag true, the grey here depends only on the second flag.
        assertEquals(Color.WHITE, getTrafficLightTextColor(light, false, true))
        assertEquals(Color.parseColor("#CBCFD3"), getTrafficLightTextColor(with(TrafficLightColor.EMPTY), false, false))
        assertEquals(Color.parseColor("#93999F"), getTrafficLightTextColor(with(TrafficLightColor.OFF), false, true))
        assertEquals(Color.parseColor("#B2B6BB"), getTrafficLightTextColor(light, true, false))
        assertEquals(Color.parseColor("#7B8085"), getTrafficLightTextColor(light, true, true))
    }
}
