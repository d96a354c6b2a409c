/*
 * Binds the fragment_user_profile_subscriptions_memberships layout: a back button, a bottom
 * ConstraintLayout, a LinearLayout, and a Material TabLayout together with a ViewPager2. bind only
 * finds and stores these views; linking the tabs to the pager's pages is left to callers. inflate
 * builds the tree and hands its root to bind, which throws, naming it, at the first required view
 * it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.messenger.R;

public final class UserProfileSubscriptionsMembershipsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final LinearLayout tabLayoutWithPager;

  @NonNull
  public final TabLayout subscriptionsTabLayout;

  @NonNull
  public final ViewPager2 subscriptionsPager;

  private UserProfileSubscriptionsMembershipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ConstraintLayout bottomLayout,
      @NonNull LinearLayout tabLayoutWithPager, @NonNull TabLayout subscriptionsTabLayout,
      @NonNull ViewPager2 subscriptionsPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomLayout = bottomLayout;
    this.tabLayoutWithPager = tabLayoutWithPager;
    this.subscriptionsTabLayout = subscriptionsTabLayout;
    this.subscriptionsPager = subscriptionsPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileSubscriptionsMembershipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless, detached inflation; the caller places getRoot into a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileSubscriptionsMembershipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes root the layout's own top view, and a given parent only supplies layout
    // params. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_user_profile_subscriptions_memberships, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileSubscriptionsMembershipsBinding bind(@NonNull View rootView) {
    // The first lookup that fails leaves the block with its id set.
    int id;
    missingId: {
      // id tracks the lookup in progress. If only vp_subscriptions_memberships is missing, the
      // first four lookups succeed and the block is left with id equal to that pager id.
      id = R.id.btnBack;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.btnBack);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.cl_bottom);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.ll_tab_layout_with_pager;
      LinearLayout tabLayoutWithPager = ViewBindings.findChildViewById(rootView, R.id.ll_tab_layout_with_pager);
      if (tabLayoutWithPager == null) {
        break missingId;
      }

      id = R.id.tl_subscriptions_memberships;
      TabLayout subscriptionsTabLayout = ViewBindings.findChildViewById(rootView, R.id.tl_subscriptions_memberships);
      if (subscriptionsTabLayout == null) {
        break missingId;
      }

      id = R.id.vp_subscriptions_memberships;
      ViewPager2 subscriptionsPager = ViewBindings.findChildViewById(rootView, R.id.vp_subscriptions_memberships);
      if (subscriptionsPager == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and runs only after all five children are found.
      return new UserProfileSubscriptionsMembershipsBinding((ConstraintLayout) rootView, backButton,
          bottomLayout, tabLayoutWithPager, subscriptionsTabLayout, subscriptionsPager);
    }
    // getResourceName gives the package:type/entry name for the recorded id; an id unknown to
    // these resources would make it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
