/*
 * Wraps the bottom sheet for confirming removal of a payment method, giving typed access to its
 * ConstraintLayout root and five child views. The inflate overloads build the layout and hand the
 * root to bind, and a view inflated elsewhere can go to bind directly. bind checks every child
 * before constructing, so a returned instance holds no null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

public final class ConfirmRemovePaymentMethodBinding {
  private final ConstraintLayout rootView;

  public final ImageButton backButton;

  public final Button removeButton;

  public final ConstraintLayout bottomLayout;

  public final SectionTitle sectionTitle;

  public final TextView message;

  private ConfirmRemovePaymentMethodBinding(ConstraintLayout rootView, ImageButton backButton,
      Button removeButton, ConstraintLayout bottomLayout, SectionTitle sectionTitle,
      TextView message) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.removeButton = removeButton;
    this.bottomLayout = bottomLayout;
    this.sectionTitle = sectionTitle;
    this.message = message;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmRemovePaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmRemovePaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout parameters. Attaching happens
    // below, which keeps bind working on the inflated root rather than on the parent.
    View root = inflater.inflate(R.layout.bottom_sheet_confirm_remove_payment_method, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmRemovePaymentMethodBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.btnBack);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnRemove;
      Button removeButton = ViewBindings.findChildViewById(rootView, R.id.btnRemove);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.cl_bottom);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.sectionTitle;
      SectionTitle sectionTitle = ViewBindings.findChildViewById(rootView, R.id.sectionTitle);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView message = ViewBindings.findChildViewById(rootView, R.id.tvMessage);
      if (message == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; any other root fails here with a
      // ClassCastException even after all children were found.
      return new ConfirmRemovePaymentMethodBinding((ConstraintLayout) rootView, backButton,
          removeButton, bottomLayout, sectionTitle, message);
    }
    // id still holds the value set before the failed lookup. If btnBack is found but btnRemove is
    // not, the message ends with the resource name of R.id.btnRemove.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
