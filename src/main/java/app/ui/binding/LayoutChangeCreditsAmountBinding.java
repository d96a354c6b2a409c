/*
 * Binds a credit-amount layout: a balance row with credit and local-currency values, an editable
 * credit field, currency labels and icons, and a local-amount area. inflate builds the tree and
 * calls bind, which looks up 12 children in order and then reuses the root itself as mainRoot. The
 * result exposes the root twice, once through getRoot and once through mainRoot. A missing child
 * ends the lookups with a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class LayoutChangeCreditsAmountBinding {
  /**
   * This is the same object as mainRoot, because bind derives both from the view it is given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView balanceLabel;

  @NonNull
  public final LinearLayoutCompat balanceLayout;

  @NonNull
  public final TextView balanceLocalAmountValue;

  /**
   * bind fills this field from the balance_credits_value ID rather than an ID matching the field
   * name.
   */
  @NonNull
  public final TextView balanceValue;

  @NonNull
  public final ConstraintLayout centerArea;

  @NonNull
  public final EditText creditValueEt;

  @NonNull
  public final TextView currencyLabel;

  @NonNull
  public final ImageView flagLocalAmount;

  @NonNull
  public final ImageView iconCredit;

  @NonNull
  public final ConstraintLayout localAmountArea;

  @NonNull
  public final TextView localAmountCurrencyLabel;

  @NonNull
  public final TextView localAmountValueLabel;

  /**
   * Not found by ID. It is the root cast to ConstraintLayout, so it always holds the same view
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout mainRoot;

  @NonNull
  public final ImageView smallIconCredits;

  /**
   * The parameter order differs from bind's lookup order, so adding a view means updating both the
   * argument list and the lookup sequence consistently.
   */
  private LayoutChangeCreditsAmountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView balanceLabel, @NonNull LinearLayoutCompat balanceLayout,
      @NonNull TextView balanceLocalAmountValue, @NonNull TextView balanceValue,
      @NonNull ConstraintLayout centerArea, @NonNull EditText creditValueEt,
      @NonNull TextView currencyLabel, @NonNull ImageView flagLocalAmount,
      @NonNull ImageView iconCredit, @NonNull ConstraintLayout localAmountArea,
      @NonNull TextView localAmountCurrencyLabel, @NonNull TextView localAmountValueLabel,
      @NonNull ConstraintLayout mainRoot, @NonNull ImageView smallIconCredits) {
    this.rootView = rootView;
    this.balanceLabel = balanceLabel;
    this.balanceLayout = balanceLayout;
    this.balanceLocalAmountValue = balanceLocalAmountValue;
    this.balanceValue = balanceValue;
    this.centerArea = centerArea;
    this.creditValueEt = creditValueEt;
    this.currencyLabel = currencyLabel;
    this.flagLocalAmount = flagLocalAmount;
    this.iconCredit = iconCredit;
    this.localAmountArea = localAmountArea;
    this.localAmountCurrencyLabel = localAmountCurrencyLabel;
    this.localAmountValueLabel = localAmountValueLabel;
    this.mainRoot = mainRoot;
    this.smallIconCredits = smallIconCredits;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChangeCreditsAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is referenced exactly as named in R. Attachment is left to the check
    // below so the inflater only uses the parent for LayoutParams.
    View root = inflater.inflate(R.layout.layout_change_credtis_amount_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChangeCreditsAmountBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // A break from any step lands on the throw with id set to the ID that was being looked up at
    // that moment.
    missingId: {
      // This lookup runs first even though the constructor lists the balance label first. A layout
      // missing both views therefore reports balance_credits_value.
      id = R.id.balance_credits_value;
      TextView balanceValue = ViewBindings.findChildViewById(rootView, id);
      if (balanceValue == null) {
        break missingId;
      }

      id = R.id.balance_label;
      TextView balanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (balanceLabel == null) {
        break missingId;
      }

      id = R.id.balance_ll;
      LinearLayoutCompat balanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (balanceLayout == null) {
        break missingId;
      }

      id = R.id.balance_local_amount_value;
      TextView balanceLocalAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (balanceLocalAmountValue == null) {
        break missingId;
      }

      id = R.id.center_area;
      ConstraintLayout centerArea = ViewBindings.findChildViewById(rootView, id);
      if (centerArea == null) {
        break missingId;
      }

      id = R.id.credit_value_et;
      EditText creditValueEt = ViewBindings.findChildViewById(rootView, id);
      if (creditValueEt == null) {
        break missingId;
      }

      id = R.id.currency_label;
      TextView currencyLabel = ViewBindings.findChildViewById(rootView, id);
      if (currencyLabel == null) {
        break missingId;
      }

      id = R.id.flag_local_amount;
      ImageView flagLocalAmount = ViewBindings.findChildViewById(rootView, id);
      if (flagLocalAmount == null) {
        break missingId;
      }

      id = R.id.icon_credit;
      ImageView iconCredit = ViewBindings.findChildViewById(rootView, id);
      if (iconCredit == null) {
        break missingId;
      }

      id = R.id.local_amount_area;
      ConstraintLayout localAmountArea = ViewBindings.findChildViewById(rootView, id);
      if (localAmountArea == null) {
        break missingId;
      }

      id = R.id.local_amount_currency_label;
      TextView localAmountCurrencyLabel = ViewBindings.findChildViewById(rootView, id);
      if (localAmountCurrencyLabel == null) {
        break missingId;
      }

      id = R.id.local_amount_value_label;
      TextView localAmountValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (localAmountValueLabel == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here, before small_icon_credits is even checked.
      ConstraintLayout mainRoot = (ConstraintLayout) rootView;

      id = R.id.small_icon_credits;
      ImageView smallIconCredits = ViewBindings.findChildViewById(rootView, id);
      if (smallIconCredits == null) {
        break missingId;
      }

      // The root is cast a second time here and passed alongside mainRoot, so both constructor
      // arguments refer to one view.
      return new LayoutChangeCreditsAmountBinding((ConstraintLayout) rootView, balanceLabel,
          balanceLayout, balanceLocalAmountValue, balanceValue, centerArea, creditValueEt,
          currencyLabel, flagLocalAmount, iconCredit, localAmountArea, localAmountCurrencyLabel,
          localAmountValueLabel, mainRoot, smallIconCredits);
    }
    // Only the single ID in id is named, even if later views would also have been missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
