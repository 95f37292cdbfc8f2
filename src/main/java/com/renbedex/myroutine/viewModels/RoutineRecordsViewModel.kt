package com.renbedex.myroutine.viewModels

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.helpers.initDataPrefs
import com.renbedex.myroutine.models.RoutineTime
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.TableItemStatus
import com.renbedex.myroutine.models.TableItemVariant
import com.renbedex.myroutine.models.UserProfile
import com.renbedex.myroutine.repositories.TableItemRepository
import com.renbedex.myroutine.repositories.UserProfileRepository
import com.renbedex.myroutine.widget.TodoFilterInfo
import java.time.LocalDate
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class RoutineRecordsViewModel {
    companion object {
        /**
         * One instance shared by all callers, so its filter settings and cached items are seen by
         * every caller that uses it; the constructor is still public, so separate instances can be
         * made.
         */
        val sharedInstance = RoutineRecordsViewModel()
    }

    private var encodedTrafficLight: String? = null
    var progress = false
    /**
     * Set to false at the start of the user-id initialize and to true by its catch or by a failing
     * submitTableItem; submitTableItem never clears it.
     */
    var errorOccurred = false
    /**
     * A null or true value shows every status; false keeps only items whose status is EMPTY.
     */
    var isSuccessRoutineVisible: Boolean? = null
    var todoFilterInfo: TodoFilterInfo? = null
    var userProfile: UserProfile? = null
    var currentDate: LocalDate = LocalDate.now().atStartOfDay().toLocalDate()
    var visibleTimes: List<RoutineTime> = listOf(RoutineTime.MORNING, RoutineTime.DAY, RoutineTime.NIGHT)
    private var tableItems: MutableList<TableItem> = mutableListOf()
    val visibleTableItems: List<TableItem>
        get() = tableItems
            .filter({ it.status != TableItemStatus.DISABLED && it.status != TableItemStatus.VACATION && it.status != TableItemStatus.SKIP })
            .filter({ it -> it.time.any { time -> visibleTimes.contains(time) } })
            .filter({ isSuccessRoutineVisible == null || isSuccessRoutineVisible == true || it.status == TableItemStatus.EMPTY })
            .filter({
                todoFilterInfo == null || todoFilterInfo == TodoFilterInfo.ALL || (if (todoFilterInfo == TodoFilterInfo.TODO_ONLY) it.variant == TableItemVariant.TODO else it.variant == TableItemVariant.ROUTINE_RECORD)
            })

    private val userProfileRepository = UserProfileRepository()
    private val tableItemRepository = TableItemRepository()
    private val crashlytics = Firebase.crashlytics

    fun initialize(localDate: LocalDate, context: Context) {
        crashlytics.log("RoutineRecordsViewModel.initialize(localDate)")
        this.currentDate = localDate.atStartOfDay().toLocalDate()
        val sharedPref: SharedPreferences = context.initDataPrefs()
        // Resets the cache: removes the profile and traffic light, and leaves an empty list so
        // getVisibleTableItems and visibleTableItems return nothing.
        tableItems = mutableListOf()
        with (sharedPref.edit()) {
            putString("USER_PROFILE", null)
            putString("TABLE_ITEMS", Json.encodeToString(mutableListOf<TableItem>()))
            putString("TRAFFIC_LIGHT", null)
            apply()
        }
    }

    @ExperimentalSerializationApi
    suspend fun initialize(userUid: String, localDate: LocalDate, context: Context) {
        crashlytics.log("RoutineRecordsViewModel.initialize(userUid, localDate)")
        this.currentDate = localDate.atStartOfDay().toLocalDate()
        try {
            errorOccurred = false
            this.fetchUserProfile(context, userUid)
            this.fetchTableItems(context, this.currentDate)
        } catch (exception: Exception) {
            crashlytics.log("RoutineRecordsViewModel.initialize() exception")
            crashlytics.recordException(exception)
            errorOccurred = true
        }
    }

    suspend fun submitTableItem(context: Context, item: TableItem) {
        crashlytics.log("RoutineRecordsViewModel.submitTableItem()")
        val sharedPref: SharedPreferences = context.initDataPrefs()
        val editor = sharedPref.edit()
        try {
            // Without a cached traffic light, take the one of the current day's items
            val trafficLight = encodedTrafficLight
                ?: tableItemRepository.getItems(currentDate).base64EncodedTrafficLight
            // A null traffic light throws here, and the catch below records it and rethrows, so the
            // item is not sent and nothing is stored.
            val response = tableItemRepository.setItem(item, trafficLight!!)

            with (editor) {
                // Only the returned traffic light is saved; neither item list changes here, so the
                // submitted item shows up only after a new fetch.
                putString("TRAFFIC_LIGHT", response.base64EncodedTrafficLight)
                apply()
            }
        } catch (exception: Exception) {
            crashlytics.recordException(exception)
            errorOccurred = true
            throw exception
        }
    }

    fun getVisibleTableItems(context: Context): List<TableItem> {
        val sharedPref: SharedPreferences = context.initDataPrefs()
        val encoded = sharedPref.getString("TABLE_ITEMS", null)
        // TABLE_ITEMS holds a JSON array of strings, each of them a JSON TableItem, as written by
        // fetchTableItems. A missing or empty value gives an empty list, and malformed data throws
        // from the decoder without being caught here.
        var tableItems = if (!encoded.isNullOrEmpty()) {
            Json.decodeFromString<List<String>>(encoded).map { json -> Json.decodeFromString<TableItem>(json) }.toMutableList()
        } else {
            mutableListOf()
        }

        return tableItems
            .filter({ it.status != TableItemStatus.DISABLED && it.status != TableItemStatus.VACATION && it.status != TableItemStatus.SKIP })
            .filter({ it -> it.time.any { time -> visibleTimes.contains(time) } })
            .filter({ isSuccessRoutineVisible == null || isSuccessRoutineVisible == true || it.status == TableItemStatus.EMPTY })
            .filter({
                todoFilterInfo == null || todoFilterInfo == TodoFilterInfo.ALL || (if (todoFilterInfo == TodoFilterInfo.TODO_ONLY) it.variant == TableItemVariant.TODO else it.variant == TableItemVariant.ROUTINE_RECORD)
            })
    }

    suspend fun fetchUserProfile(context: Context, userUid: String) {
        crashlytics.log("RoutineRecordsViewModel.fetchUserProfile()")
        this.userProfile = userProfileRepository.get(userUid)

        val sharedPref: SharedPreferences = context.initDataPrefs()
        with (sharedPref.edit()) {
            // Stored as JSON under USER_PROFILE, the key that the date-only initialize clears.
            putString("USER_PROFILE", Json.encodeToString(this@RoutineRecordsViewModel.userProfile))
            apply()
        }
    }

    suspend fun fetchTableItems(context: Context, date: LocalDate) {
        crashlytics.log("RoutineRecordsViewModel.fetchTableItems()")
        val response = tableItemRepository.getItems(date)
        // Memory is replaced at once, while apply() writes preferences in the background; the item
        // list and traffic light are saved together from the same response.
        tableItems = response.items.toMutableList()

        val sharedPref: SharedPreferences = context.initDataPrefs()
        with (sharedPref.edit()) {
            val encoded = response.items.toMutableList().map { item -> Json.encodeToString(item) }
            putString("TABLE_ITEMS", Json.encodeToString(encoded))
            putString("TRAFFIC_LIGHT", response.base64EncodedTrafficLight)
            apply()
        }
    }
}
