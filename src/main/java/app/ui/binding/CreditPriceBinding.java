/*
 * Wraps the view_credit_price layout: inflate builds the view tree and passes it to bind, which
 * looks up a Button, a SimpleDraweeView and a TextView by id and stores them in public final
 * fields. The constructor is private, so a binding can only come from bind, either directly or
 * through inflate. bind either returns a binding with all three views found or throws, so it never
 * yields a partly filled one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.messenger.R;

public final class CreditPriceBinding {
  private final ConstraintLayout rootView;

  public final Button priceButton;

  public final SimpleDraweeView flomojiView;

  public final TextView creditsAmountView;

  private CreditPriceBinding(ConstraintLayout rootView, Button priceButton,
      SimpleDraweeView flomojiView, TextView creditsAmountView) {
    this.rootView = rootView;
    this.priceButton = priceButton;
    this.flomojiView = flomojiView;
    this.creditsAmountView = creditsAmountView;
  }

  @NonNull
  public static CreditPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout params
    // from that parent without adding the root to it. The add happens below only when asked, so
    // calling with attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_credit_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditPriceBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the error.
    int id;
    missingId: {
      id = R.id.btn_price;
      Button priceButton = ViewBindings.findChildViewById(rootView, id);
      if (priceButton == null) {
        break missingId;
      }

      id = R.id.sdv_flomoji;
      SimpleDraweeView flomojiView = ViewBindings.findChildViewById(rootView, id);
      if (flomojiView == null) {
        break missingId;
      }

      id = R.id.tv_credits_amount;
      TextView creditsAmountView = ViewBindings.findChildViewById(rootView, id);
      if (creditsAmountView == null) {
        break missingId;
      }

      return new CreditPriceBinding((ConstraintLayout) rootView, priceButton, flomojiView,
          creditsAmountView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
