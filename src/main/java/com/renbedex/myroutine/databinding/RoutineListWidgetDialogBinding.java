/*
 * Holds typed references to the views of the routine_list_widget_dialog layout, so callers reach
 * each child through a named field instead of repeated id lookups. Both inflate overloads create
 * the layout and end in bind, and bind can also be given a tree inflated elsewhere. bind looks up
 * the twenty-five children by id in a fixed order and builds the holder only when every one is
 * found. The root must be a LinearLayout. A missing child stops the lookups at the first gap and
 * throws a NullPointerException naming that id, so no holder is ever built with a null field.
 */
package com.renbedex.myroutine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbedex.myroutine.R;

/**
 * All fields are final and set once by the private constructor, so a binding's references never
 * change after bind returns; binding a different root needs a new instance.
 */
public final class RoutineListWidgetDialogBinding implements ViewBinding {
  /**
   * This is the view passed to bind, not one of the looked-up children, and getRoot hands it out.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogLongMemo;

  @NonNull
  public final LinearLayout dialogLongMemoButton;

  /**
   * The field is typed as plain View, so any view class under this id passes the lookup; only View
   * methods are available without a cast.
   */
  @NonNull
  public final View dialogMemoDivider;

  @NonNull
  public final LinearLayout dialogModifyButton;

  @NonNull
  public final LinearLayout dialogRecordButton;

  @NonNull
  public final LinearLayout dialogRemoveButton;

  @NonNull
  public final LinearLayout dialogRestButton;

  @NonNull
  public final TextView dialogRoutineTitle;

  @NonNull
  public final TextView dialogShortMemo;

  @NonNull
  public final LinearLayout dialogShortMemoButton;

  @NonNull
  public final LinearLayout dialogSuccessButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView longMemoLabel;

  @NonNull
  public final TextView modifyIcon;

  @NonNull
  public final TextView modifyLabel;

  @NonNull
  public final TextView recordIcon;

  @NonNull
  public final TextView recordLabel;

  @NonNull
  public final ImageView removeIcon;

  @NonNull
  public final TextView removeLabel;

  @NonNull
  public final TextView restIcon;

  @NonNull
  public final TextView restLabel;

  @NonNull
  public final ImageView shortMemoIcon;

  @NonNull
  public final TextView shortMemoLabel;

  @NonNull
  public final TextView successIcon;

