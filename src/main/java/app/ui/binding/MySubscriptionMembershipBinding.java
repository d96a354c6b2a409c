/*
 * Keeps typed references to the view_my_subscription_membership layout: a RoundImageView, a
 * FrameLayout and three TextViews beneath a ConstraintLayout root. inflate creates the tree and
 * passes the root to bind. bind resolves the five children in order and throws on the first one
 * missing, so each public field of a built instance is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundImageView;

public final class MySubscriptionMembershipBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundImageView imgProfile;

  /**
   * Filled from the view with id name_parent, not an id spelled like this field.
   */
  @NonNull
  public final FrameLayout namePanel;

  /**
   * Filled from the id tv_memebership_plan_detail as spelled in R.id.
   */
  @NonNull
  public final TextView tvMembershipPlanDetail;

  @NonNull
  public final TextView tvSubscribedMember;

  @NonNull
  public final TextView tvUserFullName;

  private MySubscriptionMembershipBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView imgProfile, @NonNull FrameLayout namePanel,
      @NonNull TextView tvMembershipPlanDetail, @NonNull TextView tvSubscribedMember,
      @NonNull TextView tvUserFullName) {
    this.rootView = rootView;
    this.imgProfile = imgProfile;
    this.namePanel = namePanel;
    this.tvMembershipPlanDetail = tvMembershipPlanDetail;
    this.tvSubscribedMember = tvSubscribedMember;
    this.tvUserFullName = tvUserFullName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MySubscriptionMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root rather than the parent; if
    // attachToParent is true the root is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_my_subscription_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MySubscriptionMembershipBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A miss breaks out with id naming the view that failed; for example, if tv_subscribed_member
    // is absent the message names that id, and tv_user_full_name is never looked up.
    missingId: {
      id = R.id.img_profile;
      RoundImageView imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.name_parent;
      FrameLayout namePanel = ViewBindings.findChildViewById(rootView, id);
      if (namePanel == null) {
        break missingId;
      }

      id = R.id.tv_memebership_plan_detail;
      TextView tvMembershipPlanDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipPlanDetail == null) {
        break missingId;
      }

      id = R.id.tv_subscribed_member;
      TextView tvSubscribedMember = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribedMember == null) {
        break missingId;
      }

      id = R.id.tv_user_full_name;
      TextView tvUserFullName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserFullName == null) {
        break missingId;
      }

      // The cast means bind accepts only a ConstraintLayout root.
      return new MySubscriptionMembershipBinding((ConstraintLayout) rootView, imgProfile, namePanel,
          tvMembershipPlanDetail, tvSubscribedMember, tvUserFullName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
