/*
 * Wraps the list of traffic lights returned by a repository fetch.
 */
package com.renbedex.myroutine.repositories

import com.renbedex.myroutine.models.TrafficLight

data class GetTrafficLightsResult(val trafficLights: List<TrafficLight>)