  @NonNull
  public final TextView successLabel;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * argument for null.
   */
  private RoutineListWidgetDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogLongMemo, @NonNull LinearLayout dialogLongMemoButton,
      @NonNull View dialogMemoDivider, @NonNull LinearLayout dialogModifyButton,
      @NonNull LinearLayout dialogRecordButton, @NonNull LinearLayout dialogRemoveButton,
      @NonNull LinearLayout dialogRestButton, @NonNull TextView dialogRoutineTitle,
      @NonNull TextView dialogShortMemo, @NonNull LinearLayout dialogShortMemoButton,
      @NonNull LinearLayout dialogSuccessButton, @NonNull ImageView imageView,
      @NonNull TextView longMemoLabel, @NonNull TextView modifyIcon, @NonNull TextView modifyLabel,
      @NonNull TextView recordIcon, @NonNull TextView recordLabel, @NonNull ImageView removeIcon,
      @NonNull TextView removeLabel, @NonNull TextView restIcon, @NonNull TextView restLabel,
      @NonNull ImageView shortMemoIcon, @NonNull TextView shortMemoLabel,
      @NonNull TextView successIcon, @NonNull TextView successLabel) {
    this.rootView = rootView;
    this.dialogLongMemo = dialogLongMemo;
    this.dialogLongMemoButton = dialogLongMemoButton;
    this.dialogMemoDivider = dialogMemoDivider;
    this.dialogModifyButton = dialogModifyButton;
    this.dialogRecordButton = dialogRecordButton;
    this.dialogRemoveButton = dialogRemoveButton;
    this.dialogRestButton = dialogRestButton;
    this.dialogRoutineTitle = dialogRoutineTitle;
    this.dialogShortMemo = dialogShortMemo;
    this.dialogShortMemoButton = dialogShortMemoButton;
    this.dialogSuccessButton = dialogSuccessButton;
    this.imageView = imageView;
    this.longMemoLabel = longMemoLabel;
    this.modifyIcon = modifyIcon;
    this.modifyLabel = modifyLabel;
    this.recordIcon = recordIcon;
    this.recordLabel = recordLabel;
    this.removeIcon = removeIcon;
    this.removeLabel = removeLabel;
    this.restIcon = restIcon;
    this.restLabel = restLabel;
    this.shortMemoIcon = shortMemoIcon;
    this.shortMemoLabel = shortMemoLabel;
    this.successIcon = successIcon;
    this.successLabel = successLabel;
  }

  /**
   * getRoot returns the same object on every call; when inflate ran without attaching, the caller
   * must add it to a parent or window itself.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent and false leaves the root detached and without parent layout params.
   */
  @NonNull
  public static RoutineListWidgetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoutineListWidgetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false even when a parent is given keeps the return value as the inflated root
    // rather than the parent, while still letting the parent supply layout params. If true were
    // passed here, bind would receive the parent and search the wrong tree.
    View root = inflater.inflate(R.layout.routine_list_widget_dialog, parent, false);
    if (attachToParent) {
      // A call with attachToParent true requires a non-null parent; with null this line throws a
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups search the descendants of rootView by id. If rootView is not a LinearLayout, the
   * cast in the return throws ClassCastException, and this happens only after all lookups succeed.
   */
  @NonNull
  public static RoutineListWidgetDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the exception below can name the missing view.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the return and falling through
    // to the throw. The code after the block runs only when a view is missing.
    missingId: {
      id = R.id.dialog_long_memo;
      // findChildViewById is generic, so the variable's type sets the expected class; a view with
      // this id of another class makes the assignment throw ClassCastException rather than return
      // null.
      TextView dialogLongMemo = ViewBindings.findChildViewById(rootView, id);
      if (dialogLongMemo == null) {
        break missingId;
      }

      id = R.id.dialog_long_memo_button;
      LinearLayout dialogLongMemoButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogLongMemoButton == null) {
        break missingId;
      }

      id = R.id.dialog_memo_divider;
      View dialogMemoDivider = ViewBindings.findChildViewById(rootView, id);
      if (dialogMemoDivider == null) {
        break missingId;
      }

      id = R.id.dialog_modify_button;
      LinearLayout dialogModifyButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogModifyButton == null) {
        break missingId;
      }

      id = R.id.dialog_record_button;
      LinearLayout dialogRecordButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogRecordButton == null) {
        break missingId;
      }

      id = R.id.dialog_remove_button;
      LinearLayout dialogRemoveButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogRemoveButton == null) {
        break missingId;
      }

      id = R.id.dialog_rest_button;
      LinearLayout dialogRestButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogRestButton == null) {
        break missingId;
      }

      id = R.id.dialog_routine_title;
      TextView dialogRoutineTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogRoutineTitle == null) {
        break missingId;
      }

      id = R.id.dialog_short_memo;
      TextView dialogShortMemo = ViewBindings.findChildViewById(rootView, id);
      if (dialogShortMemo == null) {
        break missingId;
      }

      id = R.id.dialog_short_memo_button;
      LinearLayout dialogShortMemoButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogShortMemoButton == null) {
        break missingId;
      }

      id = R.id.dialog_success_button;
      LinearLayout dialogSuccessButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogSuccessButton == null) {
        break missingId;
      }

      // The lookups run in alphabetical id order, and this id sorts between the dialog_ and long_
      // ids. When several views are missing, the exception names the alphabetically first one,
      // e.g. dialog_memo_divider before success_label.
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.long_memo_label;
      TextView longMemoLabel = ViewBindings.findChildViewById(rootView, id);
      if (longMemoLabel == null) {
        break missingId;
      }

      id = R.id.modify_icon;
      TextView modifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (modifyIcon == null) {
        break missingId;
      }

      id = R.id.modify_label;
      TextView modifyLabel = ViewBindings.findChildViewById(rootView, id);
      if (modifyLabel == null) {
        break missingId;
      }

      id = R.id.record_icon;
      TextView recordIcon = ViewBindings.findChildViewById(rootView, id);
      if (recordIcon == null) {
        break missingId;
      }

      id = R.id.record_label;
      TextView recordLabel = ViewBindings.findChildViewById(rootView, id);
      if (recordLabel == null) {
        break missingId;
      }

      id = R.id.remove_icon;
      ImageView removeIcon = ViewBindings.findChildViewById(rootView, id);
      if (removeIcon == null) {
        break missingId;
      }

      id = R.id.remove_label;
      TextView removeLabel = ViewBindings.findChildViewById(rootView, id);
      if (removeLabel == null) {
        break missingId;
      }

      id = R.id.rest_icon;
      TextView restIcon = ViewBindings.findChildViewById(rootView, id);
      if (restIcon == null) {
        break missingId;
      }

      id = R.id.rest_label;
      TextView restLabel = ViewBindings.findChildViewById(rootView, id);
      if (restLabel == null) {
        break missingId;
      }

      id = R.id.short_memo_icon;
      ImageView shortMemoIcon = ViewBindings.findChildViewById(rootView, id);
      if (shortMemoIcon == null) {
        break missingId;
      }

      id = R.id.short_memo_label;
      TextView shortMemoLabel = ViewBindings.findChildViewById(rootView, id);
      if (shortMemoLabel == null) {
        break missingId;
      }

      id = R.id.success_icon;
      TextView successIcon = ViewBindings.findChildViewById(rootView, id);
      if (successIcon == null) {
        break missingId;
      }

      id = R.id.success_label;
      TextView successLabel = ViewBindings.findChildViewById(rootView, id);
      if (successLabel == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; because several share a type,
      // swapping two TextViews would still compile but bind the wrong fields.
      return new RoutineListWidgetDialogBinding((LinearLayout) rootView, dialogLongMemo,
          dialogLongMemoButton, dialogMemoDivider, dialogModifyButton, dialogRecordButton,
          dialogRemoveButton, dialogRestButton, dialogRoutineTitle, dialogShortMemo,
          dialogShortMemoButton, dialogSuccessButton, imageView, longMemoLabel, modifyIcon,
          modifyLabel, recordIcon, recordLabel, removeIcon, removeLabel, restIcon, restLabel,
          shortMemoIcon, shortMemoLabel, successIcon, successLabel);
    }
    // getResourceName gives package:type/entry. For example, if the first lookup fails this yields
    // "com.renbedex.myroutine:id/dialog_long_memo".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers of inflate and bind receive it without declaring it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
