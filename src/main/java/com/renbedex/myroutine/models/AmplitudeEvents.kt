/*
 * Constant event-name strings, grouped by feature and held in a companion object, so callers read
 * them as AmplitudeEvents.Name without creating an instance.
 */
package com.renbedex.myroutine.models

class AmplitudeEvents {
    companion object {
        // 1. widget
        const val WidgetAddedFromApp = "widget added from app"
        /**
         * Enabling and disabling the widget are logged under separate names.
         */
        const val WidgetEnabled = "widget enabled"
        const val WidgetDisabled = "widget disabled"

        // 1. widget practice
        const val WidgetSaveRoutineComplete = "widget save routine complete"
        const val WidgetSaveTodoComplete = "widget save todo complete"
        const val WidgetSaveShortMemo = "widget save short memo"
        const val WidgetSaveLongMemo = "widget save long memo"

        // 2. sound alarm & 소리
        const val ReceiveSoundAlarm = "receive sound alarm"
        const val PressSoundAlarmTurnOff = "press sound alarm turn off"
        const val PressSoundAlarmToComplete = " press sound alarm to complete"
    }
}
