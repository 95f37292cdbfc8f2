/*
 * Serializable set of three times of day: morning, day and night.
 */
package com.renbedex.myroutine.models

import kotlinx.serialization.Serializable

@Serializable
enum class RoutineTime {
    MORNING,
    DAY,
    NIGHT
}
