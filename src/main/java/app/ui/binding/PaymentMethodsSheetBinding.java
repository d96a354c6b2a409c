/*
 * Binds the bottom_sheet_payment_methods layout by pulling out a BottomControls view, the
 * ll_payment_methods LinearLayout, a SectionTitle and the tv_no_payment_methods TextView, all
 * looked up by id beneath the root. Callers reach the views through public final fields and the
 * root through getRoot. The single-argument inflate is shorthand for no parent and no attachment.
 * Because bind throws on any missing id, code holding a binding can use every field without null
 * checks.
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
import com.beldetix.flom.views.SectionTitle;

public final class PaymentMethodsSheetBinding {
  private final ConstraintLayout rootView;

  public final BottomControls bottomControls;

  public final LinearLayout llPaymentMethods;

  public final SectionTitle sectionTitle;

  public final TextView tvNoPaymentMethods;

  private PaymentMethodsSheetBinding(ConstraintLayout rootView, BottomControls bottomControls,
      LinearLayout llPaymentMethods, SectionTitle sectionTitle, TextView tvNoPaymentMethods) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.llPaymentMethods = llPaymentMethods;
    this.sectionTitle = sectionTitle;
    this.tvNoPaymentMethods = tvNoPaymentMethods;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMethodsSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container; they are only applied
    // once the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMethodsSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_payment_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMethodsSheetBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the error.
    int id;
    missingId: {
      // Lookups run top to bottom, so when several ids are absent, the earliest one in this
      // sequence is the one named in the exception.
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.ll_payment_methods;
      LinearLayout llPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentMethods == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.tv_no_payment_methods;
      TextView tvNoPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPaymentMethods == null) {
        break missingId;
      }

      return new PaymentMethodsSheetBinding((ConstraintLayout) rootView, bottomControls,
          llPaymentMethods, sectionTitle, tvNoPaymentMethods);
    }
    // getResourceName returns the full package:type/entry form, so a missing st_title produces a
    // message ending in id/st_title after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
