/*
 * Wraps the payout details screen, giving typed access to its ConstraintLayout root and to the
 * dividers, icon, row containers, section title, bottom controls and text views inside it. inflate
 * builds the layout and passes the root to bind, which also accepts a view inflated elsewhere.
 * bind finds every child in a fixed order and builds the object only when all exist, so no public
 * field of a returned instance is null. The first missing id is reported in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class PayoutDetailsBinding {
  /**
   * Returned by getRoot. bind casts it to ConstraintLayout, so the layout's top view must be one.
   */
  private final ConstraintLayout rootView;

  public final BottomControls bottomControls;

  public final View dividerBottom;

  public final View dividerTop;

  /**
   * Field names drop their ids' prefixes: payoutAccountIcon comes from ivPayoutAccountIcon, each
   * LinearLayout field from an ll id, titleSection from st_title and each TextView from a tv id.
   * Search the layout by id, not by field name.
   */
  public final ImageView payoutAccountIcon;

  public final LinearLayout amountLayout;

  public final LinearLayout creditsLayout;

  public final LinearLayout dateTimeLayout;

  public final LinearLayout payoutAccountLayout;

  public final LinearLayout payoutDetailsLayout;

  public final LinearLayout payoutStatusLayout;

  public final LinearLayout transactionIdLayout;

  public final SectionTitle titleSection;

  public final TextView amount;

  public final TextView creditAmount;

  public final TextView creditInLocalCurrency;

  public final TextView dateTime;

  public final TextView payoutAccountDigits;

  public final TextView payoutStatus;

  public final TextView total;

  public final TextView totalTitle;

  public final TextView transactionId;

  /**
   * Arguments are positional, and the nine TextView, seven LinearLayout and two View parameters
   * share types. Swapping two of one type compiles yet binds the wrong views, so the call in bind
   * must keep this order.
   */
  private PayoutDetailsBinding(ConstraintLayout rootView, BottomControls bottomControls,
      View dividerBottom, View dividerTop, ImageView payoutAccountIcon, LinearLayout amountLayout,
      LinearLayout creditsLayout, LinearLayout dateTimeLayout, LinearLayout payoutAccountLayout,
      LinearLayout payoutDetailsLayout, LinearLayout payoutStatusLayout,
      LinearLayout transactionIdLayout, SectionTitle titleSection, TextView amount,
      TextView creditAmount, TextView creditInLocalCurrency, TextView dateTime,
      TextView payoutAccountDigits, TextView payoutStatus, TextView total, TextView totalTitle,
      TextView transactionId) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.payoutAccountIcon = payoutAccountIcon;
    this.amountLayout = amountLayout;
    this.creditsLayout = creditsLayout;
    this.dateTimeLayout = dateTimeLayout;
    this.payoutAccountLayout = payoutAccountLayout;
    this.payoutDetailsLayout = payoutDetailsLayout;
    this.payoutStatusLayout = payoutStatusLayout;
    this.transactionIdLayout = transactionIdLayout;
    this.titleSection = titleSection;
    this.amount = amount;
    this.creditAmount = creditAmount;
    this.creditInLocalCurrency = creditInLocalCurrency;
    this.dateTime = dateTime;
    this.payoutAccountDigits = payoutAccountDigits;
    this.payoutStatus = payoutStatus;
    this.total = total;
    this.totalTitle = totalTitle;
    this.transactionId = transactionId;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayoutDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no container layout parameters and stays detached; the caller
    // adds getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayoutDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only provides layout parameters. Attaching below keeps
    // the inflated root as the view handed to bind.
    View root = inflater.inflate(R.layout.activity_payout_details, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // Running bind right after inflating makes a layout that is missing any required id fail at
    // once.
    return bind(root);
  }

  @NonNull
  public static PayoutDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block with its id.
    int id;
    // The order of lookups sets which id is reported. If both divider_top and tvTotal are absent,
    // the block breaks at divider_top and tvTotal is never searched.
    missingId: {
      id = R.id.bottom_controls;
      // findChildViewById is generic, so each cast happens at the assignment. A view of another
      // class at an id throws ClassCastException rather than reaching the missing-id path.
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, R.id.bottom_controls);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.divider_bottom;
      // The two dividers are typed only as View, so any view class at their ids passes and only
      // absence fails.
      View dividerBottom = ViewBindings.findChildViewById(rootView, R.id.divider_bottom);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, R.id.divider_top);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.ivPayoutAccountIcon;
      ImageView payoutAccountIcon = ViewBindings.findChildViewById(rootView, R.id.ivPayoutAccountIcon);
      if (payoutAccountIcon == null) {
        break missingId;
      }

      id = R.id.llAmount;
      LinearLayout amountLayout = ViewBindings.findChildViewById(rootView, R.id.llAmount);
      if (amountLayout == null) {
        break missingId;
      }

      id = R.id.llCredits;
      LinearLayout creditsLayout = ViewBindings.findChildViewById(rootView, R.id.llCredits);
      if (creditsLayout == null) {
        break missingId;
      }

      id = R.id.llDateTime;
      LinearLayout dateTimeLayout = ViewBindings.findChildViewById(rootView, R.id.llDateTime);
      if (dateTimeLayout == null) {
        break missingId;
      }

      id = R.id.llPayoutAccount;
      LinearLayout payoutAccountLayout = ViewBindings.findChildViewById(rootView, R.id.llPayoutAccount);
      if (payoutAccountLayout == null) {
        break missingId;
      }

      id = R.id.llPayoutDetails;
      LinearLayout payoutDetailsLayout = ViewBindings.findChildViewById(rootView, R.id.llPayoutDetails);
      if (payoutDetailsLayout == null) {
        break missingId;
      }

      id = R.id.llPayoutStatus;
      LinearLayout payoutStatusLayout = ViewBindings.findChildViewById(rootView, R.id.llPayoutStatus);
      if (payoutStatusLayout == null) {
        break missingId;
      }

      id = R.id.llTransactionId;
      LinearLayout transactionIdLayout = ViewBindings.findChildViewById(rootView, R.id.llTransactionId);
      if (transactionIdLayout == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle titleSection = ViewBindings.findChildViewById(rootView, R.id.st_title);
      if (titleSection == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView amount = ViewBindings.findChildViewById(rootView, R.id.tvAmount);
      if (amount == null) {
        break missingId;
      }

      id = R.id.tvCreditAmount;
      TextView creditAmount = ViewBindings.findChildViewById(rootView, R.id.tvCreditAmount);
      if (creditAmount == null) {
        break missingId;
      }

      id = R.id.tvCreditInLocalCurrency;
      TextView creditInLocalCurrency = ViewBindings.findChildViewById(rootView, R.id.tvCreditInLocalCurrency);
      if (creditInLocalCurrency == null) {
        break missingId;
      }

      id = R.id.tvDateTime;
      TextView dateTime = ViewBindings.findChildViewById(rootView, R.id.tvDateTime);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.tvPayoutAccountDigits;
      TextView payoutAccountDigits = ViewBindings.findChildViewById(rootView, R.id.tvPayoutAccountDigits);
      if (payoutAccountDigits == null) {
        break missingId;
      }

      id = R.id.tvPayoutStatus;
      TextView payoutStatus = ViewBindings.findChildViewById(rootView, R.id.tvPayoutStatus);
      if (payoutStatus == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView total = ViewBindings.findChildViewById(rootView, R.id.tvTotal);
      if (total == null) {
        break missingId;
      }

      id = R.id.tvTotalTitle;
      TextView totalTitle = ViewBindings.findChildViewById(rootView, R.id.tvTotalTitle);
      if (totalTitle == null) {
        break missingId;
      }

      id = R.id.tvTransactionId;
      TextView transactionId = ViewBindings.findChildViewById(rootView, R.id.tvTransactionId);
      if (transactionId == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; otherwise this cast throws ClassCastException
      // even though every child was found.
      return new PayoutDetailsBinding((ConstraintLayout) rootView, bottomControls, dividerBottom,
          dividerTop, payoutAccountIcon, amountLayout, creditsLayout, dateTimeLayout,
          payoutAccountLayout, payoutDetailsLayout, payoutStatusLayout, transactionIdLayout,
          titleSection, amount, creditAmount, creditInLocalCurrency, dateTime, payoutAccountDigits,
          payoutStatus, total, totalTitle, transactionId);
    }
    // Reached only through a break. id holds the failed lookup's value, so the message ends with,
    // for example, the resource name of R.id.tvTotal when that view is the first missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
