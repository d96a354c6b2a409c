/*
 * Binds the fragment_add_edit_membership_plan_details layout to eight child views, mostly the
 * app's own widgets: three EditTextWithTitle inputs, a RoundedImageView, a BottomControls and a
 * SectionTitleWithArrow. The inflate methods build the tree and pass its root to bind. bind
 * resolves the ids in alphabetical order of their names and throws a NullPointerException carrying
 * the resource name of the first absent one. Once all are found, the root is cast to
 * ConstraintLayout and the private constructor stores each view in a final field. Field names are
 * not derived from the ids, so the id each field comes from is visible only in bind.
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
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.EditTextWithTitle;
import com.beldetix.flom.views.SectionTitleWithArrow;
import com.beldetix.flom.views.roundimage.RoundedImageView;

public final class FragmentAddEditMembershipPlanDetailsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Comes from the add_background id. The element must be a RoundedImageView or a subclass,
   * otherwise the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView addBackgroundImage;

  @NonNull
  public final BottomControls bottomControls;

  /**
   * The three inputs share the type EditTextWithTitle and differ only by id: et_plan_amount,
   * et_plan_description and et_plan_title.
   */
  @NonNull
  public final EditTextWithTitle planAmountInput;

  @NonNull
  public final EditTextWithTitle planDescriptionInput;

  @NonNull
  public final EditTextWithTitle planTitleInput;

  @NonNull
  public final TextView labelBackground;

  @NonNull
  public final ImageView removeBackgroundIcon;

  /**
   * Filled from the st_plan_benefits id; the type must match the layout element for the lookup to
   * succeed.
   */
  @NonNull
  public final SectionTitleWithArrow benefitsSectionTitle;

  private FragmentAddEditMembershipPlanDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView addBackgroundImage, @NonNull BottomControls bottomControls,
      @NonNull EditTextWithTitle planAmountInput,
      @NonNull EditTextWithTitle planDescriptionInput, @NonNull EditTextWithTitle planTitleInput,
      @NonNull TextView labelBackground, @NonNull ImageView removeBackgroundIcon,
      @NonNull SectionTitleWithArrow benefitsSectionTitle) {
    this.rootView = rootView;
    this.addBackgroundImage = addBackgroundImage;
    this.bottomControls = bottomControls;
    this.planAmountInput = planAmountInput;
    this.planDescriptionInput = planDescriptionInput;
    this.planTitleInput = planTitleInput;
    this.labelBackground = labelBackground;
    this.removeBackgroundIcon = removeBackgroundIcon;
    this.benefitsSectionTitle = benefitsSectionTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params are not taken from any container and
   * nothing is attached.
   */
  @NonNull
  public static FragmentAddEditMembershipPlanDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditMembershipPlanDetailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout params while still
    // returning the layout's own root for bind.
    View root = inflater.inflate(R.layout.fragment_add_edit_membership_plan_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddEditMembershipPlanDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: with add_background present and bottom_controls absent, the block is left with id
    // equal to R.id.bottom_controls, and the six later ids are never looked up.
    missingId: {
      id = R.id.add_background;
      RoundedImageView addBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (addBackgroundImage == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.et_plan_amount;
      EditTextWithTitle planAmountInput = ViewBindings.findChildViewById(rootView, id);
      if (planAmountInput == null) {
        break missingId;
      }

      id = R.id.et_plan_description;
      EditTextWithTitle planDescriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (planDescriptionInput == null) {
        break missingId;
      }

      id = R.id.et_plan_title;
      EditTextWithTitle planTitleInput = ViewBindings.findChildViewById(rootView, id);
      if (planTitleInput == null) {
        break missingId;
      }

      id = R.id.label_background;
      TextView labelBackground = ViewBindings.findChildViewById(rootView, id);
      if (labelBackground == null) {
        break missingId;
      }

      id = R.id.remove_background;
      ImageView removeBackgroundIcon = ViewBindings.findChildViewById(rootView, id);
      if (removeBackgroundIcon == null) {
        break missingId;
      }

      id = R.id.st_plan_benefits;
      SectionTitleWithArrow benefitsSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (benefitsSectionTitle == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Several neighbours share a
      // type, such as the three EditTextWithTitle inputs, so a swap would still compile and
      // silently bind the wrong view to a field.
      return new FragmentAddEditMembershipPlanDetailsBinding((ConstraintLayout) rootView,
          addBackgroundImage, bottomControls, planAmountInput, planDescriptionInput, planTitleInput,
          labelBackground, removeBackgroundIcon, benefitsSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
