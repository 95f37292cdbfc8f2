/*
 * Converts a daily traffic-light record to and from its stored form. fromSnapshot reads a
 * Firestore DocumentSnapshot whose times are Timestamps, while fromData reads a plain map whose
 * times are already Long epoch seconds. Both readers share parseLightColor and turn missing flags
 * into false. data() writes every field except the id back with Timestamps, and generateId derives
 * a UTC day string from date.
 */
package com.renbedex.myroutine.models

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import com.renbedex.myroutine.helpers.parseLongSafely
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.serialization.Serializable

/**
 * date, updatedAt and createdAt hold whole epoch seconds. Sub-second precision is dropped on read
 * and written back as zero nanoseconds.
 */
@Serializable
data class TrafficLight(
    val id: String?,
    val date: Long,
    val light: TrafficLightColor,
    val restRecordCount: Long,
    val successRecordCount: Long,
    val totalRecordCount: Long,
    val userUid: String,
    val isYellowLightToastShown: Boolean,
    val isGreenLightToastShown: Boolean,
    val isMorningRoutineCompleted: Boolean,
    val isDayRoutineCompleted: Boolean,
    val isNightRoutineCompleted: Boolean,
    val updatedAt: Long,
    val createdAt: Long,
    val isGreenLightStreakApplied: Boolean?
){

    companion object{

        /**
         * Uppercasing with Locale.ENGLISH lets the stored lowercase "green" match GREEN whatever
         * the device locale is. Any unknown name becomes EMPTY instead of throwing.
         */
        private fun parseLightColor(value: String): TrafficLightColor{
            return try {
                TrafficLightColor.valueOf(value.uppercase(Locale.ENGLISH))
            }catch (_: IllegalArgumentException) {
                TrafficLightColor.EMPTY
            }
        }

        /**
         * Each count goes through parseLongSafely and then !!, so a count it cannot turn into a
         * Long throws NullPointerException. The date, updatedAt and createdAt fields must be
         * Timestamps, and only their seconds part is kept.
         */
        fun fromSnapshot(doc: DocumentSnapshot): TrafficLight{
            // doc.data is null when the document does not exist. The thrown value is a Kotlin
            // Error, so a catch of Exception will not intercept it.
            val data = doc.data ?: throw Error("Document data dose not exists")

            // A missing or non-string light fails at the cast before parseLightColor runs, so only
            // unknown strings fall back to EMPTY.
            val light = parseLightColor(data["light"] as String)
            // An absent flag reads as null and becomes false in the constructor call. A value of
            // another type throws ClassCastException.
            val isYellowLightToastShown = data["isYellowLightToastShown"] as Boolean?
            val isGreenLightToastShown = data["isGreenLightToastShown"] as Boolean?
            val isMorningRoutineCompleted = data["isMorningRoutineCompleted"] as Boolean?
            val isDayRoutineCompleted = data["isDayRoutineCompleted"] as Boolean?
            val isNightRoutineCompleted = data["isNightRoutineCompleted"] as Boolean?
            val isGreenLightStreakApplied = data["isGreenLightStreakApplied"] as Boolean?


            return TrafficLight(
                id = doc.id,
                date = (data["date"] as Timestamp).seconds,
                light = light,
                restRecordCount = parseLongSafely(data["restRecordCount"])!!,
                successRecordCount = parseLongSafely(data["successRecordCount"])!!,
                totalRecordCount = parseLongSafely(data["totalRecordCount"])!!,
                userUid = data["userUid"] as String,
                isYellowLightToastShown = isYellowLightToastShown ?: false,
                isGreenLightToastShown = isGreenLightToastShown ?: false,
                isMorningRoutineCompleted = isMorningRoutineCompleted ?: false,
                isDayRoutineCompleted = isDayRoutineCompleted ?: false,
                isNightRoutineCompleted = isNightRoutineCompleted ?: false,
                updatedAt = (data["updatedAt"] as Timestamp).seconds,
                createdAt = (data["createdAt"] as Timestamp).seconds,
                isGreenLightStreakApplied = isGreenLightStreakApplied ?: false,
            )
        }

        /**
         * Expects id as a String and the times as boxed Long values, not the Timestamps that
         * data() produces. A boxed Integer also fails the Long cast. When createdAt is absent it
         * takes updatedAt, so updatedAt is required either way.
         */
        fun fromData(data: Map<String, Any?>): TrafficLight {
            val light = parseLightColor(data["light"] as String)
            val isYellowLightToastShown = data["isYellowLightToastShown"] as Boolean?
            val isGreenLightToastShown = data["isGreenLightToastShown"] as Boolean?
            val isMorningRoutineCompleted = data["isMorningRoutineCompleted"] as Boolean?
            val isDayRoutineCompleted = data["isDayRoutineCompleted"] as Boolean?
            val isNightRoutineCompleted = data["isNightRoutineCompleted"] as Boolean?
            val isGreenLightStreakApplied = data["isGreenLightStreakApplied"] as Boolean?

            return TrafficLight(
                id = data["id"] as String,
                date = data["date"] as Long,
                light = light,
                restRecordCount = parseLongSafely(data["restRecordCount"])!!,
                successRecordCount = parseLongSafely(data["successRecordCount"])!!,
                totalRecordCount = parseLongSafely(data["totalRecordCount"])!!,
                userUid = data["userUid"] as String,
                isYellowLightToastShown = isYellowLightToastShown ?: false,
                isGreenLightToastShown = isGreenLightToastShown ?: false,
                isMorningRoutineCompleted = isMorningRoutineCompleted ?: false,
                isDayRoutineCompleted = isDayRoutineCompleted ?: false,
                isNightRoutineCompleted = isNightRoutineCompleted ?: false,
                updatedAt = data["updatedAt"] as Long,
                // Falls back to updatedAt when no createdAt is present
                createdAt = (data["createdAt"] ?: data["updatedAt"]) as Long,
                isGreenLightStreakApplied = isGreenLightStreakApplied ?: false
            )
        }

    }

    /**
     * Formats in UTC so the id does not depend on the device time zone. For example, date 86399
     * gives "1970-01-01" and 86400 gives "1970-01-02".
     */
    fun generateId(): String {
        return Timestamp(date, 0).toDate().toInstant()
            .atZone(ZoneId.of("UTC")) // Convert Instant to ZonedDateTime
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
    }

    /**
     * The light is written lowercase, which parseLightColor reverses on read. The id is left out,
     * so the caller must supply the document key separately, for example from generateId.
     */
    fun data(): HashMap<String, Any?> {
        return hashMapOf(
            "date" to Timestamp(date, 0),
            "light" to light.name.lowercase(Locale.ENGLISH),
            "restRecordCount" to restRecordCount,
            "successRecordCount" to successRecordCount,
            "totalRecordCount" to totalRecordCount,
            "userUid" to userUid,
            "isYellowLightToastShown" to isYellowLightToastShown,
            "isGreenLightToastShown" to isGreenLightToastShown,
            "isMorningRoutineCompleted" to isMorningRoutineCompleted,
            "isDayRoutineCompleted" to isDayRoutineCompleted,
            "isNightRoutineCompleted" to isNightRoutineCompleted,
            "updatedAt" to Timestamp(updatedAt, 0),
            "createdAt" to Timestamp(createdAt, 0),
            "isGreenLightStreakApplied" to isGreenLightStreakApplied,
        )
    }

}
