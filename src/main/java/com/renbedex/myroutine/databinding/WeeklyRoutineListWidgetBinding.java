/*
 * Holds typed references to every view of the weekly_routine_list_widget layout: four hint texts,
 * a refresh button and progress bar, seven numbered weekday labels each with its own wrapper, the
 * weekday row, a list wrapper and the records ListView. Callers either use inflate, which inflates
 * the layout and forwards its root to bind, or call bind directly on a tree they already hold.
 * bind checks twenty-three child ids one after another and throws on the first that is absent, so
 * a successfully built binding has every field set. The root itself must be a LinearLayout and is
 * exposed both by getRoot and as weeklyRoutineListWidget.
 */
package com.renbedex.myroutine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbedex.myroutine.R;

public final class WeeklyRoutineListWidgetBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it with the same view it stores in weeklyRoutineListWidget, so
   * the two fields always point to one object.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the four hint fields is a separate TextView found by its own id; nothing here decides
   * which one is shown, which is left to whoever holds the binding.
   */
  @NonNull
  public final TextView hintEmpty;

  @NonNull
  public final TextView hintNotStarted;

  @NonNull
  public final TextView hintRefresh;

  @NonNull
  public final TextView hintUnauthenticated;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final ProgressBar refreshProgressBar;

  /**
   * Weekday labels are numbered 1 to 7 in both field name and id; for example,
   * weeklyRoutineListWeekday3 always comes from R.id.weekly_routine_list_weekday_3, so index-based
   * callers can rely on that pairing.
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

  /**
   * Each wrapper shares its number with a weekday label, but bind looks the two up independently
   * and never checks that label N lies inside wrapper N.
   */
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

  /**
   * Found by id like the other children, unlike weeklyRoutineListWidget, which is not searched
   * for.
   */
  @NonNull
  public final LinearLayout weeklyRoutineListWeekdays;

  /**
   * Always the root view itself, cast in bind.
   */
  @NonNull
  public final LinearLayout weeklyRoutineListWidget;

  @NonNull
  public final LinearLayout weeklyRoutineListWrapper;

  @NonNull
  public final ListView weeklyRoutineRecordsList;

  /**
   * Private, so bind is the only path that creates an instance, and it runs only after every
   * lookup has succeeded. The argument order must match the call in bind exactly, because many
   * parameters share a type and a swapped pair would still compile.
   */
  private WeeklyRoutineListWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hintEmpty, @NonNull TextView hintNotStarted, @NonNull TextView hintRefresh,
      @NonNull TextView hintUnauthenticated, @NonNull ImageButton refreshButton,
      @NonNull ProgressBar refreshProgressBar, @NonNull TextView weeklyRoutineListWeekday1,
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
      @NonNull LinearLayout weeklyRoutineListWeekdays, @NonNull LinearLayout weeklyRoutineListWidget,
      @NonNull LinearLayout weeklyRoutineListWrapper, @NonNull ListView weeklyRoutineRecordsList) {
    this.rootView = rootView;
    this.hintEmpty = hintEmpty;
    this.hintNotStarted = hintNotStarted;
    this.hintRefresh = hintRefresh;
    this.hintUnauthenticated = hintUnauthenticated;
    this.refreshButton = refreshButton;
    this.refreshProgressBar = refreshProgressBar;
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
    this.weeklyRoutineListWidget = weeklyRoutineListWidget;
    this.weeklyRoutineListWrapper = weeklyRoutineListWrapper;
    this.weeklyRoutineRecordsList = weeklyRoutineRecordsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the tree with no parent, leaving it detached and without container layout parameters.
   */
  @NonNull
  public static WeeklyRoutineListWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeeklyRoutineListWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so LayoutInflater returns the layout root rather than
    // parent, which is the view bind must receive; parent still supplies the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.weekly_routine_list_widget, parent, false);
    // Needs a non-null parent when true. The view is added after inflation but before binding, so
    // if bind then throws, the view is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view tree obtained elsewhere, as long as it has a LinearLayout root with all
   * the ids below beneath it.
   */
  @NonNull
  public static WeeklyRoutineListWidgetBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, whose id is then reported.
    int id;
    missingId: {
      // The order of checks decides which id is reported when several are missing: hint_empty is
      // checked first, so a tree lacking both it and refresh_button reports hint_empty.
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

      id = R.id.hint_unauthenticated;
      TextView hintUnauthenticated = ViewBindings.findChildViewById(rootView, id);
      if (hintUnauthenticated == null) {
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

      // From here the seven weekday labels are checked from 1 to 7, then the seven wrappers in the
      // same order.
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

      // No lookup: the root is cast and reused, so a root that is not a LinearLayout throws
      // ClassCastException here, after the twenty-one earlier lookups but before the last two.
      LinearLayout weeklyRoutineListWidget = (LinearLayout) rootView;

      id = R.id.weekly_routine_list_wrapper;
      LinearLayout weeklyRoutineListWrapper = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineListWrapper == null) {
        break missingId;
      }

      // Last check; once it passes, all twenty-three lookups have returned views.
      id = R.id.weekly_routine_records_list;
      ListView weeklyRoutineRecordsList = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineRecordsList == null) {
        break missingId;
      }

      // The root is cast a second time for rootView; it has already passed the same cast above, so
      // this one cannot fail.
      return new WeeklyRoutineListWidgetBinding((LinearLayout) rootView, hintEmpty, hintNotStarted,
          hintRefresh, hintUnauthenticated, refreshButton, refreshProgressBar,
          weeklyRoutineListWeekday1, weeklyRoutineListWeekday2, weeklyRoutineListWeekday3,
          weeklyRoutineListWeekday4, weeklyRoutineListWeekday5, weeklyRoutineListWeekday6,
          weeklyRoutineListWeekday7, weeklyRoutineListWeekdayWrapper1,
          weeklyRoutineListWeekdayWrapper2, weeklyRoutineListWeekdayWrapper3,
          weeklyRoutineListWeekdayWrapper4, weeklyRoutineListWeekdayWrapper5,
          weeklyRoutineListWeekdayWrapper6, weeklyRoutineListWeekdayWrapper7,
          weeklyRoutineListWeekdays, weeklyRoutineListWidget, weeklyRoutineListWrapper,
          weeklyRoutineRecordsList);
    }
    // id holds the id assigned just before the failing lookup. For a tree missing only
    // weekly_routine_list_weekday_wrapper_5, getResourceName yields a name ending in
    // "id/weekly_routine_list_weekday_wrapper_5", and the NullPointerException message carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
