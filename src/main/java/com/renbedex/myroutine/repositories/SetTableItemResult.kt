/*
 * Carries the base64-encoded traffic light string returned when a table item is set.
 */
package com.renbedex.myroutine.repositories

data class SetTableItemResult(val base64EncodedTrafficLight: String)
