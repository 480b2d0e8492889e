/*
 * Binds the layout of the finished-pictures screen, whose root must be a LinearLayout, to typed
 * fields for its banner layouts, the RecyclerView grid and the empty-state text. Both inflate
 * overloads inflate without attaching, add the root to the parent if asked, and pass it to bind.
 * bind finds every required view by id and throws a NullPointerException naming the first id that
 * is missing.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabeza.faceswap.R;

/**
 * Binding for R.layout.fragment_my: the pro banner, the grid of finished pictures and the text
 * shown when there are none.
 */
public final class FragmentMyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlProLayout;

  @NonNull
  public final RecyclerView rvGallery;

  @NonNull
  public final TextView tvNoResult;

  @NonNull
  public final LinearLayout vipLayout;

  /**
   * Private: only bind creates instances, after checking every view.
   */
  private FragmentMyBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rlProLayout,
      @NonNull RecyclerView rvGallery, @NonNull TextView tvNoResult,
      @NonNull LinearLayout vipLayout) {
    this.rootView = rootView;
    this.rlProLayout = rlProLayout;
    this.rvGallery = rvGallery;
    this.tvNoResult = tvNoResult;
    this.vipLayout = vipLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the root itself is returned for bind; attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, so with both rv_gallery and vip_layout missing the message names
    // rv_gallery.
    missingId: {
      id = R.id.rl_pro_layout;
      RelativeLayout rlProLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlProLayout == null) {
        break missingId;
      }

      id = R.id.rv_gallery;
      RecyclerView rvGallery = ViewBindings.findChildViewById(rootView, id);
      if (rvGallery == null) {
        break missingId;
      }

      id = R.id.tv_no_result;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      id = R.id.vip_layout;
      LinearLayout vipLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new FragmentMyBinding((LinearLayout) rootView, rlProLayout, rvGallery, tvNoResult,
          vipLayout);
    }
    // getResourceName turns the id into a name like package:id/tv_no_result for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
