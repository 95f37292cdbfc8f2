/*
 * Serializable enum of traffic-light states, with EMPTY and OFF besides three colors.
 */
package com.renbedex.myroutine.models

import kotlinx.serialization.Serializable

@Serializable
enum class TrafficLightColor {
	EMPTY, RED, YELLOW, GREEN, OFF
}
