/*
 * Pins down two parsers: parseLongSafely turns numeric or digit-string input into a Long and
 * returns null for anything else, and UserProfile.fromSnapshot reads a DocumentSnapshot built from
 * a plain map. The profile parser cuts Timestamps to whole seconds and fills absent optional
 * fields with null or defaults. The two tests share no state.
 */
package com.renbedex.myroutine.helpers

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.renbedex.myroutine.models.DayOfTheWeek
import com.renbedex.myroutine.models.UserProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ParsingRulesTest {
    @Test
    fun longsParseFromNumbersAndStringsOnly() {
        assertEquals(3L, parseLongSafely(3))
        assertEquals(4L, parseLongSafely(4.toShort()))
        assertEquals(5L, parseLongSafely(5L))
        // A Double is cut toward zero, so 6.9 gives 6 and is not rounded to 7, while a Float such
        // as 7f is not accepted and gives null.
        assertEquals(6L, parseLongSafely(6.9))
        assertEquals(7L, parseLongSafely("7"))
        assertNull(parseLongSafely(7f))
        assertNull(parseLongSafely(null))
        assertNull(parseLongSafely("seven"))
        assertNull(parseLongSafely(""))
    }

    @Test
    fun profileParsingKeepsSecondsAndFillsOptionalFields() {
        val base = mapOf<String, Any?>("userUid" to "u", "updatedAt" to Timestamp(100, 999_000_000), "createdAt" to Timestamp(50, 0), "weekStartsOn" to "MO")
        val profile = UserProfile.fromSnapshot(DocumentSnapshot("u", base))
        // updatedAt carries 999 million nanoseconds yet the profile holds 100, so fractional
        // seconds are dropped; the missing rest and start fields become null and the success ratio
        // defaults to 0.6.
        assertEquals(UserProfile("u", "u", 100, 50, null, null, null, DayOfTheWeek.Monday, 0.6), profile)
        val full = UserProfile.fromSnapshot(DocumentSnapshot("u", base + mapOf("restStartDate" to Timestamp(10, 0),
            "restFinishDate" to Timestamp(20, 0), "startedAt" to Timestamp(5, 0), "greenLightSuccessRatio" to 0.8, "weekStartsOn" to "xx")))
        assertEquals(listOf(5L, 10L, 20L), listOf(full.startedAt, full.restStartDate, full.restFinishDate))
        assertEquals(0.8, full.greenLightSuccessRatio, 0.0)
        // An unrecognised weekStartsOn code such as xx falls back to Sunday instead of failing.
        assertEquals(DayOfTheWeek.Sunday, full.weekStartsOn)

        // Required input is not defaulted: a snapshot with no data throws an Error, a Long ratio
        // is not converted to Double, and a missing weekStartsOn surfaces as a
        // NullPointerException.
        assertThrows(Error::class.java) { UserProfile.fromSnapshot(DocumentSnapshot("u", null)) }
        assertThrows(ClassCastException::class.java) { UserProfile.fromSnapshot(DocumentSnapshot("u", base + ("greenLightSuccessRatio" to 1L))) }
        assertThrows(NullPointerException::class.java) { UserProfile.fromSnapshot(DocumentSnapshot("u", base - "weekStartsOn")) }
    }
}
