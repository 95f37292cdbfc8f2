/*
 * Builds the widget's date, title and background colors from stored opacity and UI mode.
 * initialize reads config preferences once, resolves the mode, and passes opacity plus that mode
 * to the color helper for each of the three colors.
 */
package com.renbedex.myroutine.models

import android.content.Context
import com.renbedex.myroutine.helpers.WidgetColor
import com.renbedex.myroutine.helpers.getSystemUiMode
import com.renbedex.myroutine.helpers.initConfigPrefs
import kotlinx.serialization.Serializable

@Serializable
data class UiModeColor(
	var currentDate: String,
	var title: String,
	var background: String
) {

	companion object {

		private val colorHelper = WidgetColor()

		fun initialize(context: Context): UiModeColor {

			val configPreferences = initConfigPrefs(context)

			val opacity = configPreferences.getInt("OPACITY", 9)
			val currentLocalUiModeDefault = "fit"

			// A missing UI_MODE falls back to "fit", which each call below replaces with
			// getSystemUiMode before asking the helper for a color.
			val currentLocalUiMode =
				configPreferences.getString("UI_MODE", currentLocalUiModeDefault)

			val currentDateColor = colorHelper.getCurrentDateColor(
				opacity,
				if (currentLocalUiMode == "fit") getSystemUiMode(context) else currentLocalUiMode
			)

			val titleColor = colorHelper.getTitleColor(
				opacity,
				if (currentLocalUiMode == "fit") getSystemUiMode(context) else currentLocalUiMode
			)

			// The background is "#" followed by the helper's transparency part for the opacity,
			// then the helper's color for the resolved mode.
			val mainColor = "#" + colorHelper.parseTransparent(opacity) + colorHelper.parseUiModeColor(
				if (currentLocalUiMode == "fit") getSystemUiMode(context) else currentLocalUiMode
			)

			return UiModeColor(currentDateColor, titleColor, mainColor)
		}
	}
}
