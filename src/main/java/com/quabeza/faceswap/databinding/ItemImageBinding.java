/*
 * Binds the item_image layout, holding its CardView root and two ImageViews with ids iv_picture
 * and maskView. Inflation and binding share one path through bind. bind checks iv_picture first,
 * then maskView, and throws a NullPointerException naming the first missing id.
 */
package com.quabeza.faceswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabeza.faceswap.R;

public final class ItemImageBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as CardView rather than View.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivPicture;

  @NonNull
  public final ImageView maskView;

  private ItemImageBinding(@NonNull CardView rootView, @NonNull ImageView ivPicture,
      @NonNull ImageView maskView) {
    this.rootView = rootView;
    this.ivPicture = ivPicture;
    this.maskView = maskView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the card is returned detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so parent only shapes the layout params; addView attaches it afterwards
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if only maskView is missing, iv_picture is found, id becomes R.id.maskView, and the
    // message ends in id/maskView.
    missingId: {
      id = R.id.iv_picture;
      ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.maskView;
      ImageView maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      // The layout's top element must be a CardView for this cast to succeed.
      return new ItemImageBinding((CardView) rootView, ivPicture, maskView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
