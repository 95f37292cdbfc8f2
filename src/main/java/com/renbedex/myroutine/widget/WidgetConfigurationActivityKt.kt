package com.renbedex.myroutine.widget

/**
 * These strings are persisted under UI_MODE, so changing them makes saved settings unrecognised.
 */
const val UI_LIGHT_MODE = "light"

const val UI_DARK_MODE = "dark"

const val UI_FIT_MODE = "fit"
