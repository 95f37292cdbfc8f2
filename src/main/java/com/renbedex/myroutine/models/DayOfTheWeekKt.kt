package com.renbedex.myroutine.models

/**
 * Non-string input and any unrecognised code, including lowercase like "mo", fall back to Sunday
 * rather than failing.
 */
fun parseDayOfTheWeek(value: Any?): DayOfTheWeek {
    if (value is String) {
        return when (value) {
            "MO" -> DayOfTheWeek.Monday
            "TU" -> DayOfTheWeek.Tuesday
            "WE" -> DayOfTheWeek.Wednesday

            "TH" -> DayOfTheWeek.Thursday
            "FR" -> DayOfTheWeek.Friday
            "SA" -> DayOfTheWeek.Saturday
            "SU" -> DayOfTheWeek.Sunday

            else -> DayOfTheWeek.Sunday
        }
    }

    return DayOfTheWeek.Sunday
}
