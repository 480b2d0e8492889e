/*
 * Binds the activity_pay_test layout, a LinearLayout with one Button and three TextViews, to typed
 * fields. Inflating goes through bind, which looks the four ids up in order and constructs the
 * object only when all are found. The first id that is absent stops the search and is thrown as a
 * NullPointerException carrying that id's resource name, so a built instance never holds null.
 */
package com.quabeza.faceswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabeza.faceswap.R;

public final class ActivityPayTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button payBtn;

  @NonNull
  public final TextView tvFindProduct;

  @NonNull
  public final TextView tvPayFindResult;

  @NonNull
  public final TextView tvPayResult;

  /**
   * bind is the only caller and passes only views it has already checked for null.
   */
  private ActivityPayTestBinding(@NonNull LinearLayout rootView, @NonNull Button payBtn,
      @NonNull TextView tvFindProduct, @NonNull TextView tvPayFindResult,
      @NonNull TextView tvPayResult) {
    this.rootView = rootView;
    this.payBtn = payBtn;
    this.tvFindProduct = tvFindProduct;
    this.tvPayFindResult = tvPayFindResult;
    this.tvPayResult = tvPayResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done separately below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pay_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // payBtn is searched first and tv_pay_result last; if the first three are found and
    // tv_pay_result is not, id holds R.id.tv_pay_result at the break and that name appears in the
    // message.
    missingId: {
      id = R.id.payBtn;
      Button payBtn = ViewBindings.findChildViewById(rootView, id);
      if (payBtn == null) {
        break missingId;
      }

      id = R.id.tv_find_product;
      TextView tvFindProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvFindProduct == null) {
        break missingId;
      }

      id = R.id.tv_pay_find_result;
      TextView tvPayFindResult = ViewBindings.findChildViewById(rootView, id);
      if (tvPayFindResult == null) {
        break missingId;
      }

      id = R.id.tv_pay_result;
      TextView tvPayResult = ViewBindings.findChildViewById(rootView, id);
      if (tvPayResult == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityPayTestBinding((LinearLayout) rootView, payBtn, tvFindProduct,
          tvPayFindResult, tvPayResult);
    }
    // The name lookup throws Resources.NotFoundException instead if these resources do not know
    // the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
