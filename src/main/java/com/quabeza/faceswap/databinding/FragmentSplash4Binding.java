/*
 * Binds the fragment_splash_4 layout by holding its RelativeLayout root and nine child views, each
 * found by id, in final fields. Both inflate overloads end in bind, so every instance goes through
 * the same lookup. bind checks the ids in a fixed order and throws a NullPointerException naming
 * the first id it cannot find. A caller therefore gets either all nine views or no object at all.
 */
package com.quabeza.faceswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabeza.faceswap.R;
import com.quabeza.faceswap.weight.EmptyControlVideo;

/**
 * Only bind can create an instance, through the private constructor, and it passes the constructor
 * only views it has already found, so every public field is non-null once the object exists.
 */
public final class FragmentSplash4Binding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot, which narrows the ViewBinding return type from View to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llNewVip;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final TextView tvAllPlan;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPayDesc;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRePlan;

  @NonNull
  public final TextView tvSkip;

  /**
   * bind assigns this without an explicit cast check, so the view with id video_player must be an
   * EmptyControlVideo or a subclass of it, or the assignment throws ClassCastException.
   */
  @NonNull
  public final EmptyControlVideo videoPlayer;

  private FragmentSplash4Binding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llNewVip, @NonNull RelativeLayout rlVideo,
      @NonNull TextView tvAllPlan, @NonNull TextView tvPay, @NonNull TextView tvPayDesc,
      @NonNull TextView tvPrice, @NonNull TextView tvRePlan, @NonNull TextView tvSkip,
      @NonNull EmptyControlVideo videoPlayer) {
    this.rootView = rootView;
    this.llNewVip = llNewVip;
    this.rlVideo = rlVideo;
    this.tvAllPlan = tvAllPlan;
    this.tvPay = tvPay;
    this.tvPayDesc = tvPayDesc;
    this.tvPrice = tvPrice;
    this.tvRePlan = tvRePlan;
    this.tvSkip = tvSkip;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplash4Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root comes back detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplash4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params
    // here and the addView below does the attaching. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_splash_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplash4Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if the layout lacks tv_pay, the lookups for ll_new_vip, rl_video and tv_all_plan
    // succeed. The tv_pay lookup then returns null with id still holding R.id.tv_pay, so the break
    // skips the constructor call and the thrown message ends in id/tv_pay.
    missingId: {
      id = R.id.ll_new_vip;
      LinearLayout llNewVip = ViewBindings.findChildViewById(rootView, id);
      if (llNewVip == null) {
        break missingId;
      }

      id = R.id.rl_video;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.tv_all_plan;
      TextView tvAllPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvAllPlan == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_pay_desc;
      TextView tvPayDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPayDesc == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_re_plan;
      TextView tvRePlan = ViewBindings.findChildViewById(rootView, id);
      if (tvRePlan == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.video_player;
      EmptyControlVideo videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // Casts the root, so the layout's top element must be a RelativeLayout or this throws
      // ClassCastException.
      return new FragmentSplash4Binding((RelativeLayout) rootView, llNewVip, rlVideo, tvAllPlan,
          tvPay, tvPayDesc, tvPrice, tvRePlan, tvSkip, videoPlayer);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
