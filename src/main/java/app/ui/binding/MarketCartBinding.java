/*
 * Binds the market cart layout to typed view fields. inflate creates the view tree from its layout
 * resource and gives the root to bind. bind resolves six required children by id and keeps them,
 * with the root, in final fields. A missing child ends binding with a NullPointerException naming
 * that child's resource, and a root that is not a ConstraintLayout makes the final cast throw.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.ContactInfoButton;

public final class MarketCartBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button checkoutButton;

  @NonNull
  public final ContactInfoButton contactInfoButton;

  /**
   * This field is typed only as View, so bind accepts any view class found under the divider id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout productsLayout;

  @NonNull
  public final TextView totalPriceView;

  @NonNull
  public final TextView totalPriceLabel;

  private MarketCartBinding(@NonNull ConstraintLayout rootView, @NonNull Button checkoutButton,
      @NonNull ContactInfoButton contactInfoButton, @NonNull View divider,
      @NonNull LinearLayout productsLayout, @NonNull TextView totalPriceView,
      @NonNull TextView totalPriceLabel) {
    this.rootView = rootView;
    this.checkoutButton = checkoutButton;
    this.contactInfoButton = contactInfoButton;
    this.divider = divider;
    this.productsLayout = productsLayout;
    this.totalPriceView = totalPriceView;
    this.totalPriceLabel = totalPriceLabel;
  }

  @NonNull
  public static MarketCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and parent, when given, only supplies layout params.
    // Attaching happens through addView below, which throws NullPointerException if attachToParent
    // is true and parent is null.
    View root = inflater.inflate(R.layout.view_market_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketCartBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first failure. When several views are missing,
      // only the first one in this sequence is reported; if btn_checkout is among them, it is the
      // one named.
      id = R.id.btn_checkout;
      Button checkoutButton = ViewBindings.findChildViewById(rootView, R.id.btn_checkout);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.contactInfoButton;
      ContactInfoButton contactInfoButton = ViewBindings.findChildViewById(rootView, R.id.contactInfoButton);
      if (contactInfoButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.llProducts;
      LinearLayout productsLayout = ViewBindings.findChildViewById(rootView, R.id.llProducts);
      if (productsLayout == null) {
        break missingId;
      }

      id = R.id.tv_total_price;
      TextView totalPriceView = ViewBindings.findChildViewById(rootView, R.id.tv_total_price);
      if (totalPriceView == null) {
        break missingId;
      }

      id = R.id.tv_total_price_label;
      TextView totalPriceLabel = ViewBindings.findChildViewById(rootView, R.id.tv_total_price_label);
      if (totalPriceLabel == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed. A root of another type throws
      // ClassCastException here rather than the missing-view exception.
      return new MarketCartBinding((ConstraintLayout) rootView, checkoutButton, contactInfoButton,
          divider, productsLayout, totalPriceView, totalPriceLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
