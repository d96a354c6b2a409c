/*
 * Binds the payment method details layout to typed view fields. Either inflate overload builds the
 * view tree from the layout resource and passes its root to bind. bind resolves eleven required
 * children by id in a fixed order and keeps them, with the root, in final fields. The first child
 * not found stops binding with a NullPointerException carrying its resource name, so a returned
 * binding always has every field set. The top view is reached through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

public final class PaymentMethodDetailsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button removeButton;

  /**
   * This is a nested ConstraintLayout looked up by id, not the root held in rootView.
   */
  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView cardLogo;

  @NonNull
  public final LinearLayout cardNumberLayout;

  @NonNull
  public final SectionTitle cardNumberTitle;

  @NonNull
  public final SectionTitle expiryDateTitle;

  @NonNull
  public final SectionTitle topTitle;

  @NonNull
  public final TextView cardExpiredLabel;

  @NonNull
  public final TextView cardLastDigits;

  @NonNull
  public final TextView expiryDateLabel;

  private PaymentMethodDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull Button removeButton,
      @NonNull ConstraintLayout bottomLayout, @NonNull ImageView cardLogo,
      @NonNull LinearLayout cardNumberLayout, @NonNull SectionTitle cardNumberTitle,
      @NonNull SectionTitle expiryDateTitle, @NonNull SectionTitle topTitle,
      @NonNull TextView cardExpiredLabel, @NonNull TextView cardLastDigits,
      @NonNull TextView expiryDateLabel) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.removeButton = removeButton;
    this.bottomLayout = bottomLayout;
    this.cardLogo = cardLogo;
    this.cardNumberLayout = cardNumberLayout;
    this.cardNumberTitle = cardNumberTitle;
    this.expiryDateTitle = expiryDateTitle;
    this.topTitle = topTitle;
    this.cardExpiredLabel = cardExpiredLabel;
    this.cardLastDigits = cardLastDigits;
    this.expiryDateLabel = expiryDateLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMethodDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMethodDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView does it when asked, which requires a non-null parent or
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_user_profile_payment_method_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMethodDetailsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      // Lookups follow the order in which fields are passed to the constructor, and id is
      // reassigned before each one so a break reports the right view. If only tvExpiryDate is
      // absent, ten lookups succeed, the eleventh breaks, and the message names R.id.tvExpiryDate.
      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.btn_back);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_remove;
      Button removeButton = ViewBindings.findChildViewById(rootView, R.id.btn_remove);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.cl_bottom);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.ivCardLogo;
      ImageView cardLogo = ViewBindings.findChildViewById(rootView, R.id.ivCardLogo);
      if (cardLogo == null) {
        break missingId;
      }

      id = R.id.llCardNumber;
      LinearLayout cardNumberLayout = ViewBindings.findChildViewById(rootView, R.id.llCardNumber);
      if (cardNumberLayout == null) {
        break missingId;
      }

      id = R.id.stCardNumber;
      SectionTitle cardNumberTitle = ViewBindings.findChildViewById(rootView, R.id.stCardNumber);
      if (cardNumberTitle == null) {
        break missingId;
      }

      id = R.id.stExpiryDate;
      SectionTitle expiryDateTitle = ViewBindings.findChildViewById(rootView, R.id.stExpiryDate);
      if (expiryDateTitle == null) {
        break missingId;
      }

      id = R.id.stTop;
      SectionTitle topTitle = ViewBindings.findChildViewById(rootView, R.id.stTop);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.tvCardExpired;
      TextView cardExpiredLabel = ViewBindings.findChildViewById(rootView, R.id.tvCardExpired);
      if (cardExpiredLabel == null) {
        break missingId;
      }

      id = R.id.tvCardNumberLastDigits;
      TextView cardLastDigits = ViewBindings.findChildViewById(rootView, R.id.tvCardNumberLastDigits);
      if (cardLastDigits == null) {
        break missingId;
      }

      id = R.id.tvExpiryDate;
      TextView expiryDateLabel = ViewBindings.findChildViewById(rootView, R.id.tvExpiryDate);
      if (expiryDateLabel == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds. It throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new PaymentMethodDetailsBinding((ConstraintLayout) rootView, backButton, removeButton,
          bottomLayout, cardLogo, cardNumberLayout, cardNumberTitle, expiryDateTitle, topTitle,
          cardExpiredLabel, cardLastDigits, expiryDateLabel);
    }
    // This line is reached only through a break, so id always holds the id of a lookup that
    // returned null. getResourceName converts it to a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
