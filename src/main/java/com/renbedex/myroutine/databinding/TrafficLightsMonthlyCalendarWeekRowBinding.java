/*
 * Gives typed access to one week row of a monthly calendar: seven day cells as TextViews, an inner
 * wrapper LinearLayout, and the row root itself. inflate creates the row layout and passes it to
 * bind. bind looks up the eight children in alphabetical id order, so the fields and lookups run
 * fri, mon, sat, sun, thu, tue, wed, wrapper, not weekday order. Callers must therefore pick cells
 * by name, not by position. The root is exposed twice, through getRoot and weekRowLayout. A
 * missing child throws a NullPointerException naming its id.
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

/**
 * Each instance covers one inflated row; several rows need several instances, each holding its own
 * seven cell references.
 */
public final class TrafficLightsMonthlyCalendarWeekRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The day cells are declared alphabetically, so Friday comes first and Wednesday last. Code that
   * iterates them in declaration order gets that sequence, not a calendar week.
   */
  @NonNull
  public final TextView trafficLightMonthlyCalendarWeekFri;

  @NonNull
  public final TextView trafficLightMonthlyCalendarWeekMon;

  @NonNull
  public final TextView trafficLightMonthlyCalendarWeekSat;

  @NonNull
  public final TextView trafficLightMonthlyCalendarWeekSun;

  @NonNull
  public final TextView trafficLightMonthlyCalendarWeekThu;

  @NonNull
  public final TextView trafficLightMonthlyCalendarWeekTue;

  @NonNull
  public final TextView trafficLightMonthlyCalendarWeekWed;

  /**
   * bind only checks that the wrapper exists somewhere under the root. It does not check whether
   * the day cells sit inside it.
   */
  @NonNull
  public final LinearLayout trafficLightMonthlyCalendarWeekWrapper;

  /**
   * This holds the same object as rootView, cast once more in bind, so changes through either
   * reference affect the one row view.
   */
  @NonNull
  public final LinearLayout weekRowLayout;

  /**
   * The constructor is private, so every instance comes from bind with all nine references
   * non-null.
   */
  private TrafficLightsMonthlyCalendarWeekRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView trafficLightMonthlyCalendarWeekFri,
      @NonNull TextView trafficLightMonthlyCalendarWeekMon,
      @NonNull TextView trafficLightMonthlyCalendarWeekSat,
      @NonNull TextView trafficLightMonthlyCalendarWeekSun,
      @NonNull TextView trafficLightMonthlyCalendarWeekThu,
      @NonNull TextView trafficLightMonthlyCalendarWeekTue,
      @NonNull TextView trafficLightMonthlyCalendarWeekWed,
      @NonNull LinearLayout trafficLightMonthlyCalendarWeekWrapper,
      @NonNull LinearLayout weekRowLayout) {
    this.rootView = rootView;
    this.trafficLightMonthlyCalendarWeekFri = trafficLightMonthlyCalendarWeekFri;
    this.trafficLightMonthlyCalendarWeekMon = trafficLightMonthlyCalendarWeekMon;
    this.trafficLightMonthlyCalendarWeekSat = trafficLightMonthlyCalendarWeekSat;
    this.trafficLightMonthlyCalendarWeekSun = trafficLightMonthlyCalendarWeekSun;
    this.trafficLightMonthlyCalendarWeekThu = trafficLightMonthlyCalendarWeekThu;
    this.trafficLightMonthlyCalendarWeekTue = trafficLightMonthlyCalendarWeekTue;
    this.trafficLightMonthlyCalendarWeekWed = trafficLightMonthlyCalendarWeekWed;
    this.trafficLightMonthlyCalendarWeekWrapper = trafficLightMonthlyCalendarWeekWrapper;
    this.weekRowLayout = weekRowLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrafficLightsMonthlyCalendarWeekRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrafficLightsMonthlyCalendarWeekRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the row root itself even when a parent is given. bind needs that,
    // because the cast to LinearLayout would fail on a parent of another class.
    View root = inflater.inflate(R.layout.traffic_lights_monthly_calendar_week_row, parent, false);
    // With attachToParent true the parent must be non-null, or this throws a NullPointerException
    // before any lookup.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrafficLightsMonthlyCalendarWeekRowBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the exception below can name the missing view.
    int id;
    // A failed lookup breaks out of this block to the throw below. When several cells are missing,
    // the reported one is the first in alphabetical order, e.g. fri before wed.
    missingId: {
      id = R.id.traffic_light_monthly_calendar_week_fri;
      // The variable's type fixes the expected class; a view under this id that is not a TextView
      // makes the assignment throw ClassCastException.
      TextView trafficLightMonthlyCalendarWeekFri = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightMonthlyCalendarWeekFri == null) {
        break missingId;
      }

      id = R.id.traffic_light_monthly_calendar_week_mon;
      TextView trafficLightMonthlyCalendarWeekMon = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightMonthlyCalendarWeekMon == null) {
        break missingId;
      }

      id = R.id.traffic_light_monthly_calendar_week_sat;
      TextView trafficLightMonthlyCalendarWeekSat = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightMonthlyCalendarWeekSat == null) {
        break missingId;
      }

      id = R.id.traffic_light_monthly_calendar_week_sun;
      TextView trafficLightMonthlyCalendarWeekSun = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightMonthlyCalendarWeekSun == null) {
        break missingId;
      }

      id = R.id.traffic_light_monthly_calendar_week_thu;
      TextView trafficLightMonthlyCalendarWeekThu = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightMonthlyCalendarWeekThu == null) {
        break missingId;
      }

      id = R.id.traffic_light_monthly_calendar_week_tue;
      TextView trafficLightMonthlyCalendarWeekTue = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightMonthlyCalendarWeekTue == null) {
        break missingId;
      }

      id = R.id.traffic_light_monthly_calendar_week_wed;
      TextView trafficLightMonthlyCalendarWeekWed = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightMonthlyCalendarWeekWed == null) {
        break missingId;
      }

      id = R.id.traffic_light_monthly_calendar_week_wrapper;
      LinearLayout trafficLightMonthlyCalendarWeekWrapper = ViewBindings.findChildViewById(rootView, id);
      if (trafficLightMonthlyCalendarWeekWrapper == null) {
        break missingId;
      }

      // The root is not looked up by id but cast directly, so it cannot fail the missing-view
      // check. A non-LinearLayout root throws ClassCastException here instead.
      LinearLayout weekRowLayout = (LinearLayout) rootView;

      // weekRowLayout and the first argument are the same object, so the root is stored in both
      // fields.
      return new TrafficLightsMonthlyCalendarWeekRowBinding((LinearLayout) rootView,
          trafficLightMonthlyCalendarWeekFri, trafficLightMonthlyCalendarWeekMon,
          trafficLightMonthlyCalendarWeekSat, trafficLightMonthlyCalendarWeekSun,
          trafficLightMonthlyCalendarWeekThu, trafficLightMonthlyCalendarWeekTue,
          trafficLightMonthlyCalendarWeekWed, trafficLightMonthlyCalendarWeekWrapper, weekRowLayout);
    }
    // For a missing Friday cell this yields
    // "com.renbedex.myroutine:id/traffic_light_monthly_calendar_week_fri".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it reaches callers of inflate and bind without a declaration.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
