/*
 * Binds the toast_hint layout: inflate builds the view tree and passes it to bind, which finds the
 * one required TextView and wraps it with the FrameLayout root in a holder that does not change.
 * Both inflate overloads end in bind, so every instance has passed the same lookup.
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

public final class ToastHintBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvToastContent;

  /**
   * Private, so instances come only from bind, which has already checked that the view is not
   * null.
   */
  private ToastHintBinding(@NonNull FrameLayout rootView, @NonNull TextView tvToastContent) {
    this.rootView = rootView;
    this.tvToastContent = tvToastContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root pointing at the inflated layout rather than at the parent,
    // which bind needs; any attaching is done explicitly just below.
    View root = inflater.inflate(R.layout.toast_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastHintBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_toast_content;
      TextView tvToastContent = ViewBindings.findChildViewById(rootView, id);
      if (tvToastContent == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; calling bind on any other root
      // throws ClassCastException.
      return new ToastHintBinding((FrameLayout) rootView, tvToastContent);
    }
    // getResourceName turns the int id into a readable resource name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
