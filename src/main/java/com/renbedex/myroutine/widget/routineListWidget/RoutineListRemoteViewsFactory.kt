package com.renbedex.myroutine.widget.routineListWidget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.renbedex.myroutine.R
import com.renbedex.myroutine.models.RoutineVariant
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.TableItemStatus
import com.renbedex.myroutine.models.UiModeColor
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import com.renbedex.myroutine.helpers.initConfigPrefs
import com.renbedex.myroutine.helpers.initDataPrefs
import com.renbedex.myroutine.models.TableItemVariant
import com.renbedex.myroutine.models.TimeFilter
import com.renbedex.myroutine.widget.TodoFilterInfo
import kotlinx.serialization.decodeFromString

@ExperimentalSerializationApi
class RoutineListRemoteViewsFactory(private val context: Context, val intent: Intent?) : RemoteViewsService.RemoteViewsFactory {
    /**
     * A snapshot that getCount and getViewAt read between reloads; it is replaced as a whole,
     * never edited in place.
     */
    private var items = emptyList<TableItem>()

    override fun onCreate() {
        items = getVisibleItem(context)
    }

    /**
     * The host calls this after notifyAppWidgetViewDataChanged and may do synchronous work here,
     * so the preference read and JSON decoding run inline.
     */
    override fun onDataSetChanged() {
        items = getVisibleItem(context)
    }

    override fun onDestroy() {}

    override fun getCount(): Int = items.size

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.routine_list_table_item)
        // If the position lies past the current snapshot, a blank row is returned instead of
        // throwing.
        val item = items.getOrNull(position) ?: return views
        val color = UiModeColor.initialize(context)

        // Color.parseColor throws IllegalArgumentException unless color.title is a color string it
        // accepts, such as "#RRGGBB".
        views.setInt(R.id.routine_record_title, "setTextColor", Color.parseColor(color.title))
        views.setTextViewText(R.id.routine_record_title, item.title)

        // Hidden by default; only period and count challenges show their successCount.
        views.setViewVisibility(R.id.challenge_routine_count, View.GONE)
        if (item.routineVariant == RoutineVariant.PERIOD_CHALLENGE || item.routineVariant == RoutineVariant.COUNT_CHALLENGE) {
            views.setViewVisibility(R.id.challenge_routine_count, View.VISIBLE)
            views.setTextViewText(R.id.challenge_routine_count, item.successCount.toString())
        }

        // Text and background are cleared first, so any status not handled below ends up with an
        // empty button.
        views.setTextViewText(R.id.routine_record_button, "")
        views.setInt(R.id.routine_record_button, "setBackgroundResource", 0)
        if (item.status == TableItemStatus.SUCCESS) {
            val iconString = item.icon


            // Icons starting with a colon are image codes. Only the five codes below set a
            // drawable, and any other code leaves the button blank. Icons without a leading colon,
            // and a null icon, are passed straight through as the button text.
            if (iconString != null && iconString.startsWith(":")) {
                if (item.icon == ":logi-mouse:") {
                    views.setInt(R.id.routine_record_button, "setBackgroundResource", R.drawable.ic_logi_mouse_inset)
                }

                if (item.icon == ":logi-keyboard:") {
                    views.setInt(R.id.routine_record_button, "setBackgroundResource", R.drawable.ic_logi_keyboard_inset)
                }

                if (item.icon == ":newneek-emoji:") {
                    views.setInt(R.id.routine_record_button, "setBackgroundResource", R.drawable.ic_newneek_emoji_inset)
                }

                if (item.icon == ":focus-caffeine-emoji:") {
                    views.setInt(R.id.routine_record_button, "setBackgroundResource", R.drawable.ic_focus_caffeine_emoji_inset)
                }

                if (item.icon == ":challenge-100-days:") {
                    views.setInt(R.id.routine_record_button, "setBackgroundResource", R.drawable.ic_challenge_100_days_inset)
                }
            } else {
                views.setTextViewText(R.id.routine_record_button, item.icon)
            }
        }
        if (item.status == TableItemStatus.EMPTY) {
            views.setTextViewText(R.id.routine_record_button, "")
        }
        // A rest row shows a speech-balloon character instead of an icon.
        if (item.status == TableItemStatus.REST) {
            views.setTextViewText(R.id.routine_record_button, "💬")
        }

        // These fill-in intents merge into the collection's pending intent template. A button tap
        // carries the title and the whole item as JSON, while a title tap carries only its action.
        val fillInIntentClick = Intent().apply {
            action = CLICK_TABLE_ITEM_ACTION
            putExtra(TABLE_ITEM_TITLE_SERIALIZABLE, item.title)
            putExtra(TABLE_ITEM_SERIALIZABLE, Json.encodeToString<TableItem>(item))
        }

        val fillInIntentClickRoutineName = Intent().apply {
            action = CLICK_TABLE_ITEM_TITLE_ACTION
        }
        views.setOnClickFillInIntent(R.id.routine_record_button, fillInIntentClick)
        views.setOnClickFillInIntent(R.id.routine_record_title, fillInIntentClickRoutineName)

        return views
    }

    override fun getLoadingView(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_list_loading)
    }

    /**
     * Every row uses one layout, which is what this count must match.
     */
    override fun getViewTypeCount() = 1

    /**
     * Row positions serve as the item ids, so they are not stable.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Ids are positions, so they cannot be stable across reloads.
     */
    override fun hasStableIds(): Boolean {
        return false
    }
}

fun getVisibleItem(context: Context): List<TableItem> {
    val dataPrefs = context.initDataPrefs()
    val tableItems = dataPrefs.getString("TABLE_ITEMS", null)
    val configPrefs = context.initConfigPrefs()
    val successRoutinesIsVisible =
        configPrefs.getBoolean("SUCCESS_ROUTINE_VISIBLE", true)
    val filterInfo =
        configPrefs.getString("TODO_FILTER_INFO", "ALL")
    val todoFilterInfo = TodoFilterInfo.valueOf(filterInfo ?: "ALL")

    // Any decoding failure returns an empty list, so a single malformed item empties the whole
    // widget list.
    return try {
        tableItems?.let {
            // A missing key and an empty stored string both yield an empty list.
            if (it.isNotEmpty()) {
                val filters = TimeFilter.initialize(context)

                Json.decodeFromString<List<String>>(it).map { encodedItem ->

                    Json.decodeFromString<TableItem>(encodedItem)

                }.filter { tableItem -> tableItem.status != TableItemStatus.DISABLED && tableItem.status != TableItemStatus.VACATION && tableItem.status != TableItemStatus.SKIP }
                    .filter { tableItem -> tableItem.time.any { filters.contains(it) } }
                    .filter { tableItem -> successRoutinesIsVisible || tableItem.status == TableItemStatus.EMPTY }
                    .filter { tableItem ->
                        todoFilterInfo == TodoFilterInfo.ALL || (
                                if (todoFilterInfo == TodoFilterInfo.TODO_ONLY) {
                                    tableItem.variant == TableItemVariant.TODO
                                } else {
                                    tableItem.variant == TableItemVariant.ROUTINE_RECORD
                                }
                                )
                    }
                    .toMutableList()
            } else {
                emptyList()
            }
        } ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }
}
