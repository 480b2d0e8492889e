/*
 * Binds the item_ai_img_layout layout, holding its RelativeLayout root, an ImageView with id
 * img_vip and an RCImageView with id iv_picture. Both inflate overloads end in bind. bind looks up
 * img_vip before iv_picture and throws a NullPointerException naming the first one it cannot find.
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

public final class ItemAiImgLayoutBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgVip;

  /**
   * bind assigns this without an explicit type check, so the view with id iv_picture must be an
   * RCImageView or the assignment throws ClassCastException.
   */
  @NonNull
  public final RCImageView ivPicture;

  private ItemAiImgLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgVip,
      @NonNull RCImageView ivPicture) {
    this.rootView = rootView;
    this.imgVip = imgVip;
    this.ivPicture = ivPicture;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiImgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiImgLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params because attachToRoot is false; addView attaches the root,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_ai_img_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiImgLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if img_vip is present but iv_picture is missing, id ends as R.id.iv_picture, the
    // break skips the return, and the message ends in id/iv_picture.
    missingId: {
      id = R.id.img_vip;
      ImageView imgVip = ViewBindings.findChildViewById(rootView, id);
      if (imgVip == null) {
        break missingId;
      }

      id = R.id.iv_picture;
      RCImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout as the layout's top element.
      return new ItemAiImgLayoutBinding((RelativeLayout) rootView, imgVip, ivPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
