/*
 * Builds the home-screen widget rows, one per routine id stored in shared preferences, each
 * showing that routine's title and seven circles for the current week. Each circle is colored by
 * that routine's status on that day. getCount and getViewAt each re-read and decode the preference
 * strings on every call, so nothing is cached between rows. A row's position indexes the ordered
 * id list. Items with that id supply both the per-day circle drawables and the title.
 */
package com.renbedex.myroutine.widget.weeklyRoutineListWidget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.initDataPrefs
import com.renbedex.myroutine.helpers.loggingOnDebug
import com.renbedex.myroutine.helpers.parseDayOfWeek
import com.renbedex.myroutine.helpers.parseEpochSecondsToLocalDate
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.TableItemStatus
import com.renbedex.myroutine.models.WeeklyRoutineListWidgetUiModeColor
import com.renbedex.myroutine.models.parseDayOfTheWeek
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@ExperimentalSerializationApi
class WeeklyRoutineListWidgetRemoteViewsFactory(
    private val context: Context,
    val intent: Intent?
) : RemoteViewsService.RemoteViewsFactory {
    /**
     * Rows cycle through numbered color drawables via position % MAX_COLOR_LENGTH + 1, giving
     * suffixes 1 to 11; position 13 maps to 13 % 11 + 1 = 3, so weekly_circle_shape_3_color.
     */
    private val MAX_COLOR_LENGTH = 11

    /**
     * The stored value is a JSON array of strings, each string itself a JSON-encoded TableItem, so
     * decoding happens in two stages; one malformed element makes the whole result empty rather
     * than skipping that entry.
     */
    private fun getItems(): List<TableItem> {
        val prefs = initDataPrefs(context)
        val jsonString = prefs.getString("WEEKLY_TABLE_ITEMS", null)
        return try {
            if (!jsonString.isNullOrEmpty()) {
                val list = Json.decodeFromString<List<String>>(jsonString)
                list.map { Json.decodeFromString<TableItem>(it) }.toMutableList()
            } else {
                listOf()
            }
        } catch (e: Exception) {
            listOf()
        }
    }

    /**
     * A missing, empty or malformed value yields an empty list, which makes getCount report zero
     * rows.
     */
    private fun getOrderedRoutineIds(): List<String> {
        val prefs = initDataPrefs(context)
        val jsonString = prefs.getString("WEEKLY_TABLE_ORDERED_ROUTINE_IDS", null)
        return try {
            if (!jsonString.isNullOrEmpty()) {
                Json.decodeFromString<List<String>>(jsonString).toMutableList()
            } else {
                listOf()
            }
        } catch (e: Exception) {
            listOf()
        }
    }

    override fun onCreate() {}

    override fun getCount(): Int {
        return getOrderedRoutineIds().size
    }

    override fun getViewAt(position: Int): RemoteViews {
        // Position is the index of the routine id in orderedRoutineIds
        val views = RemoteViews(context.packageName, R.layout.weekly_table_item)
        val orderedRoutineIds = getOrderedRoutineIds()
        // If the id list shrank after getCount ran, an out-of-range position returns the bare
        // layout instead of throwing.
        val routineId = orderedRoutineIds.getOrElse(position) {
            return views
        }

        val items = getItems()
        if (items.isEmpty()) {
            return views
        }

        // Calculate the week
        var weekStart = DayOfWeek.SUNDAY
        val prefs = initDataPrefs(context)
        val weekStartString = prefs.getString("WEEK_START_ON", null)
        // Any unparseable stored week start falls back to Sunday, the same default used when
        // nothing is stored.
        try {
            if (!weekStartString.isNullOrEmpty()) {
                weekStart = parseDayOfTheWeek(weekStartString)
                    .let { parseDayOfWeek(it) }
            }
        } catch (e: Exception) {
            weekStart = DayOfWeek.SUNDAY
        }

        val today = LocalDate.now().atStartOfDay().toLocalDate()
        // previousOrSame keeps today when it is already the start day; with a Monday start and
        // today a Wednesday, firstDayOfWeek is the Monday two days earlier.
        val firstDayOfWeek = today.with(TemporalAdjusters.previousOrSame(weekStart))
        val week = (0 until 7).map { firstDayOfWeek.plusDays(it.toLong()) }


        // Filter all items that match routineId, sorted by date
        val itemList = items
            .filter { it.id == routineId }
            .sortedBy { it.date }
        // A routine with no items returns the bare layout, so its row shows no title and no
        // colored circles.
        if (itemList.isEmpty()) {
            return views
        }

        // Assign drawable resource to each circle item
        val circles = week.indices.map { it + 1 }
        // Circle view ids are 1-based (weekly_routine_record_circle_1 to 7) while week is 0-based,
        // so index picks the date and i picks the view.
        circles.forEachIndexed { index, i ->
            val day = week[index]
            loggingOnDebug("WEEKLY_TEST", "day: $day")
            // If several items fall on the same date, only the first in date order colors the
            // circle.
            val item = itemList.find { parseEpochSecondsToLocalDate(it.date).isEqual(day) }
            val backgroundColor: Int
                if (item == null) {
                    backgroundColor = R.drawable.weekly_circle_shape_gray_color
                } else {
                    // SUCCESS uses the row's full color and REST its opacity variant; any other
                    // status falls back to gray like a day with no item.
                    backgroundColor = when (item.status) {
                        TableItemStatus.SUCCESS -> {
                            context.resources.getIdentifier(context.packageName + ":" + "drawable" + "/" + "weekly_circle_shape_${position % MAX_COLOR_LENGTH + 1}_color", null, null)
                        }
                        TableItemStatus.REST -> {
                            context.resources.getIdentifier(context.packageName + ":" + "drawable" + "/" + "weekly_circle_shape_${position % MAX_COLOR_LENGTH + 1}_color_opacity", "id",  context.packageName)
                        }
                        else -> R.drawable.weekly_circle_shape_gray_color
                    }
            }
            // RemoteViews cannot take a Drawable, so the resource id is applied by calling
            // setBackgroundResource on the resolved circle view.
            views.setInt(
                context.resources.getIdentifier("weekly_routine_record_circle_${i}", "id", context.packageName),
                "setBackgroundResource",
                backgroundColor
            )
        }

        // set widget title text color
        val uiModeColor = WeeklyRoutineListWidgetUiModeColor.initialize(context)
        views.setInt(R.id.weekly_routine_record_title, "setTextColor", Color.parseColor(uiModeColor.title))
        // itemList is sorted by date, so the title comes from the earliest item for this routine.
        views.setTextViewText(R.id.weekly_routine_record_title, itemList[0].title)

        // register click intent
        val clickIntentTemplate = Intent().apply {
            action = "WIDGET__LAUNCH_APP"
        }
        // Under the collection click model, this fill-in intent is merged into the list's
        // pending-intent template when the row is tapped, supplying the launch action.
        views.setOnClickFillInIntent(R.id.weekly_routine_record_row_wrapper, clickIntentTemplate)

        return views
    }

    override fun getLoadingView(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_list_loading)
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * Ids are just positions, so a row's id changes if the ordered id list is reordered; they are
     * not stable.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun onDataSetChanged() {}

    override fun onDestroy() {}
}
