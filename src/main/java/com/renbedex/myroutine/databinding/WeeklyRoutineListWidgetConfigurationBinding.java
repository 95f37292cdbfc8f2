/*
 * Holds typed references to the views of the weekly_routine_list_widget_configuration layout, so
 * callers never look views up by id themselves. Both inflate overloads inflate that layout and
 * pass the root to bind. bind resolves every listed child by id and builds the instance through
 * the private constructor. bind can also be called directly on a tree inflated elsewhere. Every
 * field is final and assigned once, so a binding reflects the tree as it was at bind time, and a
 * missing child makes bind throw rather than return a partial binding.
 */
package com.renbedex.myroutine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbedex.myroutine.R;

public final class WeeklyRoutineListWidgetConfigurationBinding implements ViewBinding {
  /**
   * The ScrollView at the top of the inflated tree, returned by getRoot; every public field below
   * was found somewhere beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is non-null once an instance exists, because bind reaches the constructor
   * only after every lookup succeeded, so callers can use them without null checks.
   */
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RadioButton darkRadioButton;

  @NonNull
  public final Switch fitUiModeSwitch;

  @NonNull
  public final RadioButton lightRadioButton;

  @NonNull
  public final TextView previewRoutineRecordsEmpty;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final ProgressBar refreshProgressBar;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final SeekBar sliderBar;

  @NonNull
  public final TextView sliderBarTitle;

  @NonNull
  public final RadioGroup uiModeRadioGroup;

  /**
   * Weekday N and wrapper N below come from ids ending in the same number N, from 1 to 7, so code
   * that walks the week by index can pair them by that suffix.
   */
  @NonNull
  public final TextView weeklyRoutineListWeekday1;

  @NonNull
  public final TextView weeklyRoutineListWeekday2;

  @NonNull
  public final TextView weeklyRoutineListWeekday3;

  @NonNull
  public final TextView weeklyRoutineListWeekday4;

  @NonNull
  public final TextView weeklyRoutineListWeekday5;

  @NonNull
  public final TextView weeklyRoutineListWeekday6;

  @NonNull
  public final TextView weeklyRoutineListWeekday7;

  @NonNull
  public final LinearLayout weeklyRoutineListWeekdayWrapper1;

  @NonNull
  public final LinearLayout weeklyRoutineListWeekdayWrapper2;

  @NonNull
  public final LinearLayout weeklyRoutineListWeekdayWrapper3;

  @NonNull
  public final LinearLayout weeklyRoutineListWeekdayWrapper4;

  @NonNull
  public final LinearLayout weeklyRoutineListWeekdayWrapper5;

  @NonNull
  public final LinearLayout weeklyRoutineListWeekdayWrapper6;

  @NonNull
  public final LinearLayout weeklyRoutineListWeekdayWrapper7;

  @NonNull
  public final LinearLayout weeklyRoutineListWeekdays;

  @NonNull
  public final LinearLayout weeklyRoutineListWidgetHeader;

  @NonNull
  public final ListView weeklyRoutineRecordsList;

  @NonNull
  public final LinearLayout widgetPreview;

