/*
 * Binds the vip_list_dialog layout to a holder of fourteen typed child views under a LinearLayout
 * root. inflate builds the view tree and hands it to bind, which looks up each required child in a
 * fixed order and stops at the first one that is absent. Callers then reach the views through
 * public final fields, which stay fixed after construction.
 */
package com.quabeza.faceswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabeza.faceswap.R;

public final class VipListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final RadioGroup llPriceList;

  /**
   * The three CheckedTextView options are bound separately, and this class does not link their
   * checked states, so callers manage selection among them.
   */
  @NonNull
  public final CheckedTextView option1;

  @NonNull
  public final CheckedTextView option2;

  @NonNull
  public final CheckedTextView option3;

  /**
   * The two AppCompatRadioButton fields are looked up by their own ids; bind does not check which
   * group, if any, contains them.
   */
  @NonNull
  public final AppCompatRadioButton rbAlipay;

  @NonNull
  public final AppCompatRadioButton rbWxpay;

  /**
   * Only the RecyclerView reference is bound here; the caller must attach an adapter and a layout
   * manager before it shows any items.
   */
  @NonNull
  public final RecyclerView rvGallery;

  @NonNull
  public final TextView tvCustomTerms;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvSaving;

  private VipListDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgBack,
      @NonNull RadioGroup llPriceList, @NonNull CheckedTextView option1,
      @NonNull CheckedTextView option2, @NonNull CheckedTextView option3,
      @NonNull AppCompatRadioButton rbAlipay, @NonNull AppCompatRadioButton rbWxpay,
      @NonNull RecyclerView rvGallery, @NonNull TextView tvCustomTerms, @NonNull TextView tvPay,
      @NonNull TextView tvPrice, @NonNull TextView tvPrivacy, @NonNull TextView tvRestore,
      @NonNull TextView tvSaving) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.llPriceList = llPriceList;
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.rbAlipay = rbAlipay;
    this.rbWxpay = rbWxpay;
    this.rvGallery = rvGallery;
    this.tvCustomTerms = tvCustomTerms;
    this.tvPay = tvPay;
    this.tvPrice = tvPrice;
    this.tvPrivacy = tvPrivacy;
    this.tvRestore = tvRestore;
    this.tvSaving = tvSaving;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the inflated LinearLayout rather than the parent, which
    // bind and its cast require; attaching, when asked for, is done explicitly below.
    View root = inflater.inflate(R.layout.vip_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipListDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup sets id before searching, so after a break id holds the view that was missing.
    // For example, if img_back exists but ll_price_list does not, id is R.id.ll_price_list and the
    // later views are never searched.
    missingId: {
      id = R.id.img_back;
      // findChildViewById searches the descendants of rootView by id and returns null, rather than
      // throwing, when nothing matches.
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.ll_price_list;
      RadioGroup llPriceList = ViewBindings.findChildViewById(rootView, id);
      if (llPriceList == null) {
        break missingId;
      }

      id = R.id.option1;
      CheckedTextView option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.option2;
      CheckedTextView option2 = ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.option3;
      CheckedTextView option3 = ViewBindings.findChildViewById(rootView, id);
      if (option3 == null) {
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

      id = R.id.rv_gallery;
      RecyclerView rvGallery = ViewBindings.findChildViewById(rootView, id);
      if (rvGallery == null) {
        break missingId;
      }

      id = R.id.tv_custom_terms;
      TextView tvCustomTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomTerms == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_restore;
      TextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tv_saving;
      TextView tvSaving = ViewBindings.findChildViewById(rootView, id);
      if (tvSaving == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast requires the layout root to be
      // a LinearLayout.
      return new VipListDialogBinding((LinearLayout) rootView, imgBack, llPriceList, option1,
          option2, option3, rbAlipay, rbWxpay, rvGallery, tvCustomTerms, tvPay, tvPrice, tvPrivacy,
          tvRestore, tvSaving);
    }
    // getResourceName turns the int id into a readable package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
