package com.renbedex.myroutine.widget.routineListWidget

import android.content.Context
import com.renbedex.myroutine.helpers.initConfigPrefs
import com.renbedex.myroutine.helpers.initDataPrefs
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.TableItemStatus
import com.renbedex.myroutine.models.TableItemVariant
import com.renbedex.myroutine.models.TimeFilter
import com.renbedex.myroutine.widget.TodoFilterInfo
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Returns the items the list widget shows. Any failure while decoding the stored list gives an
 * empty list instead of an exception.
 */
fun getVisibleItem(context: Context): List<TableItem> {
    val dataPrefs = context.initDataPrefs()
    val tableItems = dataPrefs.getString("TABLE_ITEMS", null)
    val configPrefs = context.initConfigPrefs()
    val successRoutinesIsVisible =
        configPrefs.getBoolean("SUCCESS_ROUTINE_VISIBLE", true)
    val filterInfo =
        configPrefs.getString("TODO_FILTER_INFO", "ALL")
    val ti = TodoFilterInfo.valueOf(filterInfo ?: "ALL")

    return try {
        tableItems?.let {
            if (it.isNotEmpty()) {
                // An item is kept when at least one of its time entries is among these filters.
                val filters = TimeFilter.initialize(context)

                // The stored format is a JSON array of strings, and each string is itself a
                // JSON-encoded TableItem, so every item is decoded twice.
                Json.decodeFromString<List<String>>(it).map { i ->

                    Json.decodeFromString<TableItem>(i)

                }.filter { tableItem -> tableItem.status != TableItemStatus.DISABLED && tableItem.status != TableItemStatus.VACATION && tableItem.status != TableItemStatus.SKIP }
                    .filter { tableItem -> tableItem.time.any { filters.contains(it) } }
                    .filter { tableItem -> successRoutinesIsVisible || tableItem.status == TableItemStatus.EMPTY }
                    .filter { tableItem ->
                        ti == TodoFilterInfo.ALL || (
                                if (ti == TodoFilterInfo.TODO_ONLY) {
                                    tableItem.variant == TableItemVariant.TODO
                                } else {
                                    tableItem.variant == TableItemVariant.ROUTINE_RECORD
                                }
                                )
                    }
                    .toMutableList()
            } else {
                // A missing string and an empty string both give an empty list.
                emptyList()
            }
        } ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }
}
