/*
 * Maps the week-start setting between enum constants and their two-letter codes, with a parser
 * that never throws and always returns some day.
 */
package com.renbedex.myroutine.models

import kotlinx.serialization.Serializable

/**
 * value is the two-letter code stored under WEEK_START_ON and read back by parseDayOfTheWeek.
 */
@Serializable
enum class DayOfTheWeek(val value: String) {
    Sunday("SU"),
    Monday("MO"),
    Tuesday("TU"),
    Wednesday("WE"),
    Thursday("TH"),
    Friday("FR"),
    Saturday("SA")
}

/**
 * Non-string input and any unrecognised code, including lowercase like "mo", fall back to Sunday
 * rather than failing.
 */
fun parseDayOfTheWeek(value: Any?): DayOfTheWeek {
    if (value is String) {
        // The branches compare against literals rather than each constant's value, so a code added
        // to the enum also needs its own branch here, or it silently parses as Sunday.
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
