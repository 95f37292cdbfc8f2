/*
 * Gives typed access to the fourteen child views of the routine_list_widget layout, whose root is
 * a RelativeLayout. These are a records ListView, refresh controls, three routine buttons, hint
 * texts and the widget's logo and background. Callers get an instance from inflate, which builds
 * the view tree, or from bind on a tree that already exists. bind must find every child before the
 * binding is created. Fields are final and set once, so a binding stays tied to the one tree it
 * was built from, and re-inflating needs a new binding.
 */
package com.renbedex.myroutine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbedex.myroutine.R;

public final class RoutineListWidgetBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as RelativeLayout so callers can use it without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout checkTiniLayout;

  @NonNull
  public final TextView hintEmpty;

  @NonNull
  public final TextView hintNotStarted;

  @NonNull
  public final TextView hintRefresh;

  @NonNull
  public final ImageView hintTiniCheckImg;

  @NonNull
  public final TextView hintUnauthenticated;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final ProgressBar refreshProgressBar;

  @NonNull
  public final ImageButton routineDayButton;

  @NonNull
  public final ImageButton routineMorningButton;

  @NonNull
  public final ImageButton routineNightButton;

  /**
   * A plain ListView, so its rows come from an Adapter set by the caller; the binding sets none.
   */
  @NonNull
  public final ListView routineRecordsList;

  @NonNull
  public final LinearLayout widgetBackground;

  @NonNull
  public final ImageView widgetLogo;

  /**
   * Takes the root plus the fourteen children in field order. bind passes them by position, so
   * reordering parameters without updating that call could silently swap same-typed views such as
   * the ImageButtons.
   */
  private RoutineListWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout checkTiniLayout, @NonNull TextView hintEmpty,
      @NonNull TextView hintNotStarted, @NonNull TextView hintRefresh,
      @NonNull ImageView hintTiniCheckImg, @NonNull TextView hintUnauthenticated,
      @NonNull ImageButton refreshButton, @NonNull ProgressBar refreshProgressBar,
      @NonNull ImageButton routineDayButton, @NonNull ImageButton routineMorningButton,
      @NonNull ImageButton routineNightButton, @NonNull ListView routineRecordsList,
      @NonNull LinearLayout widgetBackground, @NonNull ImageView widgetLogo) {
    this.rootView = rootView;
    this.checkTiniLayout = checkTiniLayout;
    this.hintEmpty = hintEmpty;
    this.hintNotStarted = hintNotStarted;
    this.hintRefresh = hintRefresh;
    this.hintTiniCheckImg = hintTiniCheckImg;
    this.hintUnauthenticated = hintUnauthenticated;
    this.refreshButton = refreshButton;
    this.refreshProgressBar = refreshProgressBar;
    this.routineDayButton = routineDayButton;
    this.routineMorningButton = routineMorningButton;
    this.routineNightButton = routineNightButton;
    this.routineRecordsList = routineRecordsList;
    this.widgetBackground = widgetBackground;
    this.widgetLogo = widgetLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutineListWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the returned root is detached and carries no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutineListWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; attaching, if asked for, happens in the next step,
    // so bind still receives the inflated RelativeLayout.
    View root = inflater.inflate(R.layout.routine_list_widget, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutineListWidgetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order here matches the fields. For a tree lacking both hint_empty and widget_logo, the
      // search stops at hint_empty and only that id is reported.
      id = R.id.check_tini_layout;
      LinearLayout checkTiniLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkTiniLayout == null) {
        break missingId;
      }

      id = R.id.hint_empty;
      TextView hintEmpty = ViewBindings.findChildViewById(rootView, id);
      if (hintEmpty == null) {
        break missingId;
      }

      id = R.id.hint_not_started;
      TextView hintNotStarted = ViewBindings.findChildViewById(rootView, id);
      if (hintNotStarted == null) {
        break missingId;
      }

      id = R.id.hint_refresh;
      TextView hintRefresh = ViewBindings.findChildViewById(rootView, id);
      if (hintRefresh == null) {
        break missingId;
      }

      id = R.id.hint_tini_check_img;
      ImageView hintTiniCheckImg = ViewBindings.findChildViewById(rootView, id);
      if (hintTiniCheckImg == null) {
        break missingId;
      }

      id = R.id.hint_unauthenticated;
      TextView hintUnauthenticated = ViewBindings.findChildViewById(rootView, id);
      if (hintUnauthenticated == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      // refresh_button and the three routine_*_button ids all resolve to ImageButton, so pairing
      // an id with the wrong local would still compile and bind the wrong button.
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.refresh_progress_bar;
      ProgressBar refreshProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (refreshProgressBar == null) {
        break missingId;
      }

      id = R.id.routine_day_button;
      ImageButton routineDayButton = ViewBindings.findChildViewById(rootView, id);
      if (routineDayButton == null) {
        break missingId;
      }

      id = R.id.routine_morning_button;
      ImageButton routineMorningButton = ViewBindings.findChildViewById(rootView, id);
      if (routineMorningButton == null) {
        break missingId;
      }

      id = R.id.routine_night_button;
      ImageButton routineNightButton = ViewBindings.findChildViewById(rootView, id);
      if (routineNightButton == null) {
        break missingId;
      }

      // The generic lookup casts to ListView at this assignment, so a different view class under
      // routine_records_list throws ClassCastException here.
      id = R.id.routine_records_list;
      ListView routineRecordsList = ViewBindings.findChildViewById(rootView, id);
      if (routineRecordsList == null) {
        break missingId;
      }

      id = R.id.widget_background;
      LinearLayout widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      id = R.id.widget_logo;
      ImageView widgetLogo = ViewBindings.findChildViewById(rootView, id);
      if (widgetLogo == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view. The cast requires the root to be a
      // RelativeLayout and throws ClassCastException otherwise.
      return new RoutineListWidgetBinding((RelativeLayout) rootView, checkTiniLayout, hintEmpty,
          hintNotStarted, hintRefresh, hintTiniCheckImg, hintUnauthenticated, refreshButton,
          refreshProgressBar, routineDayButton, routineMorningButton, routineNightButton,
          routineRecordsList, widgetBackground, widgetLogo);
    }
    // Converts the failing int id into its resource name, in package:id/name form such as one
    // ending in refresh_button, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
