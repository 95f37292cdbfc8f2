/*
 * Restores which routine times are visible from data preferences, falling back to morning, day and
 * night when nothing usable is stored.
 */
package com.renbedex.myroutine.models

import android.content.Context
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.renbedex.myroutine.helpers.initDataPrefs
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

data class TimeFilter(var visibleTimes: List<RoutineTime>) {

	companion object {

		private val crashlytics = Firebase.crashlytics
		fun initialize(context: Context): List<RoutineTime> {

			var visibleTimes: List<RoutineTime> =
				listOf(RoutineTime.MORNING, RoutineTime.DAY, RoutineTime.NIGHT)

			val timeFilterSerialized =
				initDataPrefs(context).getString("VISIBLE_TIME", null)

			try {
				// A null or empty value keeps the default; otherwise the stored JSON array of enum
				// names is mapped through valueOf.
				if (timeFilterSerialized != null && timeFilterSerialized.isNotEmpty()) {
					visibleTimes =
						Json.decodeFromString<List<String>>(timeFilterSerialized).map { time ->
							RoutineTime.valueOf(time)
						}.toMutableList()
				}
			} catch (e: Exception) {
				// Bad JSON or an unknown name is recorded, and the default list stays, because
				// visibleTimes is reassigned only after decoding fully succeeds.
				crashlytics.recordException(e)
			}

			return visibleTimes
		}
	}
}
