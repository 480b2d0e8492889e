/*
 * Binds the item_img_layout layout, holding its RelativeLayout root, an ImageView with id
 * img_delete and an RCImageView with id iv_picture. Both inflate overloads delegate to bind. bind
 * looks up img_delete and then iv_picture. If either is absent, it throws a NullPointerException
 * that names the first missing id.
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

public final class ItemImgLayoutBinding implements ViewBinding {
  /**
   * Private; exposed through getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgDelete;

  /**
   * bind assigns this without an explicit type check, so the view at iv_picture has to be an
   * RCImageView or the assignment throws ClassCastException.
   */
  @NonNull
  public final RCImageView ivPicture;

  private ItemImgLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgDelete,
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
  public static ItemImgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImgLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so parent only provides layout params; addView attaches the root
    // and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_img_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImgLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: with img_delete missing, the very first check breaks out with id at
    // R.id.img_delete, iv_picture is never looked up, and the message ends in id/img_delete.
    missingId: {
      id = R.id.img_delete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      RCImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a RelativeLayout.
      return new ItemImgLayoutBinding((RelativeLayout) rootView, imgDelete, ivPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
