/*
 * Holds typed references to the four views of one routine_list_table_item row, whose root is a
 * LinearLayout. A caller either inflates the row through inflate, optionally attaching it to a
 * parent, or wraps an already inflated row with bind. Both paths end in bind, which resolves every
 * view id and throws before any binding exists if one is missing.
 */
package com.renbedex.myroutine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbedex.myroutine.R;

public final class RoutineListTableItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView challengeRoutineCount;

  @NonNull
  public final Button routineRecordButton;

  @NonNull
  public final FrameLayout routineRecordButtonWrapper;

  @NonNull
  public final TextView routineRecordTitle;

  /**
   * Private, so every instance comes from bind with all four views already found and non-null.
   */
  private RoutineListTableItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView challengeRoutineCount, @NonNull Button routineRecordButton,
      @NonNull FrameLayout routineRecordButtonWrapper, @NonNull TextView routineRecordTitle) {
    this.rootView = rootView;
    this.challengeRoutineCount = challengeRoutineCount;
    this.routineRecordButton = routineRecordButton;
    this.routineRecordButtonWrapper = routineRecordButtonWrapper;
    this.routineRecordTitle = routineRecordTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutineListTableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutineListTableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the row root; parent only supplies layout params until
    // the addView below.
    View root = inflater.inflate(R.layout.routine_list_table_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutineListTableItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups go in this fixed order and the first missing id ends the search, so the error
      // names one id even when several are absent.
      id = R.id.challenge_routine_count;
      TextView challengeRoutineCount = ViewBindings.findChildViewById(rootView, id);
      if (challengeRoutineCount == null) {
        break missingId;
      }

      id = R.id.routine_record_button;
      Button routineRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (routineRecordButton == null) {
        break missingId;
      }

      id = R.id.routine_record_button_wrapper;
      FrameLayout routineRecordButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (routineRecordButtonWrapper == null) {
        break missingId;
      }

      id = R.id.routine_record_title;
      TextView routineRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (routineRecordTitle == null) {
        break missingId;
      }

      // A row layout whose root is not a LinearLayout fails here with ClassCastException instead
      // of the missing-view error.
      return new RoutineListTableItemBinding((LinearLayout) rootView, challengeRoutineCount,
          routineRecordButton, routineRecordButtonWrapper, routineRecordTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
