/*
 * Binds a ConstraintLayout-rooted screen with three MembershipPlan views inside a LinearLayout, a
 * section title, a scroll view, bottom controls, and an empty-state group with its image and text.
 * inflate hands the root to bind, which resolves ten children by ID in a fixed order. bind stops
 * at the first absent child and throws with its resource name. The root is kept privately and
 * exposed through getRootView.
 */
package app.ui.binding;

import com.beldetix.flom.messenger.R;

/**
 * A class for binding R.layout.fragment_become_a_member layout resource file.
 */
public final class FragmentBecomeAMemberBinding {
  /**
   * The same object as the view passed to bind, cast to ConstraintLayout.
   */
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * The {@code bottom_controls} view.
   */
  public final com.beldetix.flom.views.BottomControls bottomControls;

  /**
   * The {@code group_empty_state} view.
   */
  public final androidx.constraintlayout.widget.Group emptyStateGroup;

  /**
   * The {@code image_empty_state} view.
   */
  public final android.widget.ImageView emptyStateImage;

  /**
   * The {@code ll_membership_plans} view.
   */
  public final android.widget.LinearLayout membershipPlansContainer;

  /**
   * The {@code membership_plan_1} view.
   */
  public final com.beldetix.flom.views.MembershipPlan membershipPlan1;

  /**
   * The {@code membership_plan_2} view.
   */
  public final com.beldetix.flom.views.MembershipPlan membershipPlan2;

  /**
   * The {@code membership_plan_3} view.
   */
  public final com.beldetix.flom.views.MembershipPlan membershipPlan3;

  /**
   * The {@code scroll_view} view.
   */
  public final android.widget.ScrollView scrollView;

  /**
   * The {@code st_membership_plans} view.
   */
  public final com.beldetix.flom.views.SectionTitle membershipTitle;

  /**
   * The {@code text_empty_state} view.
   */
  public final android.widget.TextView emptyStateText;

  private FragmentBecomeAMemberBinding(androidx.constraintlayout.widget.ConstraintLayout rootView,
      com.beldetix.flom.views.BottomControls bottomControls,
      androidx.constraintlayout.widget.Group emptyStateGroup, android.widget.ImageView emptyStateImage,
      android.widget.LinearLayout membershipPlansContainer,
      com.beldetix.flom.views.MembershipPlan membershipPlan1,
      com.beldetix.flom.views.MembershipPlan membershipPlan2,
      com.beldetix.flom.views.MembershipPlan membershipPlan3, android.widget.ScrollView scrollView,
      com.beldetix.flom.views.SectionTitle membershipTitle, android.widget.TextView emptyStateText) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.emptyStateGroup = emptyStateGroup;
    this.emptyStateImage = emptyStateImage;
    this.membershipPlansContainer = membershipPlansContainer;
    this.membershipPlan1 = membershipPlan1;
    this.membershipPlan2 = membershipPlan2;
    this.membershipPlan3 = membershipPlan3;
    this.scrollView = scrollView;
    this.membershipTitle = membershipTitle;
    this.emptyStateText = emptyStateText;
  }

  @androidx.annotation.NonNull
  public static FragmentBecomeAMemberBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // Every lookup sets id first and then breaks on null, so the code after the block sees the
    // failing ID. Any later lookups are skipped.
    missingId: {
      id = R.id.bottom_controls;
      com.beldetix.flom.views.BottomControls bottomControls = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.group_empty_state;
      // A Group is looked up like any other child; only its presence by ID is checked.
      androidx.constraintlayout.widget.Group emptyStateGroup = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyStateGroup == null) {
        break missingId;
      }

      id = R.id.image_empty_state;
      android.widget.ImageView emptyStateImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyStateImage == null) {
        break missingId;
      }

      id = R.id.ll_membership_plans;
      android.widget.LinearLayout membershipPlansContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (membershipPlansContainer == null) {
        break missingId;
      }

      // All three plan slots are required. If membership_plan_2 is missing, plan 1 has already
      // been found, but the exception names membership_plan_2 and no binding is built.
      id = R.id.membership_plan_1;
      com.beldetix.flom.views.MembershipPlan membershipPlan1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (membershipPlan1 == null) {
        break missingId;
      }

      id = R.id.membership_plan_2;
      com.beldetix.flom.views.MembershipPlan membershipPlan2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (membershipPlan2 == null) {
        break missingId;
      }

      id = R.id.membership_plan_3;
      com.beldetix.flom.views.MembershipPlan membershipPlan3 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (membershipPlan3 == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      android.widget.ScrollView scrollView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.st_membership_plans;
      com.beldetix.flom.views.SectionTitle membershipTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (membershipTitle == null) {
        break missingId;
      }

      id = R.id.text_empty_state;
      android.widget.TextView emptyStateText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      // Reached only when all ten lookups are non-null. The ConstraintLayout cast can still throw
      // ClassCastException for a root of another type.
      return new FragmentBecomeAMemberBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          bottomControls, emptyStateGroup, emptyStateImage, membershipPlansContainer, membershipPlan1,
          membershipPlan2, membershipPlan3, scrollView, membershipTitle, emptyStateText);
    }
    // Converts the numeric ID left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static FragmentBecomeAMemberBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // No parent is given, so inflation yields a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentBecomeAMemberBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches with addView only when asked. A true attachToParent needs a
    // non-null parent.
    android.view.View root = inflater.inflate(R.layout.fragment_become_a_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Named getRootView, unlike the getRoot accessor in the other bindings here; it returns the cast
   * root.
   */
  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRootView() {
    return rootView;
  }
}
