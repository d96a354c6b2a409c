/*
 * Binds the view_membership_checkout layout, rooted in a LinearLayout, to a ContactInfoButton and
 * seven text views held in final fields. Its only entry points are the three-argument inflate and
 * bind. inflate creates the tree and hands the root to bind, which looks the eight ids up in
 * alphabetical order and throws a NullPointerException naming the first missing one. The class
 * name differs from the layout it inflates, so the layout name appears only in inflate. The root
 * is stored privately with no accessor, so callers reach it through the parent or the view given
 * to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.ContactInfoButton;

public final class MembershipCheckoutBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the camelCase contactInfoButton id, while the text views below all come from tv_
   * ids.
   */
  @NonNull
  public final ContactInfoButton contactInfoButton;

  @NonNull
  public final TextView benefitsText;

  @NonNull
  public final TextView includesText;

  @NonNull
  public final TextView paymentInfoText;

  @NonNull
  public final TextView planDescriptionText;

  @NonNull
  public final TextView planNameText;

  /**
   * priceText and priceLabelText come from tv_price and tv_price_label, whose ids differ only by a
   * suffix.
   */
  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView priceLabelText;

  private MembershipCheckoutBinding(@NonNull LinearLayout rootView,
      @NonNull ContactInfoButton contactInfoButton, @NonNull TextView benefitsText,
      @NonNull TextView includesText, @NonNull TextView paymentInfoText,
      @NonNull TextView planDescriptionText, @NonNull TextView planNameText,
      @NonNull TextView priceText, @NonNull TextView priceLabelText) {
    this.rootView = rootView;
    this.contactInfoButton = contactInfoButton;
    this.benefitsText = benefitsText;
    this.includesText = includesText;
    this.paymentInfoText = paymentInfoText;
    this.planDescriptionText = planDescriptionText;
    this.planNameText = planNameText;
    this.priceText = priceText;
    this.priceLabelText = priceLabelText;
  }

  /**
   * With attachToParent false, parent may be null and only affects layout params; with true,
   * parent must be non-null because addView is called on it.
   */
  @NonNull
  public static MembershipCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_membership_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MembershipCheckoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if tv_plan_name is the only absent id, the five lookups before it succeed and the
    // block is left with id equal to R.id.tv_plan_name, so tv_price and tv_price_label are never
    // looked up.
    missingId: {
      id = R.id.contactInfoButton;
      ContactInfoButton contactInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoButton == null) {
        break missingId;
      }

      id = R.id.tv_benefits;
      TextView benefitsText = ViewBindings.findChildViewById(rootView, id);
      if (benefitsText == null) {
        break missingId;
      }

      id = R.id.tv_includes;
      TextView includesText = ViewBindings.findChildViewById(rootView, id);
      if (includesText == null) {
        break missingId;
      }

      id = R.id.tv_payment_info;
      TextView paymentInfoText = ViewBindings.findChildViewById(rootView, id);
      if (paymentInfoText == null) {
        break missingId;
      }

      id = R.id.tv_plan_description;
      TextView planDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (planDescriptionText == null) {
        break missingId;
      }

      id = R.id.tv_plan_name;
      TextView planNameText = ViewBindings.findChildViewById(rootView, id);
      if (planNameText == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tv_price_label;
      TextView priceLabelText = ViewBindings.findChildViewById(rootView, id);
      if (priceLabelText == null) {
        break missingId;
      }

      // The child arguments must follow the constructor's parameter order. Seven TextView
      // arguments come in a row, so a swap between them would still compile and bind the wrong
      // view to a field.
      return new MembershipCheckoutBinding((LinearLayout) rootView, contactInfoButton,
          benefitsText, includesText, paymentInfoText, planDescriptionText, planNameText,
          priceText, priceLabelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
