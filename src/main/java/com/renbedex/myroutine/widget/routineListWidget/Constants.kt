/*
 * Names the intent actions used by the routine list widget and the extra keys its row intents
 * carry. Each action is the shared prefix plus a suffix, so AUTO_UPDATE is "WIDGET__AUTO_UPDATE".
 */
package com.renbedex.myroutine.widget.routineListWidget

const val INTENT_ACTION_PREFIX = "WIDGET__"
const val CLICK_REFRESH_ACTION = INTENT_ACTION_PREFIX + "CLICK_REFRESH_ACTION"
const val CLICK_TABLE_ITEM_ACTION = INTENT_ACTION_PREFIX + "CLICK_TABLE_ITEM_ACTION"
const val CLICK_TABLE_ITEM_TITLE_ACTION = INTENT_ACTION_PREFIX + "CLICK_TABLE_ITEM_TITLE_ACTION"
const val LAUNCH_APP_ACTION = INTENT_ACTION_PREFIX + "LAUNCH_APP"
const val CLICK_TIME_FILTER_ACTION = INTENT_ACTION_PREFIX + "CLICK_TIME_FILTER"
const val CLICK_MORNING_TIME_FILTER_ACTION = INTENT_ACTION_PREFIX + "CLICK_TIME_FILTER_MORNING"
const val CLICK_DAY_TIME_FILTER_ACTION = INTENT_ACTION_PREFIX + "CLICK_TIME_FILTER_DAY"
const val CLICK_NIGHT_TIME_FILTER_ACTION = INTENT_ACTION_PREFIX + "CLICK_TIME_FILTER_NIGHT"
const val AUTO_UPDATE = INTENT_ACTION_PREFIX + "AUTO_UPDATE"


/**
 * getViewAt puts a row's title under the second key and the whole TableItem, encoded as a JSON
 * string, under the first.
 */
const val TABLE_ITEM_SERIALIZABLE = "table_item_serializable"
const val TABLE_ITEM_TITLE_SERIALIZABLE = "table_item_title_serializable"
