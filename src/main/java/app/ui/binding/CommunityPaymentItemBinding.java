/*
 * Holds typed references to the date, plan name and price text views and the ll_left container of
 * one payment item. inflate creates the item's view tree and passes it to bind. bind looks up each
 * child by id in a fixed order and builds the holder only once all four are found. Only the
 * three-argument inflate exists, so callers always supply a parent argument.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class CommunityPaymentItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final TextView planNameText;

  @NonNull
  public final TextView priceText;

  private CommunityPaymentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dateText, @NonNull LinearLayout leftLayout,
      @NonNull TextView planNameText, @NonNull TextView priceText) {
    this.rootView = rootView;
    this.dateText = dateText;
    this.leftLayout = leftLayout;
    this.planNameText = planNameText;
    this.priceText = priceText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityPaymentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, and attaching happens separately at
    // addView. A true attachToParent with a null parent would therefore throw there.
    View root = inflater.inflate(R.layout.item_dashboard_community_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityPaymentItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view leaves the block with that id set.
    int id;
    missingId: {
      id = R.id.date_tv;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.ll_left;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.plan_name_tv;
      TextView planNameText = ViewBindings.findChildViewById(rootView, id);
      if (planNameText == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after every lookup succeeds, and it throws
      // ClassCastException if the root is another type.
      return new CommunityPaymentItemBinding((ConstraintLayout) rootView, dateText, leftLayout,
          planNameText, priceText);
    }
    // getResourceName turns the recorded id into its full resource name for the message. For
    // example, if date_tv and ll_left were found but plan_name_tv was not, the message reports
    // plan_name_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
