/*
 * Lets the user choose an opacity and a light, dark or system-following ("fit") color mode for the
 * weekly routine list widget, with a live preview before saving. onCreate finds the views,
 * attaches the listeners and then calls initialize, which draws the weekday header, reads the
 * saved settings and sets the controls; since the listeners are already attached, those control
 * changes pass through them. Each listener updates currentUiMode or currentProgress and calls
 * changeWidgetPreview, which tints the preview and rebuilds its list adapter. Save writes both
 * values back, refreshes the shared view model's colors, returns RESULT_OK with the widget id and
 * broadcasts an update; cancel returns RESULT_CANCELED.
 */
package com.renbedex.myroutine.widget.weeklyRoutineListWidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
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
import androidx.core.content.ContextCompat

import com.renbedex.myroutine.R
import com.renbedex.myroutine.helpers.getDayOfTheWeekArrayByWeekStartsOn
import com.renbedex.myroutine.helpers.initConfigPrefs
import com.renbedex.myroutine.helpers.loggingOnDebug
import com.renbedex.myroutine.helpers.parseDayOfWeek
import com.renbedex.myroutine.helpers.WeeklyRoutineListWidgetColor
import com.renbedex.myroutine.models.DayOfTheWeek
import com.renbedex.myroutine.models.WeeklyRoutineListWidgetUiModeColor
import com.renbedex.myroutine.viewModels.WeeklyRoutineListViewModel

class WeeklyRoutineListWidgetConfigurationActivity : AppCompatActivity() {

    /**
     * Builds the color strings that changeWidgetPreview and initialize join and prefix with "#"
     * before parsing with Color.parseColor.
     */
    private val colorHelper = WeeklyRoutineListWidgetColor()

    private var headerViewLayout: LinearLayout? = null

    private var weeklyRoutineListView: ListView? = null
    private var sliderBarTextView: TextView? = null
    private var previewLayout: LinearLayout? = null
    private var lightRadioButton: RadioButton? = null
    private var darkRadioButton: RadioButton? = null
    private var uiModeRadioGroup: RadioGroup? = null
    private var sliderBar: SeekBar? = null
    private var fitUiModeSwitch: Switch? = null

    /**
     * The preview reads its rows, routine order, profile and current date from this shared
     * instance, and the save button replaces its uiModeColor.
     */
    private val viewModel = WeeklyRoutineListViewModel.sharedInstance

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras, and that value is then
     * sent back in both the save and cancel results.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    // Slider progress; shown to the user as progress * 10 percent
    var currentProgress = 9

    // light, dark, fit
    private var currentUiMode = "light"

