/*
 * Binds the activity_introduction layout, a RelativeLayout holding twelve named child views, to
 * typed public fields. Both inflate overloads hand the new view to bind, which searches the ids
 * one by one in a fixed order and creates the object only when all twelve are present. A missing
 * id stops the search at once and is reported by name in a NullPointerException, so every field of
 * a built instance refers to a view that exists under the root.
 */
package com.quabeza.faceswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabeza.faceswap.R;
import com.quabeza.faceswap.weight.MarqueeDottedTextView;

public final class ActivityIntroductionBinding implements ViewBinding {
  /**
   * RelativeLayout at the top of the layout, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LinearLayout llNewVip;

  @NonNull
  public final LinearLayout llPriceList;

  @NonNull
  public final CheckedTextView optionMonth;

  @NonNull
  public final CheckedTextView optionWeek;

  @NonNull
  public final CheckedTextView optionYear;

  @NonNull
  public final AppCompatRadioButton rbAlipay;

  @NonNull
  public final AppCompatRadioButton rbWxpay;

  /**
   * The declared type is this app's own view class, so the view under tv_pay must be that class or
   * the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final MarqueeDottedTextView tvPay;

  @NonNull
  public final TextView tvPayDesc;

  @NonNull
  public final TextView tvRePlan;

  @NonNull
  public final TextView tvSaving;

  /**
   * Reached only from bind once all twelve lookups have succeeded; the fields are final and set
   * exactly once here.
   */
  private ActivityIntroductionBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgClose,
      @NonNull LinearLayout llNewVip, @NonNull LinearLayout llPriceList,
      @NonNull CheckedTextView optionMonth, @NonNull CheckedTextView optionWeek,
      @NonNull CheckedTextView optionYear, @NonNull AppCompatRadioButton rbAlipay,
      @NonNull AppCompatRadioButton rbWxpay, @NonNull MarqueeDottedTextView tvPay,
      @NonNull TextView tvPayDesc, @NonNull TextView tvRePlan, @NonNull TextView tvSaving) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.llNewVip = llNewVip;
    this.llPriceList = llPriceList;
    this.optionMonth = optionMonth;
    this.optionWeek = optionWeek;
    this.optionYear = optionYear;
    this.rbAlipay = rbAlipay;
    this.rbWxpay = rbWxpay;
    this.tvPay = tvPay;
    this.tvPayDesc = tvPayDesc;
    this.tvRePlan = tvRePlan;
    this.tvSaving = tvSaving;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout parameters are not resolved against any container and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that attaching happens in one place below; a true flag
    // with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntroductionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // img_close is searched first and tv_saving last; with eleven views found but tv_saving
    // absent, id still holds R.id.tv_saving at the break, so the exception names tv_saving.
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.ll_new_vip;
      LinearLayout llNewVip = ViewBindings.findChildViewById(rootView, id);
      if (llNewVip == null) {
        break missingId;
      }

      id = R.id.ll_price_list;
      LinearLayout llPriceList = ViewBindings.findChildViewById(rootView, id);
      if (llPriceList == null) {
        break missingId;
      }

      id = R.id.option_month;
      CheckedTextView optionMonth = ViewBindings.findChildViewById(rootView, id);
      if (optionMonth == null) {
        break missingId;
      }

      id = R.id.option_week;
      CheckedTextView optionWeek = ViewBindings.findChildViewById(rootView, id);
      if (optionWeek == null) {
        break missingId;
      }

      id = R.id.option_year;
      CheckedTextView optionYear = ViewBindings.findChildViewById(rootView, id);
      if (optionYear == null) {
        break missingId;
      }

      id = R.id.rb_alipay;
      AppCompatRadioButton rbAlipay = ViewBindings.findChildViewById(rootView, id);
      if (rbAlipay == null) {
        break missingId;
      }

      id = R.id.rb_wxpay;
      AppCompatRadioButton rbWxpay = ViewBindings.findChildViewById(rootView, id);
      if (rbWxpay == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      MarqueeDottedTextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_pay_desc;
      TextView tvPayDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPayDesc == null) {
        break missingId;
      }

      id = R.id.tv_re_plan;
      TextView tvRePlan = ViewBindings.findChildViewById(rootView, id);
      if (tvRePlan == null) {
        break missingId;
      }

      id = R.id.tv_saving;
      TextView tvSaving = ViewBindings.findChildViewById(rootView, id);
      if (tvSaving == null) {
        break missingId;
      }

      // Casting the root requires the view passed to bind to be a RelativeLayout; any other type
      // throws ClassCastException here.
      return new ActivityIntroductionBinding((RelativeLayout) rootView, imgClose, llNewVip,
          llPriceList, optionMonth, optionWeek, optionYear, rbAlipay, rbWxpay, tvPay, tvPayDesc,
          tvRePlan, tvSaving);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
