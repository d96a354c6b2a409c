/*
 * Binds the view_membership_plan_benefit layout: an ImageView under iv_dot and a TextView under
 * tv_benefit_title inside a ConstraintLayout root. inflate builds the tree and passes its root to
 * bind, which checks the two children in that order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class MembershipPlanBenefitBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dot;

  @NonNull
  public final TextView benefitTitle;

  private MembershipPlanBenefitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dot, @NonNull TextView benefitTitle) {
    this.rootView = rootView;
    this.dot = dot;
    this.benefitTitle = benefitTitle;
  }

  @NonNull
  public static MembershipPlanBenefitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_membership_plan_benefit, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipPlanBenefitBinding bind(@NonNull View rootView) {
    // The first lookup that fails leaves the block with its id set.
    int id;
    missingId: {
      // dot is checked before benefitTitle, so a tree missing both reports iv_dot.
      id = R.id.iv_dot;
      ImageView dot = ViewBindings.findChildViewById(rootView, R.id.iv_dot);
      if (dot == null) {
        break missingId;
      }

      id = R.id.tv_benefit_title;
      TextView benefitTitle = ViewBindings.findChildViewById(rootView, R.id.tv_benefit_title);
      if (benefitTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to pass.
      return new MembershipPlanBenefitBinding((ConstraintLayout) rootView, dot, benefitTitle);
    }
    // getResourceName maps the numeric id to its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
