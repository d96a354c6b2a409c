/*
 * Holds typed references to the views of the fragment_add_edit_membership_plans layout so callers
 * can reach them without repeated lookups. An instance comes either from inflate, which builds the
 * view tree and hands its root to bind, or from bind run directly on a tree that is already
 * inflated. bind checks the six required child views in turn and throws if one is absent, so a
 * binding it returns never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.MembershipPlan;
import com.beldetix.flom.views.SectionTitle;

public final class AddEditMembershipPlansBinding {
  /**
   * Root of the inflated tree; bind casts the passed view to ConstraintLayout, so the layout's top
   * element must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final LinearLayout membershipPlansLayout;

  /**
   * The three plan views are looked up separately under membership_plan_1, membership_plan_2 and
   * membership_plan_3 and stored in that order.
   */
  @NonNull
  public final MembershipPlan membershipPlan1;

  @NonNull
  public final MembershipPlan membershipPlan2;

  @NonNull
  public final MembershipPlan membershipPlan3;

  @NonNull
  public final SectionTitle membershipPlansTitle;

  private AddEditMembershipPlansBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull LinearLayout membershipPlansLayout,
      @NonNull MembershipPlan membershipPlan1, @NonNull MembershipPlan membershipPlan2,
      @NonNull MembershipPlan membershipPlan3, @NonNull SectionTitle membershipPlansTitle) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.membershipPlansLayout = membershipPlansLayout;
    this.membershipPlan1 = membershipPlan1;
    this.membershipPlan2 = membershipPlan2;
    this.membershipPlan3 = membershipPlan3;
    this.membershipPlansTitle = membershipPlansTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddEditMembershipPlansBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's own XML
    // layout attributes are not applied and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddEditMembershipPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; a given parent only supplies layout params.
    // Attaching by hand below means bind always receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.fragment_add_edit_membership_plans, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddEditMembershipPlansBinding bind(@NonNull View rootView) {
    // The first lookup that fails leaves the block with its id set.
    int id;
    missingId: {
      // id is set before each lookup. If ll_membership_plans is absent while bottom_controls was
      // found, id still holds R.id.ll_membership_plans when the block is left, and the exception
      // names that view.
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, R.id.bottom_controls);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.ll_membership_plans;
      LinearLayout membershipPlansLayout = ViewBindings.findChildViewById(rootView, R.id.ll_membership_plans);
      if (membershipPlansLayout == null) {
        break missingId;
      }

      id = R.id.membership_plan_1;
      MembershipPlan membershipPlan1 = ViewBindings.findChildViewById(rootView, R.id.membership_plan_1);
      if (membershipPlan1 == null) {
        break missingId;
      }

      id = R.id.membership_plan_2;
      MembershipPlan membershipPlan2 = ViewBindings.findChildViewById(rootView, R.id.membership_plan_2);
      if (membershipPlan2 == null) {
        break missingId;
      }

      id = R.id.membership_plan_3;
      MembershipPlan membershipPlan3 = ViewBindings.findChildViewById(rootView, R.id.membership_plan_3);
      if (membershipPlan3 == null) {
        break missingId;
      }

      id = R.id.st_membership_plans;
      SectionTitle membershipPlansTitle = ViewBindings.findChildViewById(rootView, R.id.st_membership_plans);
      if (membershipPlansTitle == null) {
        break missingId;
      }

      return new AddEditMembershipPlansBinding((ConstraintLayout) rootView, bottomControls,
          membershipPlansLayout, membershipPlan1, membershipPlan2, membershipPlan3,
          membershipPlansTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
