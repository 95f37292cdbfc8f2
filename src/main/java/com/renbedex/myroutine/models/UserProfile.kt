/*
 * Holds a user's routine settings and builds them from a Firestore document, turning stored
 * Timestamps into epoch seconds and falling back to defaults for optional fields.
 */
package com.renbedex.myroutine.models

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.serialization.Serializable

@Serializable
data class UserProfile(
    val id: String? = null,
    val userUid: String,
    val updatedAt: Long,
    val createdAt: Long,
    val startedAt: Long? = null,
    val restStartDate: Long? = null,
    val restFinishDate: Long? = null,
    val weekStartsOn: DayOfTheWeek,
    val greenLightSuccessRatio: Double = 0.60
) {
    companion object {
        // Firestore timestamps are kept as epoch seconds
        fun fromSnapshot(doc: DocumentSnapshot) : UserProfile {
            // Throws Error rather than an Exception when the snapshot has no data, for example
            // when the document does not exist.
            val data = doc.data ?: throw Error("Document data dose not exists")
            val id = doc.id
            // Required fields: a missing or wrongly typed value makes the cast throw.
            val userUid = data["userUid"] as String
            val updatedAt = (data["updatedAt"] as Timestamp).seconds
            val createdAt = (data["createdAt"] as Timestamp).seconds
            // Optional dates become null when absent, and `.seconds` drops any sub-second part.
            val startedAt = (data["startedAt"] as Timestamp?)?.seconds
            val restStartDate = (data["restStartDate"] as Timestamp?)?.seconds
            val restFinishDate = (data["restFinishDate"] as Timestamp?)?.seconds
            val weekStartsOn = parseDayOfTheWeek(data["weekStartsOn"] as String)
            // A missing ratio falls back to 0.6, the same as the constructor default, but a
            // present value must be a Double or the cast throws.
            val greenLightSuccessRatio = data["greenLightSuccessRatio"]?.let { data["greenLightSuccessRatio"] as Double } ?: 0.6
            return UserProfile(
                id,
                userUid,
                updatedAt,
                createdAt,
                startedAt,
                restStartDate,
                restFinishDate,
                weekStartsOn,
                greenLightSuccessRatio
            )
        }
    }
}
