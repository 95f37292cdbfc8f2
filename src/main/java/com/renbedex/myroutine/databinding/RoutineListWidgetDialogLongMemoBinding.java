/*
 * Holds typed references to the five children of the routine_list_widget_dialog_long_memo layout:
 * a text input, a title, two buttons and a plain view. inflate creates the layout and passes it to
 * bind. bind finds each child by id and either builds the holder with all five or throws a
 * NullPointerException naming the first id not found. The root must be a LinearLayout, since bind
 * casts it.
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

public final class RoutineListWidgetDialogLongMemoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  /**
   * The holder stores no text of its own; entered text is read from and written to this EditText
   * directly.
   */
  @NonNull
  public final EditText longMemoInput;

  @NonNull
  public final TextView routineTitle;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final View view;

  private RoutineListWidgetDialogLongMemoBinding(@NonNull LinearLayout rootView,
      @NonNull Button cancelButton, @NonNull EditText longMemoInput,
      @NonNull TextView routineTitle, @NonNull Button submitButton, @NonNull View view) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.longMemoInput = longMemoInput;
    this.routineTitle = routineTitle;
    this.submitButton = submitButton;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoutineListWidgetDialogLongMemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutineListWidgetDialogLongMemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false here returns the inflated root itself, so bind searches the memo layout rather
    // than the parent.
    View root = inflater.inflate(R.layout.routine_list_widget_dialog_long_memo, parent, false);
    // attachToParent true requires a non-null parent, or the next line throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoutineListWidgetDialogLongMemoBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the exception below can name the missing view.
    int id;
    // Lookups run in alphabetical id order, so with several views missing the exception names
    // cancel_button before any later id.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.long_memo_input;
      EditText longMemoInput = ViewBindings.findChildViewById(rootView, id);
      if (longMemoInput == null) {
        break missingId;
      }

      id = R.id.routine_title;
      TextView routineTitle = ViewBindings.findChildViewById(rootView, id);
      if (routineTitle == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Ids such as view, cancel_button and routine_title also appear in the short memo binding.
      // Each lookup searches only under this rootView, so the two layouts do not pick up each
      // other's views.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a LinearLayout.
      return new RoutineListWidgetDialogLongMemoBinding((LinearLayout) rootView, cancelButton,
          longMemoInput, routineTitle, submitButton, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
