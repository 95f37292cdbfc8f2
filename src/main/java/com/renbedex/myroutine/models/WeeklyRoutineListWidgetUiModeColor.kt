/*
 * Reads the weekly routine list widget's stored opacity and UI mode and turns them into a
 * serializable pair of title and background color strings.
 */
package com.renbedex.myroutine.models

import android.content.Context
import com.renbedex.myroutine.helpers.WeeklyRoutineListWidgetColor
import com.renbedex.myroutine.helpers.getSystemUiMode
import com.renbedex.myroutine.helpers.initConfigPrefs
import kotlinx.serialization.Serializable

@Serializable
data class WeeklyRoutineListWidgetUiModeColor(
  var title: String,
  var background: String
) {
  companion object {
    private val colorHelper = WeeklyRoutineListWidgetColor()
    fun initialize(context: Context): WeeklyRoutineListWidgetUiModeColor {
      val configPrefs = context.initConfigPrefs()
      val opacity = configPrefs.getInt("WEEKLY_ROUTINE_LIST_WIDGET_OPACITY", 9)
      // A stored mode of "fit" follows the system UI mode, and any other stored value goes to the
      // color helper unchanged.
      val uiMode = configPrefs.getString(
        "WEEKLY_ROUTINE_LIST_WIDGET_UI_MODE",
        "fit"
      )
      val title = colorHelper.getTitleColor(
        opacity,
        if (uiMode == "fit") context.getSystemUiMode() else uiMode
      )
      // The background is "#" followed by the opacity-derived transparency part and then the mode
      // color, joined with no separator.
      val background = "#${colorHelper.parseTransparent(opacity)}${
        colorHelper.parseUiModeColor(
          if (uiMode == "fit") context.getSystemUiMode() else uiMode
        )
      }"
      return WeeklyRoutineListWidgetUiModeColor(title, background)
    }
  }
}
