/*
 * Supplies rows for a routine list widget's collection view. Each row inflates a fresh table item
 * layout, colors its title from the widget's background opacity and UI mode, and chooses the
 * button text from the item's status.
 */
package com.renbedex.myroutine.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.WidgetColor
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.models.TableItemStatus

class RoutineTableAdapter(private val context: Context, private val items: List<TableItem>, private val backgroundOpacity: Int, private val uiMode: String): BaseAdapter() {
    private lateinit var recordTitle: TextView
    private lateinit var recordButton: Button
    private val colorHelper = WidgetColor()

    override fun getCount(): Int = items.size

    /**
     * Returns the position itself, not the TableItem at that position.
     */
    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = LayoutInflater.from(context).inflate(R.layout.routine_list_table_item, parent, false)
        recordTitle = rowView.findViewById(R.id.routine_record_title)
        recordButton = rowView.findViewById(R.id.routine_record_button)

        // The helper must return a string that Color.parseColor accepts; any other string makes it
        // throw IllegalArgumentException.
        recordTitle.setTextColor(Color.parseColor(colorHelper.getTitleColor(
            backgroundOpacity,
            uiMode)))

        recordTitle.text = items[position].title

        // SUCCESS shows the item's own icon, REST shows a fixed symbol, and any other status
        // leaves the button blank.
        if (items[position].status == TableItemStatus.SUCCESS) {
            recordButton.text = items[position].icon
        } else if (items[position].status == TableItemStatus.REST) {
            recordButton.text = "\uD83D\uDCAC"
        } else {
            recordButton.text = ""
        }

        return rowView
    }
}
