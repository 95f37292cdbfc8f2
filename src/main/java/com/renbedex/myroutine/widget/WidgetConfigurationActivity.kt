package com.renbedex.myroutine.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.WidgetColor
import com.renbedex.myroutine.helpers.initConfigPrefs
import com.renbedex.myroutine.helpers.sendWidgetUpdateIntent
import com.renbedex.myroutine.models.TableItem
import com.renbedex.myroutine.viewModels.RoutineRecordsViewModel
import com.renbedex.myroutine.widget.routineListWidget.RoutineListWidget

import java.time.format.DateTimeFormatter

class WidgetConfigurationActivity: AppCompatActivity() {
    private val colorHelper: WidgetColor = WidgetColor()
    /**
     * The view model is a shared instance, so the filter and visibility listeners below change it
     * straight away, even if the user later cancels.
     */
    private val viewModel: RoutineRecordsViewModel = RoutineRecordsViewModel.sharedInstance

    var routineRecordListView: ListView? = null
    var sliderBarTextView: TextView? = null
    var previewLayout: LinearLayout? = null
    var lightRadioButton: RadioButton? = null
    var darkRadioButton: RadioButton? = null
    var uiModeRadioGroup: RadioGroup? = null
    var todoFilterRadioGroup: RadioGroup? = null
    var todoFilterAllButton: RadioButton? = null
    var todoFilterRoutineOnlyButton: RadioButton? = null
    var todoFilterTodoOnlyButton: RadioButton? = null
    var sliderBar: SeekBar? = null
    var fitUiModeSwitch: Switch? = null
    var successRoutineVisibleModeSwitch: Switch? = null
    /**
     * This stays 0 if the launching intent carries no extras, and that value is what save and
     * cancel put in the result.
     */
    var appWidgetId = 0
    var currentUiMode = "light"
    /**
     * This is a slider step, not a percentage: the label shows progress times ten, so 9 reads as
     * "90%".
     */
    var currentProgress = 9
    var currentIsSuccessRoutineVisible = true
    var currentTodoFilterInfo: TodoFilterInfo = TodoFilterInfo.ALL

    /**
     * This is recomputed from the view model on every read, so each use in initialize() and
     * changeWidgetPreview() fetches the list again.
     */
    private val items: List<TableItem>
        get() = viewModel.getVisibleTableItems(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.routine_list_widget_configuration)

        routineRecordListView = findViewById(R.id.preview_routine_record_list)
        sliderBarTextView = findViewById(R.id.slider_bar_title)
        previewLayout = findViewById(R.id.widget_preview)
        lightRadioButton = findViewById(R.id.light_radio_button)
        darkRadioButton = findViewById(R.id.dark_radio_button)
        uiModeRadioGroup = findViewById(R.id.ui_mode_radio_group)
        todoFilterRadioGroup = findViewById(R.id.todo_filter_radio_group)
        todoFilterAllButton = findViewById(R.id.todo_filter_all_radio_button)
        todoFilterRoutineOnlyButton =
            findViewById(R.id.todo_filter_routine_only_radio_button)
        todoFilterTodoOnlyButton =
            findViewById(R.id.todo_filter_todo_only_radio_button)
        sliderBar = findViewById(R.id.slider_bar)
        fitUiModeSwitch = findViewById(R.id.fit_ui_mode_switch)
        successRoutineVisibleModeSwitch =
            findViewById(R.id.success_routine_visible_mode_switch)
        val saveButton: TextView = findViewById(R.id.save_button)
        val cancelButton: TextView = findViewById(R.id.cancel_button)

        saveButton.setOnClickListener(saveButtonClickListener)
        cancelButton.setOnClickListener(cancelButtonClickListener)
        uiModeRadioGroup?.setOnCheckedChangeListener(uiModeRadioGroupCheckedChangeListener)
        fitUiModeSwitch?.setOnCheckedChangeListener(fitUiModeSwitchCheckedChangeListener)
        successRoutineVisibleModeSwitch?.setOnCheckedChangeListener(
            successRoutineVisibleModeSwitchCheckedChangeListener
        )
        todoFilterRadioGroup?.setOnCheckedChangeListener(todoFilterModeSwitchCheckedChangeListener)

        sliderBar?.setOnSeekBarChangeListener(sliderBarChangeListener)

