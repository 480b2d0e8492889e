/*
 * Binds the item_my_img_layout layout, holding its RelativeLayout root, an ImageView with id
 * img_delete and an RCImageView with id iv_picture. It follows the same pattern as
 * ItemImgLayoutBinding but inflates a different layout resource. bind either returns a binding
 * holding all three views or throws a NullPointerException naming the first id it cannot find.
 */
package com.quabeza.faceswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gcssloop.widget.RCImageView;
import com.quabeza.faceswap.R;

public final class ItemMyImgLayoutBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final RCImageView ivPicture;

  private ItemMyImgLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgDelete,
      @NonNull RCImageView ivPicture) {
    this.rootView = rootView;
    this.imgDelete = imgDelete;
    this.ivPicture = ivPicture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyImgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back unattached and without parent layout params, since parent is null.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyImgLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params; addView attaches the root
    // afterwards, and attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.item_my_img_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyImgLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_delete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      // Reached only after img_delete was found; the view found here must be an RCImageView, or
      // the assignment throws ClassCastException.
      id = R.id.iv_picture;
      RCImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      // The layout's top element must be a RelativeLayout for this cast to succeed.
      return new ItemMyImgLayoutBinding((RelativeLayout) rootView, imgDelete, ivPicture);
    }
    // Gives the package:type/entry name of whichever id was last set, so the message names the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