    // UI mode radio group changed
    private val uiModeRadioGroupCheckedChangeListener: RadioGroup.OnCheckedChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
            // Only these two ids change the mode; any other id leaves currentUiMode as it was but
            // still redraws the preview.
            R.id.light_radio_button -> {
                currentUiMode = "light"
            }
            R.id.dark_radio_button -> {
                currentUiMode = "dark"
            }
        }

        changeWidgetPreview(currentUiMode, currentProgress)

    }

    // Fit UI mode switch changed
    private val fitUiModeSwitchCheckedChangeListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked: Boolean ->
            lightRadioButton?.isEnabled = !isChecked
            darkRadioButton?.isEnabled = !isChecked
            // Turning the switch off restores the mode from the radio group. If neither button is
            // checked, checkedRadioButtonId is -1, which does not match the light button's id, so
            // the mode becomes "dark"; this happens after initialize starts in "fit", because that
            // branch checks no radio button.
            currentUiMode = if (isChecked) "fit"
            else if (uiModeRadioGroup?.checkedRadioButtonId == lightRadioButton?.id)
                "light"
            else "dark"

            changeWidgetPreview(currentUiMode, currentProgress)
        }

    // Slider bar value changed
    private val sliderBarChangeListener: SeekBar.OnSeekBarChangeListener =
        object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(
                seekBar: SeekBar, progress: Int,
                fromUser: Boolean
            ) {
                // Each slider step is 10 percent, e.g. progress 9 shows "90%". A key or an
                // accessibility action moves the slider without a drag, so the value is kept here.
                currentProgress = progress
                val howTransparent = progress * 10
                sliderBarTextView?.text = "$howTransparent%"
                changeWidgetPreview(currentUiMode, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // currentProgress already follows every step in onProgressChanged.
                currentProgress = seekBar.progress
            }
        }

    // When user pressed save
    private val saveButtonClickListener: View.OnClickListener = View.OnClickListener { view: View ->
        // Write the opacity and UI mode to the config preferences
        val editor = initConfigPrefs(this).edit()

        editor.apply {
            // The stored opacity is the raw slider step (0 to 10 scale of tens), not the percent
            // shown, so 9 is stored for "90%".
            putInt("WEEKLY_ROUTINE_LIST_WIDGET_OPACITY", currentProgress)
            putString("WEEKLY_ROUTINE_LIST_WIDGET_UI_MODE", currentUiMode)
            // Inside this block the call resolves to the Editor's own apply(), which updates the
            // in-memory preferences right away and writes them to disk in the background.
            apply()
        }

        // Update color stuff in the view model
        val uiModeColor =
            WeeklyRoutineListWidgetUiModeColor.initialize(view.context)
        // Built after the preferences are written so the new color object is created with the
        // saved values already in memory.
        viewModel.uiModeColor = uiModeColor

        // It is the responsibility of the configuration activity to update the app widget
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(Activity.RESULT_OK, resultValue)
        // Broadcasts to every placed instance of the widget, not just appWidgetId, so all of them
        // redraw with the new settings.
        sendWidgetUpdateIntent(view.context)
        finish()
    }

    // User cancels; sets the result to canceled
    private val cancelButtonClickListener: View.OnClickListener = View.OnClickListener {
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(Activity.RESULT_CANCELED, resultValue)
        finish()
    }

    /**
     * Get device ui mode automatically
     * @return 'light' or 'dark'
     */
    private fun getSystemUiMode(): String {
        val systemUiMode =
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        // The mask keeps only the night bits; UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
        // fall through to "light".
        if (systemUiMode == Configuration.UI_MODE_NIGHT_YES) {
            return "dark"
        }

        return "light"
    }

    private fun changeWidgetPreview(uiMode: String, progress: Int) {
        // This local shadows the field, so resolving "fit" to the system mode here never
        // overwrites the stored "fit" choice.
        var currentUiMode = uiMode

        if (currentUiMode == "fit") {
            currentUiMode = getSystemUiMode()
        }

        // The two helper strings are joined in this order and parsed as one color, e.g. progress 9
        // and mode "dark" give "#" + parseTransparent(9) + parseUiModeColor("dark").
        val color = colorHelper.parseTransparent(progress) +
                colorHelper.parseUiModeColor(currentUiMode)

        previewLayout?.background?.setTint(Color.parseColor("#$color"))

        loggingOnDebug(
            "TEST",
            "uiMode $uiMode, progress $progress"
        )

        // Set adapter to list view
        val adapter = WeeklyRoutineTableAdapter(
            context = this,
            items = viewModel.visibleTableItems,
            orderedRoutineIds = viewModel.routineIds,
            userProfile = viewModel.userProfile,
            currentDate = viewModel.currentDate,
            progress = progress,
            uiMode = currentUiMode
        )
        // A new adapter is made on every call because progress and mode are constructor arguments,
        // so the rows redraw with the new tint.
        weeklyRoutineListView?.adapter = adapter
    }

    // Ask every placed weekly routine list widget to update
    private fun sendWidgetUpdateIntent(context: Context) {
        // Returns an empty array when no widget of this provider is placed; the broadcast is still
        // sent.
        val ids = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, WeeklyRoutineListWidget::class.java))
        // An explicit intent to the provider class, so only WeeklyRoutineListWidget receives this
        // update action.
        val intent = Intent(context, WeeklyRoutineListWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        context.sendBroadcast(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.weekly_routine_list_widget_configuration)

        weeklyRoutineListView = findViewById(R.id.weekly_routine_records_list)
        sliderBarTextView = findViewById(R.id.slider_bar_title)
        previewLayout = findViewById(R.id.widget_preview)
        lightRadioButton = findViewById(R.id.light_radio_button)
        darkRadioButton = findViewById(R.id.dark_radio_button)
        uiModeRadioGroup = findViewById(R.id.ui_mode_radio_group)
        sliderBar = findViewById(R.id.slider_bar)
        fitUiModeSwitch = findViewById(R.id.fit_ui_mode_switch)

        // Listeners are attached before initialize runs, so the switch, radio and slider values
        // set there fire them and redraw the preview.
        fitUiModeSwitch?.setOnCheckedChangeListener(fitUiModeSwitchCheckedChangeListener)

        uiModeRadioGroup?.setOnCheckedChangeListener(uiModeRadioGroupCheckedChangeListener)

        sliderBar?.setOnSeekBarChangeListener(sliderBarChangeListener)


        // Find the save and cancel buttons
        val saveButton: TextView = findViewById(R.id.save_button)
        val cancelButton: TextView = findViewById(R.id.cancel_button)

        // Set the save button's click listener
        saveButton.setOnClickListener(saveButtonClickListener)

        // Set the cancel button's click listener
        cancelButton.setOnClickListener(cancelButtonClickListener)

        initialize()

        // Find the widget id from the intent.
        val extras = intent.extras
        if (extras != null) {
            // Read after initialize, which does not use the id; it is only needed when the save or
            // cancel result is built.
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }
    }

    private fun initialize() {
        val emptyView: TextView = findViewById(R.id.preview_routine_records_empty)

        headerViewLayout = findViewById(R.id.weekly_routine_list_widget_header)

        // Falls back to Monday when no profile is loaded yet.
        val firstDayOfWeek: DayOfTheWeek = if (viewModel.userProfile == null) DayOfTheWeek.Monday
        else viewModel.userProfile!!.weekStartsOn
        val dayOfWeek =
            getDayOfTheWeekArrayByWeekStartsOn(firstDayOfWeek)

        // Set Week Of Days text and background color
        for ((index: Int, dayOfTheWeek) in dayOfWeek.withIndex()) {
            // Header views are found by generated names: index 0 maps to
            // weekly_routine_list_weekday_1, so with a Sunday start the first slot shows Sunday.
            val dayViewId =
                resources.getIdentifier(
                    "weekly_routine_list_weekday_${index + 1}", "id", packageName
                )
            val weekOfDayWrapperResId = resources
                .getIdentifier(
                    "weekly_routine_list_weekday_wrapper_${index + 1}", "id",
                    packageName
                )

            val dayText: TextView? = headerViewLayout?.findViewById(dayViewId)
            dayText?.text = getDayOfWeekStringByDayOfTheWeek(dayOfTheWeek, this)
            // Only the column whose day matches the view model's current date gets gray_100 text
            // and the highlighted border; the other days use the default color and border.
            dayText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (viewModel.currentDate
                            .dayOfWeek == parseDayOfWeek(dayOfTheWeek)
                    )
                        R.color.gray_100
                    else R.color.gray_text
                )
            )

            headerViewLayout?.findViewById<LinearLayout>(weekOfDayWrapperResId)
                ?.setBackgroundResource(
                    if (viewModel.currentDate.dayOfWeek == parseDayOfWeek(dayOfTheWeek)
                    )
                        R.drawable.weekly_routine_list_week_of_day_border
                    else
                        R.drawable.weekly_routine_list_week_of_day_border_default
                )
        }

        val sharedPref = initConfigPrefs(this)
        // Defaults are opacity 9 (shown as 90%) and mode "fit" when nothing has been saved yet.
        val opacity: Int =
            sharedPref.getInt("WEEKLY_ROUTINE_LIST_WIDGET_OPACITY", 9)
        val uiMode: String =
            sharedPref.getString("WEEKLY_ROUTINE_LIST_WIDGET_UI_MODE", "fit")!!

        // "fit" is resolved to the device's night mode only for the tint; the unresolved value is
        // kept in uiMode for the controls below.
        val previewUiMode = if (uiMode == "fit") {
            getSystemUiMode()
        } else
            uiMode

        val color = colorHelper.parseTransparent(opacity) +
                colorHelper.parseUiModeColor(previewUiMode)

        previewLayout?.background?.setTint(Color.parseColor("#$color"))

        // With no visible items only the empty-state text is shown and the list keeps the
        // visibility set in the layout.
        if (viewModel.visibleTableItems.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
            // Set adapter to list view
            weeklyRoutineListView?.visibility = View.VISIBLE
            weeklyRoutineListView?.adapter = WeeklyRoutineTableAdapter(
                context = this,
                items = viewModel.visibleTableItems,
                orderedRoutineIds = viewModel.routineIds,
                userProfile = viewModel.userProfile,
                currentDate = viewModel.currentDate,
                progress = currentProgress,
                uiMode = currentUiMode
            )
        }

        // Any saved value other than "fit" or "light" falls to the dark branch. Checking the
        // switch or a radio button here fires its listener, which sets currentUiMode and redraws
        // the preview.
        when (uiMode) {
            "fit" -> {
                lightRadioButton?.isEnabled = false
                darkRadioButton?.isEnabled = false
                fitUiModeSwitch?.isChecked = true
            }
            "light" -> {
                lightRadioButton?.isChecked = true
            }
            else -> {
                darkRadioButton?.isChecked = true
            }
        }

        // Setting the slider fires onProgressChanged only when the value changes, which updates
        // the percent text and preview; the next line sets currentProgress in either case.
        sliderBar?.progress = opacity
        currentProgress = opacity
        // Set last, so the field holds the saved mode even if a listener fired above wrote a
        // different value.
        currentUiMode = uiMode
    }
}
