/*
 * Loads and saves the home table's items through two Firebase callable functions, sharing one
 * lazily created client for the "asia-northeast3" region. getItems sends the chosen day as a
 * UTC-midnight millisecond timestamp, along with the routine variant values to show. It parses the
 * response into daily items, weekly items and an encoded traffic light. setItem sends one item's
 * encoded fields and the current encoded traffic light. It returns the traffic light string that
 * the server sends back. Both calls run the network wait on the IO dispatcher.
 */
package com.renbedex.myroutine.repositories

import com.google.firebase.functions.FirebaseFunctions
import com.renbedex.myroutine.models.RoutineVariant
import com.renbedex.myroutine.models.TableItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.time.LocalDate
import java.time.ZoneId

class TableItemRepository {
    /**
     * Built on first use rather than at construction, then reused by both methods.
     */
    private val functions: FirebaseFunctions by lazy { FirebaseFunctions.getInstance("asia-northeast3") }

    suspend fun getItems(date: LocalDate): GetTableItemsResult {
        // The device time zone is ignored; seconds times 1000 gives milliseconds, so a day 1 day
        // after the epoch sends 86400 × 1000 = 86400000.
        val timestamp = date.atStartOfDay(ZoneId.of("UTC")).toEpochSecond() * 1000

        // Only the nine variant values listed here are sent; variants left out of this list are
        // not requested.
        val data = hashMapOf(
            "date" to timestamp,
            "visibleRoutineVariants" to listOf(
                RoutineVariant.PERIOD_CHALLENGE.value,
                RoutineVariant.COUNT_CHALLENGE.value,
                RoutineVariant.STEP_COUNT.value,
                RoutineVariant.WEIGHT.value,
                RoutineVariant.BOOK.value,
                RoutineVariant.BASIC.value,
                RoutineVariant.EMOTION.value,
                RoutineVariant.TIME_STAMP.value,
                RoutineVariant.VOCABULARY.value,
            )
        )

        return withContext(Dispatchers.IO) {
            val snapshot = functions.getHttpsCallable("getHomeTableItems")
                .call(data)
                .await()

            // A missing or differently typed field makes one of these casts throw, and the
            // exception leaves getItems instead of producing a partial result.
            val snapshotData = snapshot.data as Map<*, *>
            val rows = (snapshotData["items"] as List<*>)
                .map { TableItem.fromData(it as Map<String, Any>) }
            val weeklyItems = (snapshotData["weeklyItems"] as List<*>)
                .map { TableItem.fromData(it as Map<String, Any>) }
            val base64EncodedTrafficLight = snapshotData["base64EncodedTrafficLight"] as String
            GetTableItemsResult(rows, weeklyItems, base64EncodedTrafficLight)
        }
    }

    suspend fun setItem(
        item: TableItem, encodedTrafficLight: String,
    ): SetTableItemResult {
        val data = hashMapOf(
            "base64EncodedRoutine" to item.base64EncodedRoutine,
            "base64EncodedRoutineRecord" to item.base64EncodedRoutineRecord,
            "base64EncodedTodo" to item.base64EncodedTodo,
            "base64EncodedTrafficLight" to encodedTrafficLight,
            "status" to item.status.toString().lowercase(),
            "shortMemo" to item.shortMemo,
            "longMemo" to item.longMemo,
            "emotions" to item.emotions,
        )

        return withContext(Dispatchers.IO) {
            val snapshot = functions.getHttpsCallable("setHomeTableItem")
               .call(data)
                .await()

            val snapshotData = snapshot.data as Map<*, *>
            // The caller receives the server's traffic light string, not the one it passed in.
            val trafficLight = snapshotData["base64EncodedTrafficLight"] as String
            SetTableItemResult(trafficLight)
        }
    }
}
