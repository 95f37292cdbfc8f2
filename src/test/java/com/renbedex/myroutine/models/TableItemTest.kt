/*
 * Checks how TableItem is built from the loosely typed map the server sends and how it becomes the
 * deep link a widget press fires. fromData maps lower-case status, variant and time strings onto
 * enums. getAppOpenUrl packs the base64 payloads and the variant into query parameters.
 */
package com.renbedex.myroutine.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TableItemTest {
    private val data = mapOf<String, Any>(
        "id" to "r1", "title" to "Run", "status" to "success", "routineVariant" to "time-stamp",
        "shortMemo" to "07:00", "longMemo" to "", "time" to listOf("morning", "night"), "date" to 1_700_000_000_000L,
        "base64EncodedRoutine" to "ab+/==", "base64EncodedRoutineRecord" to "cd/+",
    )

    @Test
    fun fromDataParsesTheServersMapAndFallsBackOnUnknownStatusAndVariant() {
        val item = TableItem.fromData(data)
        assertEquals(TableItemStatus.SUCCESS, item.status)
        assertEquals(RoutineVariant.TIME_STAMP, item.routineVariant)
        assertEquals(listOf(RoutineTime.MORNING, RoutineTime.NIGHT), item.time)
        assertEquals(TableItemVariant.ROUTINE_RECORD, item.variant)

        val odd = TableItem.fromData(data + mapOf("status" to "gone", "routineVariant" to "new-kind") - "base64EncodedRoutineRecord")
        assertEquals(TableItemStatus.DISABLED, odd.status)
        assertEquals(RoutineVariant.BASIC, odd.routineVariant)
        assertEquals(TableItemVariant.TODO, odd.variant)

        // Status and variant fall back on unknown names, but an unknown time name throws, and date
        // must be a Long, not an Int.
        assertThrows(IllegalArgumentException::class.java) { TableItem.fromData(data + ("time" to listOf("noon"))) }
        assertThrows(ClassCastException::class.java) { TableItem.fromData(data + ("date" to 5)) }
    }

    @Test
    fun appOpenUrlCarriesUrlSafePayloadsAndTheVariant() {
        val url = TableItem.fromData(data).getAppOpenUrl()
        assertEquals("myroutine", url.scheme)
        assertEquals("widgetaction", url.host)
        assertEquals("table_item_pressed", url.getQueryParameter("type"))
        assertEquals("ab-_", url.getQueryParameter("base64Routine"))
        assertEquals("cd_-", url.getQueryParameter("base64RoutineRecord"))
        assertEquals("", url.getQueryParameter("base64Todo"))
        assertEquals("routine", url.getQueryParameter("variant"))
    }
}
