/*
 * Holds references to the text views, main LinearLayout and bottom controls of one layout whose
 * root is a ConstraintLayout. Ten of the twelve bound children are TextViews. inflate inflates the
 * layout and passes the root to bind, and bind can also be called on a tree that is already
 * inflated. bind looks up the twelve children by id, in alphabetical order of the id names, and
 * builds the object only if all are present. The first absent id ends the search with an
 * exception.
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
import com.beldetix.flom.views.BottomControls;

public final class TotalPayoutAmountBottomBinding {
  /**
   * Exposed only through getRoot. It is the root passed to bind, cast to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final TextView amountValue;

  public final BottomControls bottomControls;

  public final TextView creditsUsdValue;

  public final TextView creditsValue;

  public final TextView descPayoutTextLabel;

  public final TextView feesValue;

  public final LinearLayout mainLayout;

  public final TextView satsUsdValue;

  public final TextView satsValue;

  public final TextView taxValue;

  public final TextView totalBeforeFeesValue;

  public final TextView totalValue;

  private TotalPayoutAmountBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amountValue, @NonNull BottomControls bottomControls,
      @NonNull TextView creditsUsdValue, @NonNull TextView creditsValue,
      @NonNull TextView descPayoutTextLabel, @NonNull TextView feesValue,
      @NonNull LinearLayout mainLayout, @NonNull TextView satsUsdValue,
      @NonNull TextView satsValue, @NonNull TextView taxValue,
      @NonNull TextView totalBeforeFeesValue, @NonNull TextView totalValue) {
    this.rootView = rootView;
    this.amountValue = amountValue;
    this.bottomControls = bottomControls;
    this.creditsUsdValue = creditsUsdValue;
    this.creditsValue = creditsValue;
    this.descPayoutTextLabel = descPayoutTextLabel;
    this.feesValue = feesValue;
    this.mainLayout = mainLayout;
    this.satsUsdValue = satsUsdValue;
    this.satsValue = satsValue;
    this.taxValue = taxValue;
    this.totalBeforeFeesValue = totalBeforeFeesValue;
    this.totalValue = totalValue;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TotalPayoutAmountBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TotalPayoutAmountBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent, and parent is
    // used only to build the root's layout params. When attachToParent is true, parent must not be
    // null, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_total_payout_amount_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TotalPayoutAmountBottomBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // A break exits this labeled block, skips the return and falls to the throw below, while id
    // keeps the id that failed. For example, if credits_value and tax_value are both missing, the
    // search stops at credits_value, and tax_value is not looked up.
    missingId: {
      id = R.id.amount_value;
      TextView amountValue = ViewBindings.findChildViewById(rootView, id);
      if (amountValue == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.credits_usd_value;
      TextView creditsUsdValue = ViewBindings.findChildViewById(rootView, id);
      if (creditsUsdValue == null) {
        break missingId;
      }

      id = R.id.credits_value;
      TextView creditsValue = ViewBindings.findChildViewById(rootView, id);
      if (creditsValue == null) {
        break missingId;
      }

      id = R.id.desc_payout_text_label;
      TextView descPayoutTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (descPayoutTextLabel == null) {
        break missingId;
      }

      id = R.id.fees_value;
      TextView feesValue = ViewBindings.findChildViewById(rootView, id);
      if (feesValue == null) {
        break missingId;
      }

      id = R.id.ll_main;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.sats_usd_value;
      TextView satsUsdValue = ViewBindings.findChildViewById(rootView, id);
      if (satsUsdValue == null) {
        break missingId;
      }

      id = R.id.sats_value;
      TextView satsValue = ViewBindings.findChildViewById(rootView, id);
      if (satsValue == null) {
        break missingId;
      }

      id = R.id.tax_value;
      TextView taxValue = ViewBindings.findChildViewById(rootView, id);
      if (taxValue == null) {
        break missingId;
      }

      id = R.id.total_before_fees_value;
      TextView totalBeforeFeesValue = ViewBindings.findChildViewById(rootView, id);
      if (totalBeforeFeesValue == null) {
        break missingId;
      }

      id = R.id.total_value;
      TextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      // The root is cast only after all twelve lookups succeed. A missing child is therefore
      // reported before a root of the wrong type raises ClassCastException.
      return new TotalPayoutAmountBottomBinding((ConstraintLayout) rootView, amountValue,
          bottomControls, creditsUsdValue, creditsValue, descPayoutTextLabel, feesValue,
          mainLayout, satsUsdValue, satsValue, taxValue, totalBeforeFeesValue, totalValue);
    }
    // getResourceName gives the package:type/entry name of the failed id. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
