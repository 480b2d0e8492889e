/*
 * Binds the activity_main layout to three typed fields: a CommonTabLayout, a ViewPager and a
 * TextView. The inflate overloads create the view and pass it to bind, which finds each id in turn
 * and builds the object only when all three exist. The first missing id is turned into its
 * resource name and thrown as a NullPointerException.
 */
package com.quabeza.faceswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.quabeza.faceswap.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonTabLayout mTabLayout2;

  @NonNull
  public final ViewPager mViewPager;

  @NonNull
  public final TextView tvEdit;

  /**
   * Called only from bind after all three views were found.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull CommonTabLayout mTabLayout2,
      @NonNull ViewPager mViewPager, @NonNull TextView tvEdit) {
    this.rootView = rootView;
    this.mTabLayout2 = mTabLayout2;
    this.mViewPager = mViewPager;
    this.tvEdit = tvEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the root is added, if at all, by the explicit addView below;
    // that call needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run mTabLayout_2, mViewPager, tv_edit; if the first two are found but tv_edit is
      // not, id is R.id.tv_edit at the break and the message names it.
      id = R.id.mTabLayout_2;
      CommonTabLayout mTabLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (mTabLayout2 == null) {
        break missingId;
      }

      id = R.id.mViewPager;
      ViewPager mViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mViewPager == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, mTabLayout2, mViewPager, tvEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
