/*
 * Wraps one inflated mypage_native_banner_ad layout and exposes its nine inner views as typed
 * final fields, so callers avoid repeated id lookups. An instance is created by inflate, which
 * inflates the layout and can add it to a parent, or by bind on a tree that already exists. bind
 * finds every required view under the root and throws before any binding exists if one is absent.
 * The root must be a NativeAdView. The binding only locates the headline, body, icon, attribution
 * and call-to-action views and registers none of them with that NativeAdView.
 */
package com.renbedex.myroutine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.renbedex.myroutine.R;

public final class MypageNativeBannerAdBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which returns it as a NativeAdView rather than a
   * plain View.
   */
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final ImageView adAppIcon;

  @NonNull
  public final TextView adAttribution;

  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final LinearLayout mypageBannerAdInformation;

  @NonNull
  public final LinearLayout mypageBannerFrame;

  @NonNull
  public final LinearLayout mypageBannerTextArea;

  @NonNull
  public final LinearLayout mypageBannerTitleArea;

  /**
   * Called only from bind after every lookup has succeeded, so no field of a built binding is ever
   * null.
   */
  private MypageNativeBannerAdBinding(@NonNull NativeAdView rootView, @NonNull ImageView adAppIcon,
      @NonNull TextView adAttribution, @NonNull TextView adBody, @NonNull Button adCallToAction,
      @NonNull TextView adHeadline, @NonNull LinearLayout mypageBannerAdInformation,
      @NonNull LinearLayout mypageBannerFrame, @NonNull LinearLayout mypageBannerTextArea,
      @NonNull LinearLayout mypageBannerTitleArea) {
    this.rootView = rootView;
    this.adAppIcon = adAppIcon;
    this.adAttribution = adAttribution;
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.mypageBannerAdInformation = mypageBannerAdInformation;
    this.mypageBannerFrame = mypageBannerFrame;
    this.mypageBannerTextArea = mypageBannerTextArea;
    this.mypageBannerTitleArea = mypageBannerTitleArea;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static MypageNativeBannerAdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build layout params from, so the root's
    // layout_width and layout_height take effect only once the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MypageNativeBannerAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed on purpose: the inflater still uses parent to build layout params, while
    // attaching is done below with addView, so bind always gets the inflated root itself and not
    // the parent.
    View root = inflater.inflate(R.layout.mypage_native_banner_ad, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MypageNativeBannerAdBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in declaration order, so if both ad_body and ad_headline are absent only ad_body
    // is reported.
    missingId: {
      id = R.id.ad_app_icon;
      // findChildViewById searches the views under rootView, so the root's own id is not matched
      // here.
      ImageView adAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_attribution;
      TextView adAttribution = ViewBindings.findChildViewById(rootView, id);
      if (adAttribution == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = ViewBindings.findChildViewById(rootView, id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      Button adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.mypage_banner_ad_information;
      LinearLayout mypageBannerAdInformation = ViewBindings.findChildViewById(rootView, id);
      if (mypageBannerAdInformation == null) {
        break missingId;
      }

      id = R.id.mypage_banner_frame;
      LinearLayout mypageBannerFrame = ViewBindings.findChildViewById(rootView, id);
      if (mypageBannerFrame == null) {
        break missingId;
      }

      id = R.id.mypage_banner_text_area;
      LinearLayout mypageBannerTextArea = ViewBindings.findChildViewById(rootView, id);
      if (mypageBannerTextArea == null) {
        break missingId;
      }

      id = R.id.mypage_banner_title_area;
      LinearLayout mypageBannerTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (mypageBannerTitleArea == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a NativeAdView, for example when
      // bind is handed some other inflated view.
      return new MypageNativeBannerAdBinding((NativeAdView) rootView, adAppIcon, adAttribution,
          adBody, adCallToAction, adHeadline, mypageBannerAdInformation, mypageBannerFrame,
          mypageBannerTextArea, mypageBannerTitleArea);
    }
    // getResourceName turns the int id into its name in package:id/name form, so the message names
    // the absent view, such as ad_attribution.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
