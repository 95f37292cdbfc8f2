/*
 * Picks traffic-light drawables and text colors for routine status, and builds one ColorStateList
 * per light color. The drawable and text-color functions both treat a day after today as "future"
 * before they look at the light. Every state list shares the same state array and uses one color
 * in all rows, so a tinted view shows that color whatever its state. The hex strings below feed
 * both the text-color function and the state lists.
 */
package com.renbedex.myroutine.helpers

import android.content.res.ColorStateList
import android.graphics.Color
import com.renbedex.myroutine.R
import com.renbedex.myroutine.models.TrafficLight
import com.renbedex.myroutine.models.TrafficLightColor

/**
 * A null light or a future day always gives the future drawable. Any light other than GREEN,
 * YELLOW or RED, such as OFF or EMPTY, falls through to the empty drawable.
 */
fun getTrafficLightDrawable(trafficLight: TrafficLight?, isAfterToday: Boolean): Int {
    if (trafficLight == null || isAfterToday) {
        return R.drawable.traffic_light_future
    }

    return if (trafficLight.light == TrafficLightColor.GREEN)
        R.drawable.traffic_light_green
    else if (trafficLight.light == TrafficLightColor.YELLOW)
        R.drawable.traffic_light_yellow
    else if (trafficLight.light == TrafficLightColor.RED)
        R.drawable.traffic_light_red
    else R.drawable.traffic_light_empty
}

/**
 * The future check comes first, so a future day gets gray60 (dark) or gray40 (light) even if its
 * light is colored. OFF and EMPTY get gray50 or gray30, and every other light gets white.
 */
fun getTrafficLightTextColor(
        trafficLight: TrafficLight,
        isAfterToday: Boolean,
        isDarkMode: Boolean,
): Int {
    if (isAfterToday) return Color.parseColor(
            if (isDarkMode) gray60
            else gray40
    )
    if (trafficLight.light == TrafficLightColor.OFF || trafficLight.light == TrafficLightColor.EMPTY) return Color.parseColor(
            if (isDarkMode) gray50 else gray30
    )
    return Color.parseColor(white)
}

/**
 * Mutable "#RRGGBB" strings passed to Color.parseColor. The state lists below read them once when
 * they are initialized, but getTrafficLightTextColor reads gray and white values on each call.
 */
var routineGreen60 = "#18CD71"
var lightYellow40 = "#FABD03"
var lightRed30 = "#FF4A4A"
var gray60 = "#7B8085"
var gray40 = "#B2B6BB"
var gray50 = "#93999F"
var gray30 = "#CBCFD3"
var gray20 = "#DCE0E4"
var gray10 = "#EDEFF0"
var gray80 = "#494D51"
var gray90 = "#34373A"
var white = "#FFFFFF"

/**
 * ColorStateList uses the first row that matches. Every view is either enabled or not enabled, so
 * the first two rows already match everything.
 */
val states = arrayOf(
        intArrayOf(android.R.attr.state_enabled),
        intArrayOf(-android.R.attr.state_enabled),
        intArrayOf(-android.R.attr.state_checked),
        intArrayOf(android.R.attr.state_pressed)
)

/**
 * Holds one color per row of states, and all four are the same, so the result is routineGreen60 in
 * any state.
 */
val greenLightColorStateList = ColorStateList(
        states, intArrayOf(
        Color.parseColor(routineGreen60),
        Color.parseColor(routineGreen60),
        Color.parseColor(routineGreen60),
        Color.parseColor(routineGreen60)
)
)

val yellowLightColorStateList = ColorStateList(
        states, intArrayOf(
        Color.parseColor(lightYellow40),
        Color.parseColor(lightYellow40),
        Color.parseColor(lightYellow40),
        Color.parseColor(lightYellow40)
)
)

val redLightColorStateList = ColorStateList(
        states, intArrayOf(
        Color.parseColor(lightRed30),
        Color.parseColor(lightRed30),
        Color.parseColor(lightRed30),
        Color.parseColor(lightRed30)
)
)

val emptyLightColorStateList = ColorStateList(
        states, intArrayOf(
        Color.parseColor(gray10),
        Color.parseColor(gray10),
        Color.parseColor(gray10),
        Color.parseColor(gray10)
)
)

/**
 * Color.TRANSPARENT in every state, which hides the tinted area completely.
 */
val transparentLightColorStateList = ColorStateList(
        states, intArrayOf(
        Color.TRANSPARENT,
        Color.TRANSPARENT,
        Color.TRANSPARENT,
        Color.TRANSPARENT
)
)
