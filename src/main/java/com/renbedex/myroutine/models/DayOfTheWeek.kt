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
