/*
 * Binds the seventeen views of the routine_list_widget_configuration layout, rooted in a
 * ScrollView, into typed fields. These cover cancel and save buttons, two radio groups with their
 * buttons, two switches, a seek bar with its title, and a preview made of a list, an empty-state
 * text, a container and a background image. inflate builds the tree and hands it to bind, and bind
 * can also wrap a tree that is already inflated. bind resolves every id before constructing
 * anything, so a binding either holds all seventeen views or is never created. No widget value is
 * read or written here; callers do that through the fields.
 */
package com.renbedex.myroutine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public final class RoutineListWidgetConfigurationBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ScrollView, so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button cancelButton;

  /**
   * Radio buttons and their RadioGroups are separate fields. Which group each button belongs to is
   * set by the layout, not by this class.
   */
  @NonNull
  public final RadioButton darkRadioButton;

  @NonNull
  public final Switch fitUiModeSwitch;

  @NonNull
  public final RadioButton lightRadioButton;

  @NonNull
  public final ListView previewRoutineRecordList;

  @NonNull
  public final TextView previewRoutineRecordsEmpty;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final SeekBar sliderBar;

  @NonNull
  public final TextView sliderBarTitle;

  @NonNull
  public final Switch successRoutineVisibleModeSwitch;

  @NonNull
  public final RadioButton todoFilterAllRadioButton;

  @NonNull
  public final RadioGroup todoFilterRadioGroup;

  @NonNull
  public final RadioButton todoFilterRoutineOnlyRadioButton;

  @NonNull
  public final RadioButton todoFilterTodoOnlyRadioButton;

  @NonNull
  public final RadioGroup uiModeRadioGroup;

  @NonNull
  public final LinearLayout widgetPreview;

  @NonNull
  public final ImageView widgetPreviewBackground;

  /**
   * Parameters follow field order and bind passes them by position. Keeping both lists aligned
   * matters most for same-typed neighbours like the five RadioButtons, the two Switches or the two
   * Buttons, where a swap would still compile.
   */
  private RoutineListWidgetConfigurationBinding(@NonNull ScrollView rootView,
      @NonNull Button cancelButton, @NonNull RadioButton darkRadioButton,
      @NonNull Switch fitUiModeSwitch, @NonNull RadioButton lightRadioButton,
      @NonNull ListView previewRoutineRecordList, @NonNull TextView previewRoutineRecordsEmpty,
      @NonNull Button saveButton, @NonNull SeekBar sliderBar, @NonNull TextView sliderBarTitle,
      @NonNull Switch successRoutineVisibleModeSwitch,
      @NonNull RadioButton todoFilterAllRadioButton, @NonNull RadioGroup todoFilterRadioGroup,
      @NonNull RadioButton todoFilterRoutineOnlyRadioButton,
      @NonNull RadioButton todoFilterTodoOnlyRadioButton, @NonNull RadioGroup uiModeRadioGroup,
      @NonNull LinearLayout widgetPreview, @NonNull ImageView widgetPreviewBackground) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.darkRadioButton = darkRadioButton;
    this.fitUiModeSwitch = fitUiModeSwitch;
    this.lightRadioButton = lightRadioButton;
    this.previewRoutineRecordList = previewRoutineRecordList;
    this.previewRoutineRecordsEmpty = previewRoutineRecordsEmpty;
    this.saveButton = saveButton;
    this.sliderBar = sliderBar;
    this.sliderBarTitle = sliderBarTitle;
    this.successRoutineVisibleModeSwitch = successRoutineVisibleModeSwitch;
    this.todoFilterAllRadioButton = todoFilterAllRadioButton;
    this.todoFilterRadioGroup = todoFilterRadioGroup;
    this.todoFilterRoutineOnlyRadioButton = todoFilterRoutineOnlyRadioButton;
    this.todoFilterTodoOnlyRadioButton = todoFilterTodoOnlyRadioButton;
    this.uiModeRadioGroup = uiModeRadioGroup;
    this.widgetPreview = widgetPreview;
    this.widgetPreviewBackground = widgetPreviewBackground;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutineListWidgetConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent with false: the root comes back unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutineListWidgetConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the ScrollView root itself; attaching, when
    // requested, is done by the addView below.
    View root = inflater.inflate(R.layout.routine_list_widget_configuration, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutineListWidgetConfigurationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids are checked in field order, so for a tree missing both save_button and slider_bar the
      // exception names save_button only.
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
      // The lookup's generic result is cast to android.widget.Switch at this assignment. A layout
      // using another switch class throws ClassCastException here, not the missing-view error.
      Switch fitUiModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (fitUiModeSwitch == null) {
        break missingId;
      }

      id = R.id.light_radio_button;
      RadioButton lightRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (lightRadioButton == null) {
        break missingId;
      }

      id = R.id.preview_routine_record_list;
      ListView previewRoutineRecordList = ViewBindings.findChildViewById(rootView, id);
      if (previewRoutineRecordList == null) {
        break missingId;
      }

      id = R.id.preview_routine_records_empty;
      TextView previewRoutineRecordsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (previewRoutineRecordsEmpty == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // sliderBar and sliderBarTitle are separate lookups, so the title text is not linked to the
      // bar's progress by this class.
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

      id = R.id.success_routine_visible_mode_switch;
      Switch successRoutineVisibleModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (successRoutineVisibleModeSwitch == null) {
        break missingId;
      }

      id = R.id.todo_filter_all_radio_button;
      RadioButton todoFilterAllRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (todoFilterAllRadioButton == null) {
        break missingId;
      }

      id = R.id.todo_filter_radio_group;
      RadioGroup todoFilterRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (todoFilterRadioGroup == null) {
        break missingId;
      }

      id = R.id.todo_filter_routine_only_radio_button;
      RadioButton todoFilterRoutineOnlyRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (todoFilterRoutineOnlyRadioButton == null) {
        break missingId;
      }

      id = R.id.todo_filter_todo_only_radio_button;
      RadioButton todoFilterTodoOnlyRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (todoFilterTodoOnlyRadioButton == null) {
        break missingId;
      }

      // The mode group is bound after the filter options even though lightRadioButton and
      // darkRadioButton were found earlier, because lookups follow field order and not layout
      // nesting.
      id = R.id.ui_mode_radio_group;
      RadioGroup uiModeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (uiModeRadioGroup == null) {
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

      // Reached only when all seventeen lookups succeeded. The cast needs a ScrollView root and
      // throws ClassCastException otherwise.
      return new RoutineListWidgetConfigurationBinding((ScrollView) rootView, cancelButton,
          darkRadioButton, fitUiModeSwitch, lightRadioButton, previewRoutineRecordList,
          previewRoutineRecordsEmpty, saveButton, sliderBar, sliderBarTitle,
          successRoutineVisibleModeSwitch, todoFilterAllRadioButton, todoFilterRadioGroup,
          todoFilterRoutineOnlyRadioButton, todoFilterTodoOnlyRadioButton, uiModeRadioGroup,
          widgetPreview, widgetPreviewBackground);
    }
    // Turns the int id back into its resource name, in package:id/name form such as one ending in
    // widget_preview, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
