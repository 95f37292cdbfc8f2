/*
 * Keeps one day's table items and the user profile in memory for a traffic-light screen, loading
 * them from repositories and caching the items in data preferences. initialize sets the date,
 * fetches the items and then the profile, and then saves the items. If any of these steps throws,
 * it restores the items from the cache instead. Callers share the state through sharedInstance.
 */
package com.renbedex.myroutine.viewModels

import android.content.Context
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.helpers.initDataPrefs
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.UserProfile
import com.renbedex.myroutine.repositories.TableItemRepository
import com.renbedex.myroutine.repositories.UserProfileRepository
import java.time.LocalDate
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class TodayTrafficLightViewModel {
    companion object {
        /**
         * A single shared instance, so every caller reads and writes the same userProfile and
         * tableItems.
         */
        val sharedInstance: TodayTrafficLightViewModel =
            TodayTrafficLightViewModel()
    }

    var userProfile: UserProfile? = null
    var tableItems: MutableList<TableItem> = mutableListOf();
    var progress: Boolean = false

    private val tableItemRepository: TableItemRepository =
        TableItemRepository()

    private val userProfileRepository: UserProfileRepository =
        UserProfileRepository()

    private val crashlytics = Firebase.crashlytics

    /**
     * Starts as today's date; initialize replaces it before fetching.
     */
    private var currentDate = LocalDate.now().atStartOfDay().toLocalDate()

    private var errorOccurred = false

    @ExperimentalSerializationApi
    suspend fun initialize(
        userUid: String,
        localDate: LocalDate,
        context: Context
    ) {
        crashlytics.log("TodayTrafficLightViewModel.initialize(userUid, localDate)")

        // Must run before fetchTableItems, which is passed currentDate.
        updateCurrentDate(localDate)

        try {
            // Items are fetched before the profile, so a failing profile fetch leaves the new
            // items in place, skips save, and then restore overwrites them only if the cache is
            // non-empty.
            fetchTableItems(currentDate)
            fetchUserProfile(userUid)
            save(context)
        } catch (exception: Exception) {
            crashlytics.recordException(exception)
            restore(context)
        }
    }

    @ExperimentalSerializationApi
    fun save(
        context: Context
    ) {
        crashlytics.log("TodayTrafficLightViewModel.save()")

        // An empty list writes nothing, so the previously cached items survive.
        if (tableItems.count() > 0) {
            val editor = context.initDataPrefs().edit()
            // Encodes twice: each item becomes JSON text, then the list of those texts becomes a
            // JSON array, so two items are stored as an array of two strings.
            editor.putString(
                "TABLE_ITEMS", Json.encodeToString(
                    tableItems.map { Json.encodeToString(it) }
                )
            )
            editor.apply()
        }
    }

    @ExperimentalSerializationApi
    fun restore(
        context: Context
    ) {
        crashlytics.log("TodayTrafficLightViewModel.restore()")

        val prefs = context.initDataPrefs()
        val tableItems = prefs.getString("TABLE_ITEMS", null)

        try {
            // A missing or empty cache leaves tableItems and userProfile as they were.
            if (!tableItems.isNullOrEmpty()) {
                this.tableItems = Json
                    .decodeFromString<List<String>>(tableItems)
                    .map { Json.decodeFromString<TableItem>(it) }
                    .toMutableList()
            }
        } catch (exception: Exception) {
            crashlytics.recordException(exception)

            // A cache that cannot be decoded clears both the profile and the items.
            errorOccurred = true
            userProfile = null
            this.tableItems = listOf<TableItem>().toMutableList()
        }
    }

    private suspend fun fetchUserProfile(
        userUid: String
    ) {
        crashlytics.log("TodayTrafficLightViewModel.fetchUserProfile()")

        userProfile = userProfileRepository.get(userUid)
    }

    private suspend fun fetchTableItems(
        date: LocalDate
    ) {
        crashlytics.log("TodayTrafficLightViewModel.fetchTableItems()")

        tableItems = tableItemRepository
            .getItems(date)
            .items
            .toMutableList()
    }

    private fun updateCurrentDate(localDate: LocalDate) {
        crashlytics.log("TodayTrafficLightViewModel.updateCurrentDate()")

        currentDate = localDate
    }
}
