/*
 * Wraps an inflated purchase layout, whose root is a ConstraintLayout, in an object that holds
 * only that root. Both inflate overloads end in bind, and bind can also be called directly on a
 * view that was inflated elsewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;

public final class CreditPurchaseBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private CreditPurchaseBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout parameters. Attaching is done by
    // addView, so inflate returns the new root rather than the parent, and bind receives the right
    // view. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_credit_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditPurchaseBinding bind(@NonNull View rootView) {
    // Rejects a null view up front. After that, the cast throws ClassCastException if the root is
    // not a ConstraintLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CreditPurchaseBinding((ConstraintLayout) rootView);
  }
}
