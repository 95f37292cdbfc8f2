/*
 * Reads and writes per-user traffic light records in Firestore under users/{uid}/traffic_lights,
 * and fetches a month's worth of them through a callable function. get turns a Date into a
 * year-month-day id in the device's zone and reads that document, returning null when it is absent
 * or Firestore fails. set writes a traffic light under its own generated id with merge semantics
 * and a fresh updatedAt, without waiting for the write. getTrafficLights widens the given month to
 * whole Sunday-to-Saturday weeks and asks the server for every record in that range, sending
 * UTC-midnight millisecond timestamps.
 */
package com.renbedex.myroutine.repositories

import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.SetOptions
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.ktx.Firebase
import com.google.firebase.firestore.ktx.firestore
import com.renbedex.myroutine.models.TrafficLight
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.Date

class TrafficLightRepository {
    /**
     * Uses the same region as TableItemRepository and is created on first use.
     */
    private val functions: FirebaseFunctions by lazy { FirebaseFunctions.getInstance("asia-northeast3") }
    private val db: FirebaseFirestore = Firebase.firestore

    private fun getCollection(userUid: String): CollectionReference =
        db.collection("users").document(userUid).collection("traffic_lights")

    suspend fun get(userUid: String, targetDate: Date): TrafficLight? {
        // The id uses the device's default zone, while getTrafficLights works in UTC, so the two
        // can name different days near midnight.
        val id = getIdFromDate(targetDate)
        val doc = getCollection(userUid).document(id)
        return withContext(Dispatchers.IO) {
            try {
                val snapshot = doc.get().await()
                if (snapshot.exists()) TrafficLight.fromSnapshot(snapshot) else null
            } catch (e: FirebaseFirestoreException) {
                // Firestore errors become null, so callers cannot tell a failed read from a
                // missing document.
                return@withContext null
            }
        }
    }

    fun set(trafficLight: TrafficLight) {
        val id = trafficLight.generateId()
        val document = getCollection(trafficLight.userUid).document(id)
        try {
            // The returned task is not awaited, so a failed write is not reported here. Merge
            // keeps any stored fields that are absent from data().
            document.set(
                trafficLight.copy(updatedAt = Timestamp.now().seconds).data(),
                SetOptions.merge()
            )
        } catch (e: Error) {

        }
    }

    private fun getIdFromDate(date: Date): String {
        // The pattern gives a four-digit year, a two-digit month and a two-digit day, joined by
        // hyphens.
        return date.toInstant().atZone(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }

    suspend fun getTrafficLights(date: LocalDate): GetTrafficLightsResult {
        // Full calendar weeks covering the month: Sunday on/before the 1st to Saturday on/after the last day
        val startDate = date.with(TemporalAdjusters.firstDayOfMonth())
            .with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
        // For a 31-day month starting on a Wednesday, the start moves back 3 days to Sunday. The
        // finish (the last day is a Friday) moves forward 1 day, covering 35 days.
        val finishDate = date.with(TemporalAdjusters.lastDayOfMonth())
            .with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY))

        // All three dates are taken as UTC midnight and converted below from seconds to
        // milliseconds.
        val today = date.atStartOfDay(ZoneId.of("UTC"))
        val startDay = startDate.atStartOfDay(ZoneId.of("UTC"))
        val finishDay = finishDate.atStartOfDay(ZoneId.of("UTC"))

        val data = hashMapOf(
            "today" to today.toEpochSecond() * 1000,
            "startDate" to startDay.toEpochSecond() * 1000,
            "finishDate" to finishDay.toEpochSecond() * 1000
        )

        return withContext(Dispatchers.IO) {
            val response = functions.getHttpsCallable("getTrafficLights")
                .call(data)
                .await()

            val responseData = response.data as Map<*, *>
            // A missing "trafficLights" list, or an element that is not a map, makes the cast
            // throw out of this suspend call.
            val rows = (responseData["trafficLights"] as List<*>)
                .map { TrafficLight.fromData(it as Map<String, Any>) }

            GetTrafficLightsResult(rows)
        }
    }
}
