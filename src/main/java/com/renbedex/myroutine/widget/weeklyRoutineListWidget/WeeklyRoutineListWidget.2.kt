package com.renbedex.myroutine.widget.weeklyRoutineListWidget

import android.content.Context

import com.renbedex.myroutine.R
import com.renbedex.myroutine.models.DayOfTheWeek

/**
 * The when covers every DayOfTheWeek value, so no else branch is needed; a new enum value will
 * fail to compile here until it is handled.
 */
fun getDayOfWeekStringByDayOfTheWeek(
    dayOfTheWeek: DayOfTheWeek, context: Context
): String {
    return when (dayOfTheWeek) {
        DayOfTheWeek.Sunday -> context.resources.getString(R.string.widget_weekly_text_sun)
        DayOfTheWeek.Monday -> context.resources.getString(R.string.widget_weekly_text_mon)
        DayOfTheWeek.Tuesday -> context.resources.getString(R.string.widget_weekly_text_tue)
        DayOfTheWeek.Wednesday -> context.resources.getString(R.string.widget_weekly_text_wed)
        DayOfTheWeek.Thursday -> context.resources.getString(R.string.widget_weekly_text_thu)
        DayOfTheWeek.Friday -> context.resources.getString(R.string.widget_weekly_text_fri)
        DayOfTheWeek.Saturday -> context.resources.getString(R.string.widget_weekly_text_sat)
    }
}
