// Stand-in for Cloud Functions in region asia-northeast3 (the app's server): the five callables the
// app calls, computed for the signed-in user from the Firestore stand-in's documents.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.temporal.TemporalAdjusters
import java.util.Base64
import java.util.UUID
import org.json.JSONObject

class HttpsCallableResult(val data: Any?)

class HttpsCallableReference(private val functions: FirebaseFunctions, private val name: String) {
    fun call(): Task<HttpsCallableResult> = call(null)

    fun call(data: Any?): Task<HttpsCallableResult> = try {
        // Runs the function in-process and returns an already completed task holding the objects
        // as built, with no HTTPS request or JSON round trip as in Firebase's callables; data that
        // is not a map fails the task with a ClassCastException.
        Tasks.forResult(HttpsCallableResult(functions.run(name, data as Map<*, *>?)))
    } catch (e: Exception) {
        // Failures stay plain exceptions, some with a code name leading the message, whereas
        // Firebase fails a call with a FirebaseFunctionsException holding a code.
        Tasks.forException(e)
    }
}

class FirebaseFunctions private constructor(private val region: String) {
    fun getHttpsCallable(name: String) = HttpsCallableReference(this, name)

    internal fun run(name: String, data: Map<*, *>?): Any? {
        check(region == REGION) { "NOT_FOUND: no functions in $region" }
        val uid = FirebaseAuth.getInstance().uid ?: throw IllegalStateException("UNAUTHENTICATED")
        return when (name) {
            "getHomeTableItems" -> getHomeTableItems(uid, data!!)
            "setHomeTableItem" -> setHomeTableItem(uid, data!!)
            "getTrafficLights" -> getTrafficLights(uid, data!!)
            "isUserSubscribed" -> userSubscribed
            "exchangeAuthTokenForCustomToken" -> exchangeAuthTokenForCustomToken(uid, data!!)
            else -> throw IllegalArgumentException("NOT_FOUND: $name")
        }
    }

    private val db get() = FirebaseFirestore.getInstance()
    private fun profile(uid: String) = db.collection("users").document(uid).get().result.data
    private fun items(uid: String) = db.collection("users").document(uid).collection("table_items").documents()
    private fun lights(uid: String) = db.collection("users").document(uid).collection("traffic_lights")

    private fun utcDay(millis: Any?) = Instant.ofEpochMilli(millis as Long).atZone(ZoneOffset.UTC).toLocalDate()
    private fun itemDay(item: Map<String, Any?>) = Instant.ofEpochSecond(item["date"] as Long).atZone(ZoneId.systemDefault()).toLocalDate()

    private fun getHomeTableItems(uid: String, data: Map<*, *>): Map<String, Any?> {
        val day = utcDay(data["date"])
        val variants = data["visibleRoutineVariants"] as List<*>
        val visible = items(uid).mapNotNull { it.data }
            .filter { it["routineVariant"] == null || it["routineVariant"] in variants }
        val weekStartCode = profile(uid)?.get("weekStartsOn")
        val weekStart = WEEK_CODES.indexOf(weekStartCode).let { if (it < 0) DayOfWeek.SUNDAY else DayOfWeek.of(it + 1) }
        val first = day.with(TemporalAdjusters.previousOrSame(weekStart))
        return mapOf(
            "items" to visible.filter { itemDay(it) == day },
            "weeklyItems" to visible.filter { itemDay(it) in first..first.plusDays(6) },
            "base64EncodedTrafficLight" to encode(lights(uid).document(day.toString()).get().result.data ?: countLight(uid, day)),
        )
    }

    private fun setHomeTableItem(uid: String, data: Map<*, *>): Map<String, Any?> {
        val key = if (data["base64EncodedRoutineRecord"] != null) "base64EncodedRoutineRecord" else "base64EncodedTodo"
        val doc = items(uid).firstOrNull { it.data!![key] != null && it.data!![key] == data[key] }
            ?: throw IllegalArgumentException("NOT_FOUND: no item for that payload")
        val changes = listOf("status", "shortMemo", "longMemo", "emotions").associateWith { data[it] }
        db.collection("users").document(uid).collection("table_items").document(doc.id).set(changes, SetOptions.merge())
        val day = itemDay(doc.data!!)
        val light = countLight(uid, day)
        lights(uid).document(day.toString()).set(light, SetOptions.merge())
        return mapOf("base64EncodedTrafficLight" to encode(light))
    }

    /** That day's light from its items: rests count half, green from the profile's ratio (0.6 without). */
    private fun countLight(uid: String, day: LocalDate): Map<String, Any?> {
        val valid = items(uid).mapNotNull { it.data }.filter { itemDay(it) == day }
            .filter { (it["status"] as String).lowercase() !in listOf("disabled", "vacation", "inactive", "skip") }
        val success = valid.count { (it["status"] as String).lowercase() == "success" }.toLong()
        val rest = valid.count { (it["status"] as String).lowercase() == "rest" }.toLong()
        val green = profile(uid)?.get("greenLightSuccessRatio") as Double? ?: 0.6
        val ratio = (success + rest / 2) / valid.size.toDouble()
        val light = when {
            valid.isEmpty() -> "empty"
            ratio >= green -> "green"
            ratio >= green / 3 -> "yellow"
            else -> "red"
        }
        val now = Timestamp.now()
        return mapOf(
            "date" to Timestamp(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), 0),
            "light" to light,
            "restRecordCount" to rest,
            "successRecordCount" to success,
            "totalRecordCount" to valid.size.toLong(),
            "userUid" to uid,
            "updatedAt" to now,
            "createdAt" to (lights(uid).document(day.toString()).get().result.data?.get("createdAt") ?: now),
        )
    }

    private fun encode(light: Map<String, Any?>): String =
        Base64.getEncoder().encodeToString(JSONObject(light.mapValues { (_, v) -> if (v is Timestamp) v.seconds else v }).toString().toByteArray())

    private fun getTrafficLights(uid: String, data: Map<*, *>): Map<String, Any?> {
        val range = utcDay(data["startDate"])..utcDay(data["finishDate"])
        val rows = lights(uid).documents().filter { LocalDate.parse(it.id) in range }.map { doc ->
            doc.data!!.mapValues { (_, v) -> if (v is Timestamp) v.seconds else v } + ("id" to doc.id)
        }
        return mapOf("trafficLights" to rows)
    }

    /** Answers for the ID token of the signed-in user only. */
    private fun exchangeAuthTokenForCustomToken(uid: String, data: Map<*, *>): Map<String, Any?> {
        val token = FirebaseAuth.getInstance().getAccessToken(false).result.token
        require(data["firebaseAuthToken"] == token) { "PERMISSION_DENIED: token is not the signed-in user's" }
        return mapOf("idToken" to "custom-token:$uid", "refreshToken" to UUID.randomUUID().toString(), "expiresIn" to "3600")
    }

    companion object {
        private const val REGION = "asia-northeast3"
        private val WEEK_CODES = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")
        private val instances = HashMap<String, FirebaseFunctions>()

        /** Billing answer: not subscribed; only a test's own call sets it. */
        @Volatile
        var userSubscribed = false

        @JvmStatic
        @Synchronized
        fun getInstance(region: String): FirebaseFunctions = instances.getOrPut(region) { FirebaseFunctions(region) }
    }
}
