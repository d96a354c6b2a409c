/*
 * Binds the views of the activity_balance layout into one object of final fields, so callers read
 * each child view without further lookups. Both inflate methods build the view tree and end in
 * bind, and bind can also be called on a root that was inflated elsewhere. bind looks up nineteen
 * child ids in a fixed order and constructs the object only once every lookup has returned a view.
 * The first id that comes back null is turned into its resource name and thrown in a
 * NullPointerException. The root must be a ConstraintLayout, because bind casts it before calling
 * the private constructor.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.PickerWithSelection;

public final class ActivityBalanceBinding {
  /**
   * Root of the inflated layout, kept private and handed out only through getRoot; typed as
   * ConstraintLayout because bind casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final TextView btnRequest;

  @NonNull
  public final TextView btnScan;

  /**
   * Typed as the app's own PickerWithSelection, so the layout element under btn_transactions must
   * be that class or a subclass for the lookup in bind to succeed.
   */
  @NonNull
  public final PickerWithSelection btnTransactions;

  @NonNull
  public final TextView btnTransfer;

  @NonNull
  public final ConstraintLayout clTransferButtons;

  @NonNull
  public final CardView cvCreateBusiness;

  @NonNull
  public final ImageView ivMoreMenu;

  @NonNull
  public final LinearLayout llCashBalance;

  @NonNull
  public final LinearLayout llCreditsBalance;

  @NonNull
  public final LinearLayout llSatsBalance;

  @NonNull
  public final TextView tvBalanceTitle;

  @NonNull
  public final TextView tvCashBalanceValue;

  @NonNull
  public final TextView tvCreditsAmount;

  @NonNull
  public final TextView tvCreditsValue;

  @NonNull
  public final TextView tvCurrency;

  @NonNull
  public final TextView tvSatsAmount;

  @NonNull
  public final TextView tvSatsValue;

  @NonNull
  public final TextView tvTotalBalance;

  /**
   * Private, so instances come only from bind, after every argument has been found as a non-null
   * view under the same root.
   */
  private ActivityBalanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull TextView btnRequest,
      @NonNull TextView btnScan, @NonNull PickerWithSelection btnTransactions,
      @NonNull TextView btnTransfer, @NonNull ConstraintLayout clTransferButtons,
      @NonNull CardView cvCreateBusiness, @NonNull ImageView ivMoreMenu,
      @NonNull LinearLayout llCashBalance, @NonNull LinearLayout llCreditsBalance,
      @NonNull LinearLayout llSatsBalance, @NonNull TextView tvBalanceTitle,
      @NonNull TextView tvCashBalanceValue, @NonNull TextView tvCreditsAmount,
      @NonNull TextView tvCreditsValue, @NonNull TextView tvCurrency, @NonNull TextView tvSatsAmount,
      @NonNull TextView tvSatsValue, @NonNull TextView tvTotalBalance) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnRequest = btnRequest;
    this.btnScan = btnScan;
    this.btnTransactions = btnTransactions;
    this.btnTransfer = btnTransfer;
    this.clTransferButtons = clTransferButtons;
    this.cvCreateBusiness = cvCreateBusiness;
    this.ivMoreMenu = ivMoreMenu;
    this.llCashBalance = llCashBalance;
    this.llCreditsBalance = llCreditsBalance;
    this.llSatsBalance = llSatsBalance;
    this.tvBalanceTitle = tvBalanceTitle;
    this.tvCashBalanceValue = tvCashBalanceValue;
    this.tvCreditsAmount = tvCreditsAmount;
    this.tvCreditsValue = tvCreditsValue;
    this.tvCurrency = tvCurrency;
    this.tvSatsAmount = tvSatsAmount;
    this.tvSatsValue = tvSatsValue;
    this.tvTotalBalance = tvTotalBalance;
  }

  /**
   * Returns the view bind received, which is the top of the hierarchy that all public fields point
   * into.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false: the root gets no layout params from a container, and
   * nothing is attached.
   */
  @NonNull
  public static ActivityBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true the inflater would return the parent
    // instead of the layout's root and bind would search the wrong view. The parent is passed only
    // so the inflater can build layout params for the root, and attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.activity_balance, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById is generic, so each result is cast to the declared local type on assignment;
   * an element of the wrong class fails with ClassCastException rather than reaching the
   * constructor.
   */
  @NonNull
  public static ActivityBalanceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The ids are checked in alphabetical order of their names, and each step stores its id before
    // the lookup, so a null result breaks out with id still naming that view. Example: if
    // bottom_controls and btn_request are found but btn_scan is not, the block is left with id
    // equal to R.id.btn_scan, and the sixteen later ids are never looked up.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_request;
      TextView btnRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnRequest == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      TextView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btn_transactions;
      PickerWithSelection btnTransactions = ViewBindings.findChildViewById(rootView, id);
      if (btnTransactions == null) {
        break missingId;
      }

      id = R.id.btn_transfer;
      TextView btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      id = R.id.cl_transfer_buttons;
      ConstraintLayout clTransferButtons = ViewBindings.findChildViewById(rootView, id);
      if (clTransferButtons == null) {
        break missingId;
      }

      id = R.id.cv_create_business;
      CardView cvCreateBusiness = ViewBindings.findChildViewById(rootView, id);
      if (cvCreateBusiness == null) {
        break missingId;
      }

      id = R.id.iv_more_menu;
      ImageView ivMoreMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreMenu == null) {
        break missingId;
      }

      id = R.id.ll_cash_balance;
      LinearLayout llCashBalance = ViewBindings.findChildViewById(rootView, id);
      if (llCashBalance == null) {
        break missingId;
      }

      id = R.id.ll_credits_balance;
      LinearLayout llCreditsBalance = ViewBindings.findChildViewById(rootView, id);
      if (llCreditsBalance == null) {
        break missingId;
      }

      id = R.id.ll_sats_balance;
      LinearLayout llSatsBalance = ViewBindings.findChildViewById(rootView, id);
      if (llSatsBalance == null) {
        break missingId;
      }

      id = R.id.tv_balance_title;
      TextView tvBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceTitle == null) {
        break missingId;
      }

      id = R.id.tv_cash_balance_value;
      TextView tvCashBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCashBalanceValue == null) {
        break missingId;
      }

      id = R.id.tv_credits_amount;
      TextView tvCreditsAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditsAmount == null) {
        break missingId;
      }

      id = R.id.tv_credits_value;
      TextView tvCreditsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditsValue == null) {
        break missingId;
      }

      id = R.id.tv_currency;
      TextView tvCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrency == null) {
        break missingId;
      }

      id = R.id.tv_sats_amount;
      TextView tvSatsAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSatsAmount == null) {
        break missingId;
      }

      id = R.id.tv_sats_value;
      TextView tvSatsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSatsValue == null) {
        break missingId;
      }

      id = R.id.tv_total_balance;
      TextView tvTotalBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalBalance == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the root itself must also be a
      // ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityBalanceBinding((ConstraintLayout) rootView, bottomControls, btnRequest,
          btnScan, btnTransactions, btnTransfer, clTransferButtons, cvCreateBusiness, ivMoreMenu,
          llCashBalance, llCreditsBalance, llSatsBalance, tvBalanceTitle, tvCashBalanceValue,
          tvCreditsAmount, tvCreditsValue, tvCurrency, tvSatsAmount, tvSatsValue, tvTotalBalance);
    }
    // The label missingId and this String share a name without clashing, because Java keeps labels
    // and local variables in separate namespaces. getResourceName gives the package:type/entry
    // form, so the btn_scan example above yields a message ending in id/btn_scan instead of a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
