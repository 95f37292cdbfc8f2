package com.renbedex.myroutine.models

import kotlinx.serialization.Serializable

/**
 * Serialization writes constant names; value is the hyphenated string parseRoutineVariant accepts.
 */
@Serializable
enum class RoutineVariant(val value: String) {
    BASIC("basic"),
    EMOTION("emotion"),
    WEIGHT("weight"),
    STEP_COUNT("step-count"),

    PERIOD_CHALLENGE("period-challenge"),
    COUNT_CHALLENGE("count-challenge"),

    BOOK("book"),
    TIME_STAMP("time-stamp"),

    VOCABULARY("vocabulary")
}
