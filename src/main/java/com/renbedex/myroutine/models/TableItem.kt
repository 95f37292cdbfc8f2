/*
 * Models one widget table entry that is built from a loosely typed map and turned into a deep link
 * into the app. fromData casts each map entry to its field type and maps the status text through
 * parseStatus. getAppOpenUrl reads the four optional Base64 payloads, rewrites each into URL-safe
 * form and appends a variant chosen by which payloads are present.
 */
package com.renbedex.myroutine.models

import android.net.Uri
import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable
data class TableItem(
    val id: String,
    val title: String,
    val status: TableItemStatus,
    val routineVariant: RoutineVariant,
    val shortMemo: String,
    val longMemo: String,
    val time: List<RoutineTime>,
    val icon: String? = null,
    val date: Long,
    val successCount: Int? = null,
    val emotions: List<String>? = null,
    val base64EncodedRoutine: String? = null,
    val base64EncodedRoutineRecord: String? = null,
    val base64EncodedTodo: String? = null,
    val base64EncodedRoutineRecordTemplate: String? = null,
) {
    companion object {
        private fun parseStatus(value: String): TableItemStatus {
            return try {
                // Uppercasing with Locale.ENGLISH makes the match case-insensitive whatever the
                // device locale, so "disabled" yields DISABLED.
                TableItemStatus.valueOf(value.uppercase(Locale.ENGLISH))
            } catch (e: IllegalArgumentException) {
                // Any unrecognized text, such as "foo", falls back to DISABLED instead of failing
                // the whole parse.
                TableItemStatus.DISABLED
            }
        }

        /**
         * Required keys such as id, title, shortMemo, longMemo and date must be present with
         * exactly the cast type, or the unchecked cast throws; optional keys may be absent and
         * become null.
         */
        fun fromData(data: Map<String, Any>): TableItem {
            return TableItem(
                time = (data["time"] as List<*>).map {
                    RoutineTime.valueOf(it.toString().uppercase(Locale.ENGLISH))
                },
                id = data["id"] as String,
                title = data["title"] as String,
                status = parseStatus(data["status"] as String),
                routineVariant = parseRoutineVariant(data["routineVariant"] as String?),
                icon = data["icon"] as String?,
                shortMemo = data["shortMemo"] as String,
                longMemo = data["longMemo"] as String,
                successCount = data["successCount"] as Int?,
                emotions = data["emotions"] as List<String>?,
                date = data["date"] as Long,
                base64EncodedRoutine = data["base64EncodedRoutine"] as String?,
                base64EncodedRoutineRecord = data["base64EncodedRoutineRecord"] as String?,
                base64EncodedTodo = data["base64EncodedTodo"] as String?,
                base64EncodedRoutineRecordTemplate = data["base64EncodedRoutineRecordTemplate"] as String?,
            )
        }
    }

    /**
     * A missing payload is sent as an empty parameter value, so every key always appears in the
     * query.
     */
    fun getAppOpenUrl(): Uri {
        return Uri.parse(
            "myroutine://widgetaction?" +
                    "type=table_item_pressed&" +
                    "base64Routine=${getURLCompatible(base64EncodedRoutine ?: "")}&" +
                    "base64RoutineRecordTemplate=${getURLCompatible(base64EncodedRoutineRecordTemplate ?: "")}&" +
                    "base64RoutineRecord=${getURLCompatible(base64EncodedRoutineRecord ?: "")}&" +
                    "base64Todo=${getURLCompatible(base64EncodedTodo ?: "")}&" +
                    "variant=${variant.value}"
        )
    }

    val variant: TableItemVariant get() {
        base64EncodedRoutineRecord?.run {
            return TableItemVariant.ROUTINE_RECORD
        }
        return TableItemVariant.TODO
    }

    /**
     * Maps standard Base64 to the URL-safe alphabet and drops padding, so "ab+/==" becomes "ab-_".
     */
    private fun getURLCompatible(base64String: String): String {
        return base64String.replace("+", "-")
            .replace("/", "_")
            .replace("=", "")
    }
}
