/*
 * Binds the payment purchase-satoshi fragment layout: the root, bottom controls, an amount-entry
 * view, a top LinearLayout, a ScrollView and two text views. inflate turns the layout resource
 * into a view tree and passes its root to bind, which can also be called alone on a tree inflated
 * elsewhere. bind resolves six IDs one after another and stops at the first missing one with a
 * NullPointerException naming it, so returned instances never hold null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.balance.views.SatoshiEnterAmountView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

import androidx.viewbinding.ViewBindings;

public final class FragmentPaymentPurchaseSatoshiBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final SatoshiEnterAmountView enterSatoshiView;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvConversionRate;

  @NonNull
  public final TextView tvLowSats;

  private FragmentPaymentPurchaseSatoshiBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull SatoshiEnterAmountView enterSatoshiView,
      @NonNull LinearLayout llTop, @NonNull ScrollView scrollView,
      @NonNull TextView tvConversionRate, @NonNull TextView tvLowSats) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.enterSatoshiView = enterSatoshiView;
    this.llTop = llTop;
    this.scrollView = scrollView;
    this.tvConversionRate = tvConversionRate;
    this.tvLowSats = tvLowSats;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentPurchaseSatoshiBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentPurchaseSatoshiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attaching out of the inflater; the addView below does it, and that call
    // throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_payment_purchase_satoshi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentPurchaseSatoshiBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // Checks run in the order of the fields, and the throw after the block reports only the first
    // missing ID. Example: if both ll_top and tv_low_sats are absent, the break at ll_top ends the
    // search and the message names ll_top.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.enter_satoshi_view;
      SatoshiEnterAmountView enterSatoshiView = ViewBindings.findChildViewById(rootView, id);
      if (enterSatoshiView == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_conversion_rate;
      TextView tvConversionRate = ViewBindings.findChildViewById(rootView, id);
      if (tvConversionRate == null) {
        break missingId;
      }

      id = R.id.tv_low_sats;
      TextView tvLowSats = ViewBindings.findChildViewById(rootView, id);
      if (tvLowSats == null) {
        break missingId;
      }

      // Reached only with all six views non-null. The cast assumes the layout root is a
      // ConstraintLayout.
      return new FragmentPaymentPurchaseSatoshiBinding((ConstraintLayout) rootView, bottomControls,
          enterSatoshiView, llTop, scrollView, tvConversionRate, tvLowSats);
    }
    // getResourceName gives the full name of the ID left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
