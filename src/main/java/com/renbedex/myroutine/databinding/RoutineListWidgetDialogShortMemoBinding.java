/*
 * Holds typed references to the five children of the routine_list_widget_dialog_short_memo layout:
 * a title, a text input, two buttons and a plain view. inflate creates the layout and hands it to
 * bind. bind looks each child up by id and returns the holder only when all five are found.
 * Otherwise it throws a NullPointerException naming the first missing id. The root must be a
 * LinearLayout.
 */
package com.renbedex.myroutine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbedex.myroutine.R;

public final class RoutineListWidgetDialogShortMemoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView routineTitle;

  /**
   * Entered text lives in this EditText; the holder keeps no copy, so reads always see the current
   * input.
   */
  @NonNull
  public final EditText shortMemoInput;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final View view;

  private RoutineListWidgetDialogShortMemoBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull TextView routineTitle,
      @NonNull EditText shortMemoInput, @NonNull Button submitButton, @NonNull View view) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.routineTitle = routineTitle;
    this.shortMemoInput = shortMemoInput;
    this.submitButton = submitButton;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutineListWidgetDialogShortMemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutineListWidgetDialogShortMemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the return value as the layout root, so bind searches the memo
    // layout and not the parent.
    View root = inflater.inflate(R.layout.routine_list_widget_dialog_short_memo, parent, false);
    // attachToParent true needs a non-null parent; with null the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutineListWidgetDialogShortMemoBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the exception below can name the missing view.
    int id;
    // The ids are checked alphabetically, so routine_title comes before short_memo_input here.
    // That order decides which id is reported when several are missing.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.routine_title;
      TextView routineTitle = ViewBindings.findChildViewById(rootView, id);
      if (routineTitle == null) {
        break missingId;
      }

      id = R.id.short_memo_input;
      EditText shortMemoInput = ViewBindings.findChildViewById(rootView, id);
      if (shortMemoInput == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The lookup searches only descendants of this rootView, so the same id name used in the
      // long memo layout does not clash with this one.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast of rootView throws ClassCastException if the layout's top view is not a
      // LinearLayout.
      return new RoutineListWidgetDialogShortMemoBinding((LinearLayout) rootView, cancelButton,
          routineTitle, shortMemoInput, submitButton, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
