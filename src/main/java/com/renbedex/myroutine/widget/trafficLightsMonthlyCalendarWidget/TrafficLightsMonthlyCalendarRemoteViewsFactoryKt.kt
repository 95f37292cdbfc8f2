package com.renbedex.myroutine.widget.trafficLightsMonthlyCalendarWidget

import android.view.View
import android.widget.RemoteViews

import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.getTrafficLightDrawable
import com.renbedex.myroutine.helpers.getTrafficLightTextColor
import com.renbedex.myroutine.helpers.parseEpochSecondsToLocalDate
import com.renbedex.myroutine.models.MappedTrafficLight

import java.time.LocalDate
import java.time.ZoneId

/**
 * Fills the seven weekday cells of one week row, Sunday first. A null day hides its cell with
 * GONE. Otherwise the cell shows the day of month, with a text colour and background chosen from
 * the traffic light and from whether that day lies after today.
 */
fun RemoteViews.setTrafficLightRowView(
    mappedTrafficLight: MappedTrafficLight,
    isDarkMode: Boolean
) {
    // Visibility is set in both branches so that a cell hidden by an earlier apply is shown again.
    // The same pattern repeats for every weekday below.
    if (mappedTrafficLight.sun != null) {
        // date is in epoch seconds. Only the day of month is kept, so days from different months
        // show the same number.
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.sun.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_sun, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_sun,
            getTrafficLightTextColor(mappedTrafficLight.sun, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_sun, View.VISIBLE)
        // RemoteViews can call view setters only by name. This invokes setBackgroundResource with
        // the drawable resource id.
        setInt(
            R.id.traffic_light_monthly_calendar_week_sun,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.sun, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_sun, View.GONE)
    }

    if (mappedTrafficLight.mon != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.mon.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_mon, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_mon,
            getTrafficLightTextColor(mappedTrafficLight.mon, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_mon, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_mon,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.mon, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_mon, View.GONE)
    }

    if (mappedTrafficLight.tue != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.tue.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_tue, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_tue,
            getTrafficLightTextColor(mappedTrafficLight.tue, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_tue, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_tue,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.tue, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_tue, View.GONE)
    }

    if (mappedTrafficLight.wed != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.wed.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_wed, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_wed,
            getTrafficLightTextColor(mappedTrafficLight.wed, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_wed, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_wed,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.wed, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_wed, View.GONE)
    }

    if (mappedTrafficLight.thu != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.thu.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_thu, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_thu,
            getTrafficLightTextColor(mappedTrafficLight.thu, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_thu, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_thu,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.thu, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_thu, View.GONE)
    }

    if (mappedTrafficLight.fri != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.fri.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_fri, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_fri,
            getTrafficLightTextColor(mappedTrafficLight.fri, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_fri, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_fri,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.fri, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_fri, View.GONE)
    }

    if (mappedTrafficLight.sat != null) {
        val dayOfMonth = parseEpochSecondsToLocalDate(mappedTrafficLight.sat.date).dayOfMonth
        setTextViewText(R.id.traffic_light_monthly_calendar_week_sat, dayOfMonth.toString())
        setTextColor(
            R.id.traffic_light_monthly_calendar_week_sat,
            getTrafficLightTextColor(mappedTrafficLight.sat, isAfterToday(dayOfMonth), isDarkMode)
        )
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_sat, View.VISIBLE)
        setInt(
            R.id.traffic_light_monthly_calendar_week_sat,
            "setBackgroundResource",
            getTrafficLightDrawable(mappedTrafficLight.sat, isAfterToday(dayOfMonth))
        )
    } else {
        setViewVisibility(R.id.traffic_light_monthly_calendar_week_sat, View.GONE)
    }
}

/**
 * Compares day-of-month numbers only, against today in the system time zone, and ignores month and
 * year. If today is the 10th, 15 gives true while 10 and 3 give false, whatever month those days
 * belong to. The clock is read on every call, so two calls on either side of midnight can
 * disagree.
 */
fun isAfterToday(dayOfDate: Int): Boolean {
    return dayOfDate > LocalDate.now(ZoneId.systemDefault()).dayOfMonth
}
