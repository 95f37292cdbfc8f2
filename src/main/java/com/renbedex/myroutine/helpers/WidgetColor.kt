/*
 * Produces color strings for the widget from its UI mode and a 0–10 opacity step: a background
 * RGB, title and current-date text colors, and a two-digit alpha. In dark mode or at low opacity,
 * both text colors switch to the light "#F5F6F6".
 */
package com.renbedex.myroutine.helpers

class WidgetColor {
    fun parseUiModeColor(uiMode: String?): String {
        return if (uiMode == "light") "FFFFFF" else "191B1D"
    }

    fun getTitleColor(opacity: Int, uiMode: String?): String {
        // Opacity steps 0–4 (alpha up to 0x66) use the light title even in light mode.
        return if ((uiMode == "dark" || opacity <= 4)) "#F5F6F6" else "#2F4B33"
    }

    fun getCurrentDateColor(opacity: Int, uiMode: String?): String {
        // Uses the same rule as the title: dark mode or opacity 4 or less gives light text.
        return if (uiMode == "dark" || opacity <= 4) "#F5F6F6" else "#34373A"
    }

    fun parseTransparent(opacity: Int): String {
        // Step n maps to round(n × 25.5) in hex, e.g. 3 → 76.5 → 77 = 0x4D. Steps outside 0–10
        // give FF.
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
