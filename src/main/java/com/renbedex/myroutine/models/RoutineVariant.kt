/*
 * Routine kinds with their string codes, plus a lenient parser that turns any input into a
 * variant.
 */
package com.renbedex.myroutine.models

import kotlinx.serialization.Serializable

/**
 * parseRoutineVariant matches the string value, but kotlinx serialization writes the constant
 * name, e.g. STEP_COUNT, not "step-count".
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

/**
 * "track" is accepted as an alias for EMOTION. Any other unknown string, e.g. "abc", returns BASIC
 * instead of throwing.
 */
fun parseRoutineVariant(value: Any?): RoutineVariant {
    if (value is String) {
        return when (value) {
            "basic" -> RoutineVariant.BASIC
            "track" -> RoutineVariant.EMOTION
            "emotion" -> RoutineVariant.EMOTION

            "weight" -> RoutineVariant.WEIGHT

            "step-count" -> RoutineVariant.STEP_COUNT

            "period-challenge" -> RoutineVariant.PERIOD_CHALLENGE

            "count-challenge" -> RoutineVariant.COUNT_CHALLENGE

            "book" -> RoutineVariant.BOOK
            "time-stamp" -> RoutineVariant.TIME_STAMP

            "vocabulary" -> RoutineVariant.VOCABULARY

            else -> RoutineVariant.BASIC
        }
    }

    // Non-string input, including null, also falls back to BASIC.
    return RoutineVariant.BASIC
}
