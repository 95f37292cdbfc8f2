/*
 * Holds one month of traffic-light entries for a screen and turns them into week rows, each with
 * at most one entry per weekday. Both initialize overloads set the month through
 * updateCurrentDate. The suspend overload loads entries and subscription status from the
 * repositories and writes the entries to preferences, and on any exception it reads the last saved
 * list back instead. getMappedWeekRowTrafficLights then keeps the entries from the current month
 * and groups them by locale week. The companion's single instance carries this state between
 * callers, and pristine becomes false once either initialize finishes.
 */
package com.renbedex.myroutine.viewModels

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.helpers.initDataPrefs
import com.renbedex.myroutine.helpers.parseEpochSecondsToLocalDate
import com.renbedex.myroutine.models.MappedTrafficLight
import com.renbedex.myroutine.models.TrafficLight
import com.renbedex.myroutine.repositories.SubscriptionRepository
import com.renbedex.myroutine.repositories.TrafficLightRepository
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.WeekFields
import java.util.Locale
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Traffic lights are saved as a whole; weekly entries are sorted chronologically and matched to weekdays by their dates
class MonthlyTrafficLightsViewModel {
    /**
     * Set only by fetchIsUserSubscribed, and reset to false by the date-only initialize.
     */
    var isUserSubscribed = false
    var progress = false
    var pristine = true

    /**
     * Set to true when restore cannot decode the saved value.
     */
    private var errorOccurred = false

    private val trafficLightRepository = TrafficLightRepository()
    private val subscriptionRepository = SubscriptionRepository()

    private val crashlytics: FirebaseCrashlytics = Firebase.crashlytics

    /**
     * Only the year and month of this date are used, by getMonthlyTrafficLights.
     */
    private var currentDate: LocalDate = LocalDate.now().atStartOfDay().toLocalDate()

    /**
     * Replaced as a whole by fetchTrafficLights or restore, never edited in place.
     */
    private var trafficLights: MutableList<TrafficLight> = emptyList<TrafficLight>().toMutableList()

    companion object {
        val sharedInstance = MonthlyTrafficLightsViewModel()
    }

    /**
     * Compares year and month only, so with currentDate 1 April an entry dated 31 March is dropped
     * and one dated 30 April is kept.
     */
    private fun getMonthlyTrafficLights(): List<TrafficLight> {
        return trafficLights.filter {
           (YearMonth.from(parseEpochSecondsToLocalDate(it.date)) == YearMonth.from(currentDate))
        }
    }

    fun getMappedWeekRowTrafficLights(): List<MappedTrafficLight> {
        // A month with no entries gives no rows at all, not one empty row.
        if (getMonthlyTrafficLights().isEmpty()) {
            return mutableListOf()
        }

        val sortedWeeklyLights = getMonthlyTrafficLights().sortedBy { it.date }

        var weekStartIndex = 0
        val mappedTrafficLights = mutableListOf<MappedTrafficLight>()
        // The list is sorted, so one week's entries sit together and advancing by the week's count
        // lands on the next week's first entry. For example, 3 entries in one week and 2 in the
        // next give weekStartIndex = 0, then 3, then 5, which stops the loop.
        while (weekStartIndex < sortedWeeklyLights.size) {
            // Week numbers follow the device locale, so a Sunday starts a new row where weeks
            // begin on Sunday but closes the row where weeks begin on Monday.
            val weekOfYearField = WeekFields.of(Locale.getDefault())

            val localDate = parseEpochSecondsToLocalDate(sortedWeeklyLights.get(weekStartIndex).date)
            val weekNumber = localDate.get(weekOfYearField.weekOfWeekBasedYear())
            // Counts every entry in the week, including two on the same day, so the count matches
            // the contiguous run in the sorted list.
            val filteredWeekData = sortedWeeklyLights.filter { parseEpochSecondsToLocalDate(it.date).get(weekOfYearField.weekOfWeekBasedYear()) == weekNumber }

            // Where two entries share a weekday, firstOrNull keeps the earlier one; a weekday
            // without an entry stays null.
            val sundayLight = filteredWeekData.firstOrNull { parseEpochSecondsToLocalDate(it.date).dayOfWeek == DayOfWeek.SUNDAY }
            val mondayLight = filteredWeekData.firstOrNull { parseEpochSecondsToLocalDate(it.date).dayOfWeek == DayOfWeek.MONDAY }
            val tuesdayLight = filteredWeekData.firstOrNull { parseEpochSecondsToLocalDate(it.date).dayOfWeek == DayOfWeek.TUESDAY }
            val wednesdayLight = filteredWeekData.firstOrNull { parseEpochSecondsToLocalDate(it.date).dayOfWeek == DayOfWeek.WEDNESDAY }
            val thursdayLight = filteredWeekData.firstOrNull { parseEpochSecondsToLocalDate(it.date).dayOfWeek == DayOfWeek.THURSDAY }
            val fridayLight = filteredWeekData.firstOrNull { parseEpochSecondsToLocalDate(it.date).dayOfWeek == DayOfWeek.FRIDAY }
            val saturdayLight = filteredWeekData.firstOrNull { parseEpochSecondsToLocalDate(it.date).dayOfWeek == DayOfWeek.SATURDAY }

            val mappedTrafficLight = MappedTrafficLight(
                sun = sundayLight,
                mon = mondayLight,
                tue = tuesdayLight,
                wed = wednesdayLight,
                thu = thursdayLight,
                fri = fridayLight,
                sat = saturdayLight
            )

            mappedTrafficLights.add(mappedTrafficLight)

            // Advancing by the full count, not by the number of days filled, skips duplicate
            // same-day entries too.
            weekStartIndex += filteredWeekData.size
        }

        return mappedTrafficLights
    }