        initialize()
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }
    }

    private fun initialize() {
        val emptyView: TextView = findViewById(R.id.preview_routine_records_empty)
        val formatDate =
            applicationContext.resources.getString(R.string.widget_text_date_format)
        DateTimeFormatter.ofPattern(formatDate)
        viewModel.currentDate

        val sharedPref = initConfigPrefs(this)
        val defaultProgress = 9
        val defaultUiMode = UI_FIT_MODE
        val defaultTodoFilterInfo = "ALL"
        val defaultIsSuccessVisible = true
        // These keys and defaults must match the ones the save listener writes; with no saved
        // values the widget starts at step 9, follows the system mode, shows all items and shows
        // successful routines.
        val progress = sharedPref.getInt("OPACITY", defaultProgress)
        val uiMode = sharedPref.getString("UI_MODE", defaultUiMode)
        val todoFilterInfo = sharedPref.getString("TODO_FILTER_INFO", defaultTodoFilterInfo)
        val isSuccessRoutineVisible =
            sharedPref.getBoolean("SUCCESS_ROUTINE_VISIBLE", defaultIsSuccessVisible)

        // "fit" is resolved to the current system mode only to pick the preview colour; the stored
        // mode itself stays "fit".
        var resultUiMode = uiMode
        if (uiMode == UI_FIT_MODE) {
            resultUiMode = systemUiMode
        }
        // The colour string is "#" followed by the opacity part and the mode colour part from
        // WidgetColor, and Color.parseColor throws IllegalArgumentException if the result is not a
        // colour string it accepts.
        val color =
            "#" + colorHelper.parseTransparent(progress) + colorHelper.parseUiModeColor(resultUiMode!!)
        val bgdrawable = previewLayout?.background
        bgdrawable?.setTint(Color.parseColor(color))

        // The list view's visibility is set only when there are items; with none, the empty view
        // is shown and no adapter is set.
        if (items.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            routineRecordListView?.visibility = View.VISIBLE
            val adapter = RoutineTableAdapter(this, items, progress, resultUiMode)
            routineRecordListView?.adapter = adapter
        }
        // In fit mode no radio button is checked and both are disabled, so the user can only pick
        // light or dark after turning the fit switch off.
        if (uiMode == UI_FIT_MODE) {
            lightRadioButton?.isEnabled = false
            darkRadioButton?.isEnabled = false
            fitUiModeSwitch?.isChecked = true
        } else if (uiMode == UI_LIGHT_MODE) {
            lightRadioButton?.isChecked = true
        } else {
            darkRadioButton?.isChecked = true
        }
        if (isSuccessRoutineVisible) {
            successRoutineVisibleModeSwitch?.isChecked = true
        } else {
            successRoutineVisibleModeSwitch?.isChecked = false
        }
        // A stored value that matches none of the three names leaves every filter button
        // unchecked.
        if (todoFilterInfo != null) {
            when (todoFilterInfo) {
                "ALL" -> {
                    todoFilterAllButton?.isChecked = true
                }
                "TODO_ONLY" -> {
                    todoFilterTodoOnlyButton?.isChecked = true
                }
                "ROUTINE_ONLY" -> {
                    todoFilterRoutineOnlyButton?.isChecked = true
                }
            }
        }
        // Setting the progress fires onProgressChanged when it differs from the slider's current
        // value, which sets the percent label and repaints the preview.
        sliderBar?.progress = progress
        currentProgress = progress
        // The raw stored mode is kept, so a saved "fit" is written back as "fit" and keeps
        // following the system mode.
        currentUiMode = uiMode!!
        currentIsSuccessRoutineVisible = isSuccessRoutineVisible
        currentTodoFilterInfo =
            if (todoFilterInfo == null) TodoFilterInfo.ALL else TodoFilterInfo.valueOf(
                todoFilterInfo
            )
    }

    /**
     * Each call repaints the preview background and builds a new adapter, so the list rows pick up
     * the same opacity and resolved mode.
     */
    private fun changeWidgetPreview(uiMode: String, progress: Int) {
        var resultUiMode = uiMode
        if (uiMode == UI_FIT_MODE) {
            resultUiMode = systemUiMode
        }
        val color = "#" + colorHelper.parseTransparent(progress) + colorHelper.parseUiModeColor(
            resultUiMode
        )
        val bgDrawable = previewLayout?.background
        bgDrawable?.setTint(Color.parseColor(color))

        val adapter = RoutineTableAdapter(this, items, progress, resultUiMode)
        routineRecordListView?.adapter = adapter
    }

    private val systemUiMode: String
        get() {
            // Only the night bits of the configuration are compared; both UI_MODE_NIGHT_NO and
            // UI_MODE_NIGHT_UNDEFINED give light.
            val nightModeFlags = resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK
            return when (nightModeFlags) {
                Configuration.UI_MODE_NIGHT_YES -> UI_DARK_MODE
                else -> UI_LIGHT_MODE
            }
        }
    private var fitUiModeSwitchCheckedChangeListener: CompoundButton.OnCheckedChangeListener? =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            lightRadioButton?.isEnabled = !isChecked
            darkRadioButton?.isEnabled = !isChecked
            val uiMode: String
            if (isChecked) {
                uiMode = UI_FIT_MODE
            } else {
                // When fit is turned off, the mode comes from whichever radio button is checked.
                // If none is checked, as after loading a "fit" setting, the id matches neither
                // button and the mode becomes dark.
                val radioButtonId = uiModeRadioGroup?.checkedRadioButtonId
                uiMode =
                    if (radioButtonId == lightRadioButton?.id) UI_LIGHT_MODE else UI_DARK_MODE
            }
            currentUiMode = uiMode
            changeWidgetPreview(uiMode, currentProgress)
        }
    val todoFilterModeSwitchCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { group, checkedId ->
            val todoFilterInfo: TodoFilterInfo
            // Any id other than the three filter buttons falls back to ALL, and the preview is not
            // rebuilt here.
            todoFilterInfo = if (checkedId == R.id.todo_filter_all_radio_button) {
                TodoFilterInfo.ALL
            } else if (checkedId == R.id.todo_filter_routine_only_radio_button) {
                TodoFilterInfo.ROUTINE_ONLY
            } else if (checkedId == R.id.todo_filter_todo_only_radio_button) {
                TodoFilterInfo.TODO_ONLY
            } else {
                TodoFilterInfo.ALL
            }
            currentTodoFilterInfo = todoFilterInfo
            viewModel.todoFilterInfo = todoFilterInfo
        }
    private var successRoutineVisibleModeSwitchCheckedChangeListener: CompoundButton.OnCheckedChangeListener? =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            currentIsSuccessRoutineVisible = isChecked
            viewModel.isSuccessRoutineVisible = isChecked
        }
    private var saveButtonClickListener: View.OnClickListener? = View.OnClickListener { v ->
        val sharedPref = initConfigPrefs(this)
        // apply() writes the prefs in the background, so the update intent sent below may be
        // handled before the write reaches disk.
        val editor = sharedPref.edit()
        editor.putInt("OPACITY", currentProgress)
        editor.putString("UI_MODE", currentUiMode)
        editor.putBoolean("SUCCESS_ROUTINE_VISIBLE", currentIsSuccessRoutineVisible)
        editor.putString("TODO_FILTER_INFO", currentTodoFilterInfo.name)
        editor.apply()

        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The widget id must be in the result for the host to accept or drop the widget being
        // configured.
        setResult(RESULT_OK, resultValue)
        val context = v.context
        sendWidgetUpdateIntent(context, RoutineListWidget::class.java)
        finish()
    }
    private var cancelButtonClickListener: View.OnClickListener? = View.OnClickListener {
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Cancelling leaves the prefs untouched, but any filter or visibility change already
        // pushed to the view model stays.
        setResult(RESULT_CANCELED, resultValue)
        finish()
    }
    private var sliderBarChangeListener: SeekBar.OnSeekBarChangeListener? =
        object : SeekBar.OnSeekBarChangeListener {
            // This repaints and keeps currentProgress on every step, whether a drag, a key or an
            // accessibility action moved the slider.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                currentProgress = progress
                // Each slider step is ten percent, so a progress of 7 shows as "70%".
                val brightnessPercent = progress * 10
                sliderBarTextView?.text = brightnessPercent.toString() + "%"
                changeWidgetPreview(currentUiMode, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // onProgressChanged has already stored the same value, so this only repeats it
                // when a touch ends.
                currentProgress = seekBar.progress
            }
        }
    private var uiModeRadioGroupCheckedChangeListener: RadioGroup.OnCheckedChangeListener? =
        RadioGroup.OnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.light_radio_button) {
                currentUiMode = UI_LIGHT_MODE
            } else if (checkedId == R.id.dark_radio_button) {
                currentUiMode = UI_DARK_MODE
            }
            changeWidgetPreview(currentUiMode, currentProgress)
        }
}

/**
 * These three strings are the values stored under "UI_MODE"; fit means the widget follows the
 * system night mode.
 */
const val UI_LIGHT_MODE = "light"

const val UI_DARK_MODE = "dark"

const val UI_FIT_MODE = "fit"
