/*
 * Builds hex color strings for the weekly routine list widget: a background color by UI mode, a
 * title color, and an alpha pair from a 0–10 opacity step.
 */
package com.renbedex.myroutine.helpers

class WeeklyRoutineListWidgetColor {
    fun parseUiModeColor(uiMode: String?): String {
        // Any uiMode other than "light", including null, gives the dark value. The result is six
        // hex digits without "#" or alpha.
        return if (uiMode == "light") "FFFFFF" else "191B1D"
    }

    fun getTitleColor(opacity: Int, uiMode: String?): String {
        return if ((uiMode == "dark" || opacity <= 4)) "#F5F6F6" else "#191B1D"
    }

    fun parseTransparent(opacity: Int): String {
        // Step n maps to n × 25.5 rounded half up, e.g. 5 → 127.5 → 128 = 0x80. Negative steps and
        // steps above 10 give FF.
        return when (opacity) {
            0 -> "00"
            1 -> "1A"
            2 -> "33"
            3 -> "4D"
            4 -> "66"
            5 -> "80"
            6 -> "99"
            7 -> "B3"
            8 -> "CC"
            9 -> "E6"
            10 -> "FF"
            else -> "FF"
        }
    }
}