    fun initialize(localDate: LocalDate) {
        crashlytics.log("MonthlyTrafficLightsViewModel.initialize(localDate)")
        updateCurrentDate(localDate)

        // No fetch happens on this path, so any previously loaded lights remain while the user is
        // treated as not subscribed.
        isUserSubscribed = false

        pristine = false
    }

    @ExperimentalSerializationApi
    suspend fun initialize(
        userUid: String,
        localDate: LocalDate,
        context: Context,
    ) {
        crashlytics.log("MonthlyTrafficLightsViewModel.initialize(userUid, localDate)")
        updateCurrentDate(localDate)

        // If the entries load but the subscription call throws, restore replaces the fresh entries
        // whenever a saved list exists.
        try {
            fetchTrafficLights(currentDate)
            fetchIsUserSubscribed()

            // save to prefs
            save(context)
        } catch (error: Exception) {
            crashlytics.recordException(error)
            // fall back onto last local save

            restore(context)
        }

        pristine = false
    }

    @ExperimentalSerializationApi
    fun save(context: Context) {
        crashlytics.log("MonthlyTrafficLightsViewModel.save()")

        // An empty list is not written, so an earlier non-empty save stays in preferences.
        if (trafficLights.size > 0) {
            val prefs = context.initDataPrefs()
            val editor = prefs.edit()

            // map to string list
            val stringTrafficLightsList = trafficLights.map { Json.encodeToString(it) }

            // save entry as a string list
            editor.putString("MONTHLY_TRAFFIC_LIGHTS", Json.encodeToString(stringTrafficLightsList))

            // apply queues the write without waiting for it to finish.
            editor.apply()
        }
    }

    @ExperimentalSerializationApi
    fun restore(context: Context) {
        crashlytics.log("MonthlyTrafficLightsViewModel.restore()")

        val prefs = context.initDataPrefs()
        val trafficLightsString = prefs.getString("MONTHLY_TRAFFIC_LIGHTS", null)

        try {
            // A missing or empty key leaves the current entries untouched.
            if (!trafficLightsString.isNullOrEmpty()) {
                val stringTrafficLightsList: List<String> = Json.decodeFromString(trafficLightsString)

                trafficLights = stringTrafficLightsList.map {
                    Json.decodeFromString<TrafficLight>(it)
                }.toMutableList()
            }
        } catch (error: Exception) {
            // Any decode failure clears the entries instead of keeping a partly decoded list.
            crashlytics.recordException(error)
            errorOccurred = true
            trafficLights = emptyList<TrafficLight>().toMutableList()
        }
    }

    private suspend fun fetchTrafficLights(date: LocalDate) {
        crashlytics.log("MonthlyTrafficLightsViewModel.fetchtrafficLights()")
        val trafficLights = trafficLightRepository.getTrafficLights(date)

        // The qualified this is needed because the local val of the same name shadows the
        // property.
        this@MonthlyTrafficLightsViewModel.trafficLights = trafficLights.trafficLights.toMutableList()
    }

    private suspend fun fetchIsUserSubscribed() {
        crashlytics.log("MonthlyTrafficLightsViewModel.fetchIsUserSubscribed()")
        val data = subscriptionRepository.isUserSubscribed()

        isUserSubscribed = data.isSubscribed
    }

    private fun updateCurrentDate(localDate: LocalDate) {
        crashlytics.log("MonthlyTrafficLightsViewModel.updateCurrentDate()")
        currentDate = localDate
    }
}