  @NonNull
  public final ImageView widgetPreviewBackground;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor itself stores the references without any checks.
   */
  private WeeklyRoutineListWidgetConfigurationBinding(@NonNull ScrollView rootView,
      @NonNull Button cancelButton, @NonNull RadioButton darkRadioButton,
      @NonNull Switch fitUiModeSwitch, @NonNull RadioButton lightRadioButton,
      @NonNull TextView previewRoutineRecordsEmpty, @NonNull ImageButton refreshButton,
      @NonNull ProgressBar refreshProgressBar, @NonNull Button saveButton,
      @NonNull SeekBar sliderBar, @NonNull TextView sliderBarTitle,
      @NonNull RadioGroup uiModeRadioGroup, @NonNull TextView weeklyRoutineListWeekday1,
      @NonNull TextView weeklyRoutineListWeekday2, @NonNull TextView weeklyRoutineListWeekday3,
      @NonNull TextView weeklyRoutineListWeekday4, @NonNull TextView weeklyRoutineListWeekday5,
      @NonNull TextView weeklyRoutineListWeekday6, @NonNull TextView weeklyRoutineListWeekday7,
      @NonNull LinearLayout weeklyRoutineListWeekdayWrapper1,
      @NonNull LinearLayout weeklyRoutineListWeekdayWrapper2,
      @NonNull LinearLayout weeklyRoutineListWeekdayWrapper3,
      @NonNull LinearLayout weeklyRoutineListWeekdayWrapper4,
      @NonNull LinearLayout weeklyRoutineListWeekdayWrapper5,
      @NonNull LinearLayout weeklyRoutineListWeekdayWrapper6,
      @NonNull LinearLayout weeklyRoutineListWeekdayWrapper7,
      @NonNull LinearLayout weeklyRoutineListWeekdays,
      @NonNull LinearLayout weeklyRoutineListWidgetHeader,
      @NonNull ListView weeklyRoutineRecordsList, @NonNull LinearLayout widgetPreview,
      @NonNull ImageView widgetPreviewBackground) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.darkRadioButton = darkRadioButton;
    this.fitUiModeSwitch = fitUiModeSwitch;
    this.lightRadioButton = lightRadioButton;
    this.previewRoutineRecordsEmpty = previewRoutineRecordsEmpty;
    this.refreshButton = refreshButton;
    this.refreshProgressBar = refreshProgressBar;
    this.saveButton = saveButton;
    this.sliderBar = sliderBar;
    this.sliderBarTitle = sliderBarTitle;
    this.uiModeRadioGroup = uiModeRadioGroup;
    this.weeklyRoutineListWeekday1 = weeklyRoutineListWeekday1;
    this.weeklyRoutineListWeekday2 = weeklyRoutineListWeekday2;
    this.weeklyRoutineListWeekday3 = weeklyRoutineListWeekday3;
    this.weeklyRoutineListWeekday4 = weeklyRoutineListWeekday4;
    this.weeklyRoutineListWeekday5 = weeklyRoutineListWeekday5;
    this.weeklyRoutineListWeekday6 = weeklyRoutineListWeekday6;
    this.weeklyRoutineListWeekday7 = weeklyRoutineListWeekday7;
    this.weeklyRoutineListWeekdayWrapper1 = weeklyRoutineListWeekdayWrapper1;
    this.weeklyRoutineListWeekdayWrapper2 = weeklyRoutineListWeekdayWrapper2;
    this.weeklyRoutineListWeekdayWrapper3 = weeklyRoutineListWeekdayWrapper3;
    this.weeklyRoutineListWeekdayWrapper4 = weeklyRoutineListWeekdayWrapper4;
    this.weeklyRoutineListWeekdayWrapper5 = weeklyRoutineListWeekdayWrapper5;
    this.weeklyRoutineListWeekdayWrapper6 = weeklyRoutineListWeekdayWrapper6;
    this.weeklyRoutineListWeekdayWrapper7 = weeklyRoutineListWeekdayWrapper7;
    this.weeklyRoutineListWeekdays = weeklyRoutineListWeekdays;
    this.weeklyRoutineListWidgetHeader = weeklyRoutineListWidgetHeader;
    this.weeklyRoutineRecordsList = weeklyRoutineRecordsList;
    this.widgetPreview = widgetPreview;
    this.widgetPreviewBackground = widgetPreviewBackground;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root is built without layout params from a container;
   * use the three-argument form when the view will be placed in a known ViewGroup.
   */
  @NonNull
  public static WeeklyRoutineListWidgetConfigurationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or the addView call below throws
   * NullPointerException; when it is false, parent may be null.
   */
  @NonNull
  public static WeeklyRoutineListWidgetConfigurationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because with true the inflater would return parent instead
    // of the layout root, and bind would then look for children under, and cast, the wrong view; a
    // non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.weekly_routine_list_widget_configuration, parent, false);
    if (attachToParent) {
      // The root is added as the parent's last child; it is attached before bind runs, so a
      // missing child still throws after the view is already in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks all 30 child ids in a fixed order, from cancel_button to widget_preview_background, and
   * returns a binding only when every one resolves.
   */
  @NonNull
  public static WeeklyRoutineListWidgetConfigurationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing leaves the block with its id.
    int id;
    // The labeled block gives every failed lookup one shared exit through break, while id still
    // holds the id that failed; the block ends in a return, so code after it runs only after a
    // break.
    missingId: {
      // Lookups stop at the first failure, so if cancel_button and save_button were both absent,
      // the message would name only cancel_button; a view that has the id but a different type
      // fails with ClassCastException at the assignment instead.
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dark_radio_button;
      RadioButton darkRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (darkRadioButton == null) {
        break missingId;
      }

      id = R.id.fit_ui_mode_switch;
      Switch fitUiModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fitUiModeSwitch == null) {
        break missingId;
      }

      id = R.id.light_radio_button;
      RadioButton lightRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (lightRadioButton == null) {
        break missingId;
      }

      id = R.id.preview_routine_records_empty;
      TextView previewRoutineRecordsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (previewRoutineRecordsEmpty == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.refresh_progress_bar;
      ProgressBar refreshProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (refreshProgressBar == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.slider_bar;
      SeekBar sliderBar = ViewBindings.findChildViewById(rootView, id);
      if (sliderBar == null) {
        break missingId;
      }

      id = R.id.slider_bar_title;
      TextView sliderBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (sliderBarTitle == null) {
        break missingId;
      }

      id = R.id.ui_mode_radio_group;
      RadioGroup uiModeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (uiModeRadioGroup == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_1;
      TextView weeklyRoutineListWeekday1 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekday1 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_2;
      TextView weeklyRoutineListWeekday2 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekday2 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_3;
      TextView weeklyRoutineListWeekday3 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekday3 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_4;
      TextView weeklyRoutineListWeekday4 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekday4 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_5;
      TextView weeklyRoutineListWeekday5 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekday5 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_6;
      TextView weeklyRoutineListWeekday6 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekday6 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_7;
      TextView weeklyRoutineListWeekday7 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekday7 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_wrapper_1;
      LinearLayout weeklyRoutineListWeekdayWrapper1 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekdayWrapper1 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_wrapper_2;
      LinearLayout weeklyRoutineListWeekdayWrapper2 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekdayWrapper2 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_wrapper_3;
      LinearLayout weeklyRoutineListWeekdayWrapper3 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekdayWrapper3 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_wrapper_4;
      LinearLayout weeklyRoutineListWeekdayWrapper4 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekdayWrapper4 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_wrapper_5;
      LinearLayout weeklyRoutineListWeekdayWrapper5 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekdayWrapper5 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_wrapper_6;
      LinearLayout weeklyRoutineListWeekdayWrapper6 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekdayWrapper6 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekday_wrapper_7;
      LinearLayout weeklyRoutineListWeekdayWrapper7 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekdayWrapper7 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_weekdays;
      LinearLayout weeklyRoutineListWeekdays = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWeekdays == null) {
        break missingId;
      }

      id = R.id.weekly_routine_list_widget_header;
      LinearLayout weeklyRoutineListWidgetHeader = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWidgetHeader == null) {
        break missingId;
      }

      id = R.id.weekly_routine_records_list;
      ListView weeklyRoutineRecordsList = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineRecordsList == null) {
        break missingId;
      }

      id = R.id.widget_preview;
      LinearLayout widgetPreview = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreview == null) {
        break missingId;
      }

