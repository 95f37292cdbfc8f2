/*
 * Holds typed references to the weekly_table_item layout: a LinearLayout root holding seven
 * numbered circle LinearLayouts, a row wrapper and a title TextView. inflate loads the layout and
 * hands the root to bind, which finds each child by id and builds the instance through the private
 * constructor. bind can also be applied to a view inflated earlier. A missing child makes bind
 * throw NullPointerException naming the first absent id.
 */
package com.renbedex.myroutine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbedex.myroutine.R;

public final class WeeklyTableItemBinding implements ViewBinding {
  /**
   * The row's root LinearLayout, returned by getRoot; every child field below was found beneath
   * it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The circle fields 1 to 7 come from ids weekly_routine_record_circle_1 to _7 in order, so the
   * field with suffix N always holds the view whose id ends in N.
   */
  @NonNull
  public final LinearLayout weeklyRoutineRecordCircle1;

  @NonNull
  public final LinearLayout weeklyRoutineRecordCircle2;

  @NonNull
  public final LinearLayout weeklyRoutineRecordCircle3;

  @NonNull
  public final LinearLayout weeklyRoutineRecordCircle4;

  @NonNull
  public final LinearLayout weeklyRoutineRecordCircle5;

  @NonNull
  public final LinearLayout weeklyRoutineRecordCircle6;

  @NonNull
  public final LinearLayout weeklyRoutineRecordCircle7;

  @NonNull
  public final LinearLayout weeklyRoutineRecordRowWrapper;

  @NonNull
  public final TextView weeklyRoutineRecordTitle;

  /**
   * Private, so every instance passes through bind's lookups first; the constructor stores the
   * references without checking them.
   */
  private WeeklyTableItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout weeklyRoutineRecordCircle1,
      @NonNull LinearLayout weeklyRoutineRecordCircle2,
      @NonNull LinearLayout weeklyRoutineRecordCircle3,
      @NonNull LinearLayout weeklyRoutineRecordCircle4,
      @NonNull LinearLayout weeklyRoutineRecordCircle5,
      @NonNull LinearLayout weeklyRoutineRecordCircle6,
      @NonNull LinearLayout weeklyRoutineRecordCircle7,
      @NonNull LinearLayout weeklyRoutineRecordRowWrapper,
      @NonNull TextView weeklyRoutineRecordTitle) {
    this.rootView = rootView;
    this.weeklyRoutineRecordCircle1 = weeklyRoutineRecordCircle1;
    this.weeklyRoutineRecordCircle2 = weeklyRoutineRecordCircle2;
    this.weeklyRoutineRecordCircle3 = weeklyRoutineRecordCircle3;
    this.weeklyRoutineRecordCircle4 = weeklyRoutineRecordCircle4;
    this.weeklyRoutineRecordCircle5 = weeklyRoutineRecordCircle5;
    this.weeklyRoutineRecordCircle6 = weeklyRoutineRecordCircle6;
    this.weeklyRoutineRecordCircle7 = weeklyRoutineRecordCircle7;
    this.weeklyRoutineRecordRowWrapper = weeklyRoutineRecordRowWrapper;
    this.weeklyRoutineRecordTitle = weeklyRoutineRecordTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeeklyTableItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container; pass the eventual parent in
    // the three-argument form if it matters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeeklyTableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the row's own root rather than parent, which bind needs
    // for its lookups and cast; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.weekly_table_item, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeeklyTableItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing leaves the block with its id.
    int id;
    // A break from any failed lookup leaves the block with id still set to the failing id; the
    // return at its end means the code after the block runs only after a break.
    missingId: {
      // Nine lookups run in this order and stop at the first null, so only the earliest missing id
      // is reported.
      id = R.id.weekly_routine_record_circle_1;
      LinearLayout weeklyRoutineRecordCircle1 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineRecordCircle1 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_record_circle_2;
      LinearLayout weeklyRoutineRecordCircle2 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineRecordCircle2 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_record_circle_3;
      LinearLayout weeklyRoutineRecordCircle3 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineRecordCircle3 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_record_circle_4;
      LinearLayout weeklyRoutineRecordCircle4 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineRecordCircle4 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_record_circle_5;
      LinearLayout weeklyRoutineRecordCircle5 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineRecordCircle5 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_record_circle_6;
      LinearLayout weeklyRoutineRecordCircle6 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineRecordCircle6 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_record_circle_7;
      LinearLayout weeklyRoutineRecordCircle7 = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineRecordCircle7 == null) {
        break missingId;
      }

      id = R.id.weekly_routine_record_row_wrapper;
      LinearLayout weeklyRoutineRecordRowWrapper = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineRecordRowWrapper == null) {
        break missingId;
      }

      id = R.id.weekly_routine_record_title;
      TextView weeklyRoutineRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (weeklyRoutineRecordTitle == null) {
        break missingId;
      }

      // The root is cast only after all nine children are found; a root that isn't a LinearLayout
      // fails here with ClassCastException.
      return new WeeklyTableItemBinding((LinearLayout) rootView, weeklyRoutineRecordCircle1,
          weeklyRoutineRecordCircle2, weeklyRoutineRecordCircle3, weeklyRoutineRecordCircle4,
          weeklyRoutineRecordCircle5, weeklyRoutineRecordCircle6, weeklyRoutineRecordCircle7,
          weeklyRoutineRecordRowWrapper, weeklyRoutineRecordTitle);
    }
    // getResourceName turns the failing numeric id into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
