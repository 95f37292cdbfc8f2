/*
 * One nullable TrafficLight per weekday, Sunday first; null leaves that day without a value.
 */
package com.renbedex.myroutine.models

data class MappedTrafficLight(
    val sun: TrafficLight?,
    val mon: TrafficLight?,
    val tue: TrafficLight?,
    val wed: TrafficLight?,
    val thu: TrafficLight?,
    val fri: TrafficLight?,
    val sat: TrafficLight?
)
