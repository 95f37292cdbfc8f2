/*
 * Renders the same weekly row layout as ordinary Views for a list, using data passed to the
 * constructor instead of reading preferences. The week starts on the profile's weekStartsOn and
 * contains the given currentDate. Circles are colored by each day's item status, as in the widget
 * factory. The title color comes from WeeklyRoutineListWidgetColor using progress and uiMode.
 * Unlike the factory, a routine with no items still gets seven gray circles and a null title,
 * while a null profile leaves the row blank.
 */
package com.renbedex.myroutine.widget.weeklyRoutineListWidget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.WeeklyRoutineListWidgetColor
import com.renbedex.myroutine.helpers.loggingOnDebug
import com.renbedex.myroutine.helpers.parseDayOfWeek
import com.renbedex.myroutine.helpers.parseEpochSecondsToLocalDate
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.TableItemStatus
import com.renbedex.myroutine.models.UserProfile
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

class WeeklyRoutineTableAdapter(
    private val context: Context,
    private val items: List<TableItem>,
    private val orderedRoutineIds: List<String>,
    private val userProfile: UserProfile?,
    private val currentDate: LocalDate,
    private val progress: Int,
    private val uiMode: String
) : BaseAdapter() {
    /**
     * Wraps the row position into color suffixes 1 to 11; position 11 gives 11 % 11 + 1 = 1,
     * reusing the first color.
     */
    private val MAX_COLOR_LENGTH = 11
    private val colorHelper = WeeklyRoutineListWidgetColor()

    override fun getCount(): Int = orderedRoutineIds.size

    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * rowViews is not reused, so each call inflates a fresh row.
     */
    override fun getView(position: Int, rowViews: View?, parent: ViewGroup?): View {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.weekly_table_item, parent, false)

        val routineId = orderedRoutineIds.getOrElse(position) {
            return view
        }
        // Without a profile the week start is unknown, so the freshly inflated row is returned
        // unfilled.
        val userProfile = userProfile ?: return view

        // Calculate the week
        val weekStart = parseDayOfWeek(userProfile.weekStartsOn)
        // Because currentDate is a parameter, the seven circles cover the week containing that
        // date rather than necessarily today.
        val firstDayOfWeek = currentDate.with(TemporalAdjusters.previousOrSame(weekStart))

        // Filter all items that match routineId, sorted by date
        val itemList = items
            .filter { it.id == routineId }
            .sortedBy { it.date }

        // Assign drawable resource to each circle item
        val circles = (0 until 7).map { it + 1 }
        // Circles are numbered 1 to 7 to match the layout's view ids, while index offsets the date
        // from the week's first day.
        circles.forEachIndexed { index, i ->
            val day = firstDayOfWeek.plusDays(index.toLong())
            val item = itemList.find { parseEpochSecondsToLocalDate(it.date).isEqual(day) }
            val backgroundColor = if (item == null) {
                R.drawable.weekly_circle_shape_gray_color
            } else {
                when (item.status) {
                    TableItemStatus.SUCCESS -> {
                        context.resources.getIdentifier(context.packageName + ":" + "drawable" + "/" + "weekly_circle_shape_${position % MAX_COLOR_LENGTH + 1}_color", null, null)
                    }
                    TableItemStatus.REST -> {
                        context.resources.getIdentifier(context.packageName + ":" + "drawable" + "/" + "weekly_circle_shape_${position % MAX_COLOR_LENGTH + 1}_color_opacity", "id",  context.packageName)
                    }
                    else -> R.drawable.weekly_circle_shape_gray_color
                }
            }

            // The circle view is looked up by a name built at runtime, so the layout must declare
            // ids weekly_routine_record_circle_1 through 7.
            view.findViewById<LinearLayout>(context.resources.getIdentifier("weekly_routine_record_circle_${i}", "id", context.packageName)).also {
                it.background = ContextCompat.getDrawable(context, backgroundColor)
            }
        }

        loggingOnDebug("TEST", "progress $progress, uiMode $uiMode ${colorHelper.getTitleColor(progress, uiMode)}")

        // set widget title text color
        with (
            view.findViewById<TextView>(R.id.weekly_routine_record_title)
        ) {
            // Color.parseColor throws IllegalArgumentException if the helper returns a string it
            // cannot parse.
            setTextColor(Color.parseColor(colorHelper.getTitleColor(progress, uiMode)))
            // getOrNull lets a routine with no items render with a null title instead of throwing.
            text = itemList.getOrNull(0)?.title
        }

        return view
    }
}
