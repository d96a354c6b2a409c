/*
 * Binds a ConstraintLayout-rooted view made of a background image and overlay, a button, a
 * CardView, a LinearLayout and four TextViews. The three-argument inflate inflates it detached,
 * attaches it to parent when asked, and hands the root to bind. bind resolves all nine children by
 * ID in order and throws with the resource name of the first one missing. The root is cast to
 * ConstraintLayout and held in the private rootView field.
 */
package app.ui.binding;

import com.beldetix.flom.messenger.R;

/**
 * A class for binding R.layout.view_membership_plan layout resource file.
 */
public final class ViewMembershipPlanBinding {
  /**
   * Set from the cast bind argument; it is not one of the nine children that bind looks up.
   */
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * The {@code background_image} view.
   */
  public final android.widget.ImageView backgroundImage;

  /**
   * The {@code background_image_overlay} view.
   */
  public final android.view.View backgroundImageOverlay;

  /**
   * The {@code btn_edit_set} view.
   */
  public final android.widget.Button editSetButton;

  /**
   * The {@code cv_membership_plan} view.
   */
  public final androidx.cardview.widget.CardView membershipPlanCard;

  /**
   * The {@code ll_plan_benefits} view.
   */
  public final android.widget.LinearLayout planBenefits;

  /**
   * The {@code tv_plan_amount} view.
   */
  public final android.widget.TextView planAmount;

  /**
   * The {@code tv_plan_description} view.
   */
  public final android.widget.TextView planDescription;

  /**
   * The {@code tv_plan_duration} view.
   */
  public final android.widget.TextView planDuration;

  /**
   * The {@code tv_plan_title} view.
   */
  public final android.widget.TextView planTitle;

  private ViewMembershipPlanBinding(androidx.constraintlayout.widget.ConstraintLayout rootView,
      android.widget.ImageView backgroundImage, android.view.View backgroundImageOverlay,
      android.widget.Button editSetButton, androidx.cardview.widget.CardView membershipPlanCard,
      android.widget.LinearLayout planBenefits, android.widget.TextView planAmount,
      android.widget.TextView planDescription, android.widget.TextView planDuration,
      android.widget.TextView planTitle) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.backgroundImageOverlay = backgroundImageOverlay;
    this.editSetButton = editSetButton;
    this.membershipPlanCard = membershipPlanCard;
    this.planBenefits = planBenefits;
    this.planAmount = planAmount;
    this.planDescription = planDescription;
    this.planDuration = planDuration;
    this.planTitle = planTitle;
  }

  @androidx.annotation.NonNull
  public static ViewMembershipPlanBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // id is written before each findChildViewById call, so after a break it holds the failing ID.
    // The order here decides which of several missing views is reported.
    missingId: {
      id = R.id.background_image;
      android.widget.ImageView backgroundImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.background_image_overlay;
      android.view.View backgroundImageOverlay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageOverlay == null) {
        break missingId;
      }

      id = R.id.btn_edit_set;
      android.widget.Button editSetButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (editSetButton == null) {
        break missingId;
      }

      // The card is looked up as a child beneath the root; it is not the root itself.
      id = R.id.cv_membership_plan;
      androidx.cardview.widget.CardView membershipPlanCard = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (membershipPlanCard == null) {
        break missingId;
      }

      id = R.id.ll_plan_benefits;
      android.widget.LinearLayout planBenefits = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (planBenefits == null) {
        break missingId;
      }

      id = R.id.tv_plan_amount;
      android.widget.TextView planAmount = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (planAmount == null) {
        break missingId;
      }

      id = R.id.tv_plan_description;
      android.widget.TextView planDescription = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (planDescription == null) {
        break missingId;
      }

      id = R.id.tv_plan_duration;
      android.widget.TextView planDuration = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (planDuration == null) {
        break missingId;
      }

      // The last lookup. If only tv_plan_title is missing, the eight views already found are
      // dropped and the message names tv_plan_title.
      id = R.id.tv_plan_title;
      android.widget.TextView planTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (planTitle == null) {
        break missingId;
      }

      // Reached only when all nine views are non-null. A root that is not a ConstraintLayout
      // throws ClassCastException in this cast.
      return new ViewMembershipPlanBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, backgroundImage,
          backgroundImageOverlay, editSetButton, membershipPlanCard, planBenefits, planAmount, planDescription,
          planDuration, planTitle);
    }
    // Resolves the failing integer ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static ViewMembershipPlanBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // parent only shapes layout params here; attachment is done by addView. attachToParent true
    // therefore requires a non-null parent, and the root stays attached if bind then throws.
    android.view.View root = inflater.inflate(R.layout.view_membership_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
