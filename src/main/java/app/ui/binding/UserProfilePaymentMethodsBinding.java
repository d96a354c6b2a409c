/*
 * Gathers an add button, a back button, a bottom ConstraintLayout, a RecyclerView, a section title
 * and an empty-list TextView from one layout whose root is a ConstraintLayout. inflate inflates
 * the layout and passes the root to bind, and bind can also be used on an existing tree. bind
 * resolves the six children by id in a fixed order. It builds the object only when all are
 * present, and otherwise throws naming the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

public final class UserProfilePaymentMethodsBinding {
  private final ConstraintLayout rootView;

  public final Button addPaymentMethodButton;

  public final ImageButton backButton;

  public final ConstraintLayout bottomLayout;

  public final RecyclerView paymentMethodsList;

  public final SectionTitle topTitle;

  public final TextView noPaymentMethodsText;

  private UserProfilePaymentMethodsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addPaymentMethodButton, @NonNull ImageButton backButton,
      @NonNull ConstraintLayout bottomLayout, @NonNull RecyclerView paymentMethodsList,
      @NonNull SectionTitle topTitle, @NonNull TextView noPaymentMethodsText) {
    this.rootView = rootView;
    this.addPaymentMethodButton = addPaymentMethodButton;
    this.backButton = backButton;
    this.bottomLayout = bottomLayout;
    this.paymentMethodsList = paymentMethodsList;
    this.topTitle = topTitle;
    this.noPaymentMethodsText = noPaymentMethodsText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfilePaymentMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfilePaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent, and parent
    // serves only to build the root's layout params. When attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_user_profile_payment_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfilePaymentMethodsBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // A break leaves this labeled block, skips the return and reaches the throw below, and id
    // still holds the failed id. For example, if btnBack and stTop are both absent, only btnBack
    // is reported, because the search stops there.
    missingId: {
      id = R.id.btnAddPaymentMethod;
      Button addPaymentMethodButton = ViewBindings.findChildViewById(rootView, id);
      if (addPaymentMethodButton == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.rv_payment_methods;
      RecyclerView paymentMethodsList = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsList == null) {
        break missingId;
      }

      id = R.id.stTop;
      SectionTitle topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.tvNoPaymentMethods;
      TextView noPaymentMethodsText = ViewBindings.findChildViewById(rootView, id);
      if (noPaymentMethodsText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all six lookups succeed.
      return new UserProfilePaymentMethodsBinding((ConstraintLayout) rootView,
          addPaymentMethodButton, backButton, bottomLayout, paymentMethodsList, topTitle,
          noPaymentMethodsText);
    }
    // getResourceName gives the failed id's package:type/entry name. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