      id = R.id.widget_preview_background;
      ImageView widgetPreviewBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetPreviewBackground == null) {
        break missingId;
      }

      // The root is cast only after all 30 lookups pass, so a root that isn't a ScrollView fails
      // here with ClassCastException rather than with the missing-view message.
      return new WeeklyRoutineListWidgetConfigurationBinding((ScrollView) rootView, cancelButton,
          darkRadioButton, fitUiModeSwitch, lightRadioButton, previewRoutineRecordsEmpty,
          refreshButton, refreshProgressBar, saveButton, sliderBar, sliderBarTitle, uiModeRadioGroup,
          weeklyRoutineListWeekday1, weeklyRoutineListWeekday2, weeklyRoutineListWeekday3,
          weeklyRoutineListWeekday4, weeklyRoutineListWeekday5, weeklyRoutineListWeekday6,
          weeklyRoutineListWeekday7, weeklyRoutineListWeekdayWrapper1, weeklyRoutineListWeekdayWrapper2,
          weeklyRoutineListWeekdayWrapper3, weeklyRoutineListWeekdayWrapper4,
          weeklyRoutineListWeekdayWrapper5, weeklyRoutineListWeekdayWrapper6,
          weeklyRoutineListWeekdayWrapper7, weeklyRoutineListWeekdays, weeklyRoutineListWidgetHeader,
          weeklyRoutineRecordsList, widgetPreview, widgetPreviewBackground);
    }
    // Turns the numeric id into its full resource name in package:type/entry form, so the
    // exception message points at the layout entry instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
