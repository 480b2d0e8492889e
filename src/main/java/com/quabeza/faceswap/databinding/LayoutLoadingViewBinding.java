/*
 * Binds the layout_loading_view layout, holding its RelativeLayout root, an AVLoadingIndicatorView
 * with id loadingview and a TextView with id tv_loading_content. Both inflate overloads end in
 * bind. bind checks the two ids in that order and throws a NullPointerException naming the first
 * one it cannot find, so a returned binding always holds both views.
 */
package com.quabeza.faceswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabeza.faceswap.R;
import com.wang.avi.AVLoadingIndicatorView;

public final class LayoutLoadingViewBinding implements ViewBinding {
  /**
   * Private; exposed by getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind assigns this without an explicit type check, so the view with id loadingview must be an
   * AVLoadingIndicatorView or the assignment throws ClassCastException.
   */
  @NonNull
  public final AVLoadingIndicatorView loadingview;

  @NonNull
  public final TextView tvLoadingContent;

  private LayoutLoadingViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AVLoadingIndicatorView loadingview, @NonNull TextView tvLoadingContent) {
    this.rootView = rootView;
    this.loadingview = loadingview;
    this.tvLoadingContent = tvLoadingContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only contributes layout params because attachToRoot is false; addView attaches the
    // root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if loadingview is present but tv_loading_content is missing, id is left at
    // R.id.tv_loading_content and the message ends in id/tv_loading_content.
    missingId: {
      id = R.id.loadingview;
      AVLoadingIndicatorView loadingview = ViewBindings.findChildViewById(rootView, id);
      if (loadingview == null) {
        break missingId;
      }

      id = R.id.tv_loading_content;
      TextView tvLoadingContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingContent == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout.
      return new LayoutLoadingViewBinding((RelativeLayout) rootView, loadingview,
          tvLoadingContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
