/*
 * Binds the home screen's inflated layout, whose root must be a LinearLayout, to typed fields for
 * four required views: two banner layouts, a SlidingTabLayout and a ViewPager. Both inflate
 * overloads inflate without attaching, add the root to the parent if asked, and pass it to bind.
 * bind looks up every view by id and throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.quabeza.faceswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.quabeza.faceswap.R;

/**
 * Binding for R.layout.fragment_home: the pro banner, the tab strip and the pager it drives.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlProLayout;

  @NonNull
  public final SlidingTabLayout tl7;

  @NonNull
  public final LinearLayout vipLayout;

  @NonNull
  public final ViewPager vp;

  /**
   * Private: instances come only from bind, which has already checked that every view is non-null.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rlProLayout,
      @NonNull SlidingTabLayout tl7, @NonNull LinearLayout vipLayout, @NonNull ViewPager vp) {
    this.rootView = rootView;
    this.rlProLayout = rlProLayout;
    this.tl7 = tl7;
    this.vipLayout = vipLayout;
    this.vp = vp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the root itself comes back for bind; attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in field order, so when several views are missing the error names the earliest:
    // rl_pro_layout before tl_7, then vip_layout, then vp.
    missingId: {
      id = R.id.rl_pro_layout;
      RelativeLayout rlProLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlProLayout == null) {
        break missingId;
      }

      id = R.id.tl_7;
      SlidingTabLayout tl7 = ViewBindings.findChildViewById(rootView, id);
      if (tl7 == null) {
        break missingId;
      }

      id = R.id.vip_layout;
      LinearLayout vipLayout = ViewBindings.findChildViewById(rootView, id);
      if (vipLayout == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new FragmentHomeBinding((LinearLayout) rootView, rlProLayout, tl7, vipLayout, vp);
    }
    // getResourceName gives the readable name, for example package:id/tl_7, rather than the bare
    // int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
