/*
 * Wraps the widget_list_loading layout, whose root is a single TextView with no children, so bind
 * only checks the root and casts it.
 */
package com.renbedex.myroutine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renbedex.myroutine.R;

public final class WidgetListLoadingBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private WidgetListLoadingBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetListLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetListLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the TextView root rather than parent, so the cast in bind
    // applies to the right view.
    View root = inflater.inflate(R.layout.widget_list_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetListLoadingBinding bind(@NonNull View rootView) {
    // Without this check, the cast below would accept null and produce a binding whose getRoot
    // returns null; this way a null view fails at once.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that isn't a TextView fails here with ClassCastException.
    return new WidgetListLoadingBinding((TextView) rootView);
  }
}
