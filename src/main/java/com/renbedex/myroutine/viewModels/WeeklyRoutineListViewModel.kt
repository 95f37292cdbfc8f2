/*
 * Holds the data for a weekly routine list in one shared instance: a user profile, the week's
 * table items and the ids of routine-record items for the chosen date. The suspending initialize
 * fetches the profile and items from the two repositories, then writes them to the data
 * preferences through save. If any step throws, it sets errorOccurred and reloads the last saved
 * values through restore. The plain initialize only moves the date and clears the profile and
 * items. Values are cached as JSON strings under fixed preference keys, so save and restore must
 * agree on that encoding.
 */
package com.renbedex.myroutine.viewModels

import android.content.Context
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.helpers.initDataPrefs
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.TableItemVariant
import com.renbedex.myroutine.models.UserProfile
import com.renbedex.myroutine.models.WeeklyRoutineListWidgetUiModeColor
import com.renbedex.myroutine.repositories.TableItemRepository
import com.renbedex.myroutine.repositories.UserProfileRepository
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.time.LocalDate

@OptIn(ExperimentalSerializationApi::class)
class WeeklyRoutineListViewModel {

    companion object {
        /**
         * All callers share this one instance, so the state set by one initialize is what every
         * reader sees until the next call.
         */
        val sharedInstance = WeeklyRoutineListViewModel()
    }

    /**
     * Cleared only at the start of the fetching initialize, and set by a failed fetch or a failed
     * restore.
     */
    var errorOccurred = false
    var progress = false
    var uiModeColor: WeeklyRoutineListWidgetUiModeColor? = null
    var userProfile: UserProfile? = null

    private val userProfileRepository: UserProfileRepository = UserProfileRepository()
    private val tableItemRepository: TableItemRepository = TableItemRepository()
    private val crashlytics = Firebase.crashlytics

    private var weeklyTableItems: MutableList<TableItem> = mutableListOf()
    private var currentDateRoutineIds: MutableList<String> = mutableListOf()
    /**
     * Chaining atStartOfDay and toLocalDate gives back the same date, so this starts as today.
     */
    var currentDate: LocalDate = LocalDate.now().atStartOfDay().toLocalDate()

    /**
     * These return the live lists, not copies. Fetch and restore replace the lists with new ones,
     * so a reference kept across those calls no longer follows the current state.
     */
    val visibleTableItems: MutableList<TableItem>
        get() = weeklyTableItems
    val routineIds: MutableList<String>
        get() = currentDateRoutineIds

    /**
     * Routine ids and errorOccurred are left as they were.
     */
    fun initialize(localDate: LocalDate) {
        crashlytics.log("WeeklyRoutineListViewModel.initialize(localDate)")

        updateCurrentDate(localDate)
        userProfile = null
        weeklyTableItems = mutableListOf()
    }

    @ExperimentalSerializationApi
    suspend fun initialize(userUid: String, localDate: LocalDate, context: Context) {
        crashlytics.log("WeeklyRoutineListViewModel.initialize(userUid, localDate)")

        updateCurrentDate(localDate)
        try {
            errorOccurred = false
            // Profile and items must both be set before save runs. A failure in either skips save,
            // so the cache keeps its earlier contents.
            fetchUserProfile(userUid)
            fetchTableItems(currentDate)
            save(context)
        } catch (e: Exception) {
            crashlytics.log("WeeklyRoutineListViewModel.initialize() exception")
            crashlytics.recordException(e)
            errorOccurred = true

            // Fall back to the last cached state
            restore(context)
        }
    }

    @ExperimentalSerializationApi
    fun save(context: Context) {
        crashlytics.log("WeeklyRoutineListViewModel.save()")

        // Nothing is written for a null profile or an empty list, so a value saved earlier stays
        // in the preferences. apply commits the edit in the background.
        userProfile?.let {
            initDataPrefs(context)
                .edit()
                .putString("USER_PROFILE", Json.encodeToString(it))
                .putString("WEEK_START_ON", it.weekStartsOn.value)
                .apply()
        }

        if (weeklyTableItems.size > 0) {
            // Stored as a JSON list of individually encoded items
            initDataPrefs(context)
                .edit()
                .putString(
                    "WEEKLY_TABLE_ITEMS",
                    Json.encodeToString(weeklyTableItems.map { Json.encodeToString(it) })
                )
                .apply()
        }

        if (currentDateRoutineIds.size > 0) {
            initDataPrefs(context)
                .edit()
                .putString(
                    "WEEKLY_TABLE_ORDERED_ROUTINE_IDS",
                    Json.encodeToString(currentDateRoutineIds.toList())
                )
                .apply()
        }
    }

    @ExperimentalSerializationApi
    fun restore(context: Context) {
        crashlytics.log("WeeklyRoutineListViewModel.restore()")

        val dataPrefs = initDataPrefs(context)
        val weeklyTableItemsJsonList = dataPrefs.getString("WEEKLY_TABLE_ITEMS", null)
        val currentDateRoutineIdsJsonList =
            dataPrefs.getString("WEEKLY_TABLE_ORDERED_ROUTINE_IDS", null)
        val userProfileJson = dataPrefs.getString("USER_PROFILE", null)

        try {
            // Each key is decoded only if its string is present and non-empty. Otherwise the field
            // keeps its in-memory value.
            if (!weeklyTableItemsJsonList.isNullOrEmpty()) {
                weeklyTableItems = Json
                    .decodeFromString<List<String>>(weeklyTableItemsJsonList)
                    .map { Json.decodeFromString<TableItem>(it) }
                    .toMutableList()
            }

            if (!currentDateRoutineIdsJsonList.isNullOrEmpty()) {
                currentDateRoutineIds = Json
                    .decodeFromString<List<String>>(currentDateRoutineIdsJsonList).toMutableList()
            }

            if (!userProfileJson.isNullOrEmpty()) {
                userProfile = Json.decodeFromString(userProfileJson)
            }
        } catch (e: Exception) {
            crashlytics.recordException(e)

            // A failed load sets the flag too, and the next load clears it. Routine ids are not
            // reset and keep whatever was decoded before the failure.
            errorOccurred = true
            userProfile = null
            weeklyTableItems = listOf<TableItem>().toMutableList()
        }
    }

    private suspend fun fetchUserProfile(userUid: String) {
        crashlytics.log("WeeklyRoutineListViewModel.fetchUserProfile()")

        userProfile = userProfileRepository.get(userUid)
    }

    private suspend fun fetchTableItems(date: LocalDate) {
        crashlytics.log("WeeklyRoutineListViewModel.fetchTableItems()")

        // weeklyItems fill the visible list. The routine ids come from items, keeping only the
        // ROUTINE_RECORD variant in their given order: items with variants ROUTINE_RECORD, another
        // variant, then ROUTINE_RECORD yield two ids.
        val tableItemsResult = tableItemRepository.getItems(date)
        weeklyTableItems = tableItemsResult.weeklyItems.toMutableList()
        currentDateRoutineIds = tableItemsResult.items
            .filter { it.variant == TableItemVariant.ROUTINE_RECORD }
            .map { it.id }
            .toMutableList()
    }

    private fun updateCurrentDate(localDate: LocalDate) {
        crashlytics.log("WeeklyRoutineListViewModel.updateCurrentDate()")

        currentDate = localDate
    }
}
