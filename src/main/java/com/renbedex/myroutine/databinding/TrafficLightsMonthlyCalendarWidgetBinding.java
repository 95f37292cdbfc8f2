/*
 * Wraps the views of the traffic_lights_monthly_calendar_widget layout so callers reach them
 * through typed final fields instead of repeated id lookups. Both inflate overloads inflate the
 * layout and hand its root to bind. bind looks up every required child by id in a fixed order and
 * either builds the holder or throws, naming the first id it could not find. The root must be a
 * LinearLayout, and it is stored twice: as the value getRoot returns and as
 * trafficLightMonthlyCalendar.
 */
package com.renbedex.myroutine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbedex.myroutine.R;

public final class TrafficLightsMonthlyCalendarWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hintPremiumFeature;

  @NonNull
  public final TextView hintUnauthenticated;

  @NonNull
  public final ProgressBar refreshProgressBar;

  /**
   * Same object as rootView, because bind assigns the cast root here rather than searching for a
   * child with this id.
   */
  @NonNull
  public final LinearLayout trafficLightMonthlyCalendar;

  @NonNull
  public final TextView trafficLightMonthlyCalendarWidgetTitle;

  @NonNull
  public final ListView trafficLightsMonthlyCalendarWeekRows;

  @NonNull
  public final LinearLayout trafficLightsMonthlyCalendarWeekdays;

  private TrafficLightsMonthlyCalendarWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hintPremiumFeature, @NonNull TextView hintUnauthenticated,
      @NonNull ProgressBar refreshProgressBar, @NonNull LinearLayout trafficLightMonthlyCalendar,
      @NonNull TextView trafficLightMonthlyCalendarWidgetTitle,
      @NonNull ListView trafficLightsMonthlyCalendarWeekRows,
      @NonNull LinearLayout trafficLightsMonthlyCalendarWeekdays) {
    this.rootView = rootView;
    this.hintPremiumFeature = hintPremiumFeature;
    this.hintUnauthenticated = hintUnauthenticated;
    this.refreshProgressBar = refreshProgressBar;
    this.trafficLightMonthlyCalendar = trafficLightMonthlyCalendar;
    this.trafficLightMonthlyCalendarWidgetTitle = trafficLightMonthlyCalendarWidgetTitle;
    this.trafficLightsMonthlyCalendarWeekRows = trafficLightsMonthlyCalendarWeekRows;
    this.trafficLightsMonthlyCalendarWeekdays = trafficLightsMonthlyCalendarWeekdays;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrafficLightsMonthlyCalendarWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrafficLightsMonthlyCalendarWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root; with true, LayoutInflater would
    // return parent instead and bind would search the wrong view. The parent is still used to
    // build the root's layout parameters.
    View root = inflater.inflate(R.layout.traffic_lights_monthly_calendar_widget, parent, false);
    // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrafficLightsMonthlyCalendarWidgetBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, whose id is then reported.
    int id;
    missingId: {
      id = R.id.hint_premium_feature;
      // findChildViewById returns null when no descendant of rootView carries the id, which each
      // null check below relies on.
      TextView hintPremiumFeature = ViewBindings.findChildViewById(rootView, id);
      if (hintPremiumFeature == null) {
        break missingId;
      }

      id = R.id.hint_unauthenticated;
      TextView hintUnauthenticated = ViewBindings.findChildViewById(rootView, id);
      if (hintUnauthenticated == null) {
        break missingId;
      }

      id = R.id.refresh_progress_bar;
      ProgressBar refreshProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (refreshProgressBar == null) {
        break missingId;
      }

      // No lookup here: the cast assumes the inflated root is a LinearLayout and throws
      // ClassCastException otherwise, before the title id is checked.
      LinearLayout trafficLightMonthlyCalendar = (LinearLayout) rootView;

      id = R.id.traffic_light_monthly_calendar_widget_title;
      TextView trafficLightMonthlyCalendarWidgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightMonthlyCalendarWidgetTitle == null) {
        break missingId;
      }

      id = R.id.traffic_lights_monthly_calendar_week_rows;
      ListView trafficLightsMonthlyCalendarWeekRows = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightsMonthlyCalendarWeekRows == null) {
        break missingId;
      }

      id = R.id.traffic_lights_monthly_calendar_weekdays;
      LinearLayout trafficLightsMonthlyCalendarWeekdays = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightsMonthlyCalendarWeekdays == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root is cast again for the rootView
      // field.
      return new TrafficLightsMonthlyCalendarWidgetBinding((LinearLayout) rootView,
          hintPremiumFeature, hintUnauthenticated, refreshProgressBar, trafficLightMonthlyCalendar,
          trafficLightMonthlyCalendarWidgetTitle, trafficLightsMonthlyCalendarWeekRows,
          trafficLightsMonthlyCalendarWeekdays);
    }
    // id still holds the id whose lookup failed, and getResourceName turns it into a readable
    // name, so a layout missing only the week rows list fails with a message ending in
    // "id/traffic_lights_monthly_calendar_week_rows".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
