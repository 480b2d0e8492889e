/*
 * Binds the toast_success layout, whose FrameLayout root also serves as the tvToastSuccessLayout
 * field, and requires one TextView child. Inflation always goes through bind, which either returns
 * a holder with every field set or throws a NullPointerException naming the missing id.
 */
package com.quabeza.faceswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabeza.faceswap.R;

public final class ToastSuccessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself instead of searching for a child.
   */
  @NonNull
  public final FrameLayout tvToastSuccessLayout;

  @NonNull
  public final TextView tvToastTips;

  private ToastSuccessBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout tvToastSuccessLayout, @NonNull TextView tvToastTips) {
    this.rootView = rootView;
    this.tvToastSuccessLayout = tvToastSuccessLayout;
    this.tvToastTips = tvToastTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; passing false keeps the
    // returned view as the layout root, and attaching happens at most once, below.
    View root = inflater.inflate(R.layout.toast_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // No lookup is needed for this field, so id is never set for it, and a missing-view failure
      // can only report tv_toast_tips.
      FrameLayout tvToastSuccessLayout = (FrameLayout) rootView;

      id = R.id.tv_toast_tips;
      TextView tvToastTips = ViewBindings.findChildViewById(rootView, id);
      if (tvToastTips == null) {
        break missingId;
      }

      // Reached only when the TextView was found; rootView is cast again for the root field, so
      // both fields hold the same FrameLayout.
      return new ToastSuccessBinding((FrameLayout) rootView, tvToastSuccessLayout, tvToastTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
