/*
 * Binds the activity_ai_face layout to typed fields so callers reach its nine child views without
 * their own lookups. Callers either inflate the layout, which always ends in bind, or call bind on
 * a view they already hold. bind looks each id up in a fixed order and builds the object only once
 * every one is found. The first id not found ends the lookup and becomes a NullPointerException
 * naming that id, so an instance never holds a null view.
 */
package com.quabeza.faceswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.quabeza.faceswap.R;

public final class ActivityAiFaceBinding implements ViewBinding {
  /**
   * Top LinearLayout of the layout, reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flBitmap;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgSrc;

  @NonNull
  public final ImageView imgWaterMark;

  @NonNull
  public final ImageView maskView;

  @NonNull
  public final SlidingTabLayout tl7;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final ViewPager vp;

  private ActivityAiFaceBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flBitmap,
      @NonNull ImageView imgBack, @NonNull ImageView imgSrc, @NonNull ImageView imgWaterMark,
      @NonNull ImageView maskView, @NonNull SlidingTabLayout tl7, @NonNull TextView tvPay,
      @NonNull TextView tvSave, @NonNull ViewPager vp) {
    this.rootView = rootView;
    this.flBitmap = flBitmap;
    this.imgBack = imgBack;
    this.imgSrc = imgSrc;
    this.imgWaterMark = imgWaterMark;
    this.maskView = maskView;
    this.tl7 = tl7;
    this.tvPay = tvPay;
    this.tvSave = tvSave;
    this.vp = vp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated on its own and never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater size the root by the parent's
    // layout parameters while the adding is left to the step below; attachToParent true with a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_ai_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiFaceBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each step stores its id before searching, so a break leaves id holding exactly the id that
    // failed: if fl_bitmap through tl_7 are found but tv_pay is not, the message names tv_pay and
    // tv_save and vp are never searched.
    missingId: {
      id = R.id.fl_bitmap;
      FrameLayout flBitmap = ViewBindings.findChildViewById(rootView, id);
      if (flBitmap == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_src;
      ImageView imgSrc = ViewBindings.findChildViewById(rootView, id);
      if (imgSrc == null) {
        break missingId;
      }

      id = R.id.img_water_mark;
      ImageView imgWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (imgWaterMark == null) {
        break missingId;
      }

      id = R.id.maskView;
      ImageView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.tl_7;
      SlidingTabLayout tl7 = ViewBindings.findChildViewById(rootView, id);
      if (tl7 == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a LinearLayout.
      return new ActivityAiFaceBinding((LinearLayout) rootView, flBitmap, imgBack, imgSrc,
          imgWaterMark, maskView, tl7, tvPay, tvSave, vp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
