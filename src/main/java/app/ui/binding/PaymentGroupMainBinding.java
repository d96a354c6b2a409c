/*
 * Resolves the twenty-five children of R.layout.fragment_payment_group_main into public final
 * fields, so screen code can read and update them directly. Either inflate overload builds the
 * tree and passes it to bind. bind can also be called on a view that was inflated elsewhere.
 * Lookups run in a fixed order and stop at the first absent id, so a binding is either complete or
 * not created at all.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.balance.views.SatoshiEnterAmountView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.payment.components.AmountSelector;
import com.beldetix.flom.payment.components.ButtonWithArrowAndIcon;
import com.beldetix.flom.views.EditTextWithTitleAndHelper;
import com.beldetix.flom.views.SectionTitle;

public final class PaymentGroupMainBinding {
  /**
   * Holds the exact view passed to bind, cast to ConstraintLayout. getRoot returns this same
   * reference on every call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AmountSelector amountSelector;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ButtonWithArrowAndIcon btnChangeCarrier;

  @NonNull
  public final ButtonWithArrowAndIcon btnDataOption;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final SatoshiEnterAmountView enterSatView;

  @NonNull
  public final EditText etCustomAmount;

  @NonNull
  public final EditTextWithTitleAndHelper etMessage;

  @NonNull
  public final ImageView ivCountryFlag;

  @NonNull
  public final ImageView ivCreditIcon;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout rlCustomAmount;

  @NonNull
  public final RecyclerView rvUsers;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SectionTitle stChangeCarrier;

  @NonNull
  public final SectionTitle stDataOption;

  @NonNull
  public final TextView tvCreditBalance;

  @NonNull
  public final TextView tvCustomAmountSymbol;

  @NonNull
  public final TextView tvPaymentType;

  @NonNull
  public final TextView tvSatBalance;

  @NonNull
  public final TextView tvSelectAmountLabel;

  @NonNull
  public final TextView tvTotalAmountInSats;

  @NonNull
  public final TextView tvTotalCreditAmount;

  /**
   * The constructor is private, so every instance passes through bind's checks. Arguments arrive
   * in the same order in which bind resolves them.
   */
  private PaymentGroupMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull AmountSelector amountSelector, @NonNull ImageButton btnBack,
      @NonNull ButtonWithArrowAndIcon btnChangeCarrier,
      @NonNull ButtonWithArrowAndIcon btnDataOption, @NonNull Button btnNext,
      @NonNull ConstraintLayout clBottom, @NonNull SatoshiEnterAmountView enterSatView,
      @NonNull EditText etCustomAmount, @NonNull EditTextWithTitleAndHelper etMessage,
      @NonNull ImageView ivCountryFlag, @NonNull ImageView ivCreditIcon,
      @NonNull LinearLayout llTop, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout rlCustomAmount, @NonNull RecyclerView rvUsers,
      @NonNull ScrollView scrollView, @NonNull SectionTitle stChangeCarrier,
      @NonNull SectionTitle stDataOption, @NonNull TextView tvCreditBalance,
      @NonNull TextView tvCustomAmountSymbol, @NonNull TextView tvPaymentType,
      @NonNull TextView tvSatBalance, @NonNull TextView tvSelectAmountLabel,
      @NonNull TextView tvTotalAmountInSats, @NonNull TextView tvTotalCreditAmount) {
    // These are plain assignments with no null checks. The @NonNull guarantee rests on bind having
    // rejected every null before this runs.
    this.rootView = rootView;
    this.amountSelector = amountSelector;
    this.btnBack = btnBack;
    this.btnChangeCarrier = btnChangeCarrier;
    this.btnDataOption = btnDataOption;
    this.btnNext = btnNext;
    this.clBottom = clBottom;
    this.enterSatView = enterSatView;
    this.etCustomAmount = etCustomAmount;
    this.etMessage = etMessage;
    this.ivCountryFlag = ivCountryFlag;
    this.ivCreditIcon = ivCreditIcon;
    this.llTop = llTop;
    this.progressBar = progressBar;
    this.rlCustomAmount = rlCustomAmount;
    this.rvUsers = rvUsers;
    this.scrollView = scrollView;
    this.stChangeCarrier = stChangeCarrier;
    this.stDataOption = stDataOption;
    this.tvCreditBalance = tvCreditBalance;
    this.tvCustomAmountSymbol = tvCustomAmountSymbol;
    this.tvPaymentType = tvPaymentType;
    this.tvSatBalance = tvSatBalance;
    this.tvSelectAmountLabel = tvSelectAmountLabel;
    this.tvTotalAmountInSats = tvTotalAmountInSats;
    this.tvTotalCreditAmount = tvTotalCreditAmount;
  }

  /**
   * Returns the ConstraintLayout that bind received. After the one-argument inflate, adding this
   * view to a container places the whole screen.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Supplies neither a parent nor attachment, so the returned root has no layout params from a
   * container until the caller adds it somewhere.
   */
  @NonNull
  public static PaymentGroupMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentGroupMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded. With true, the inflater would return the parent rather than
    // the layout root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_payment_group_main, parent, false);
    // The root is attached before bind runs. If bind then throws, the partly usable view is
    // already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentGroupMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // Each typed local assignment carries an implicit cast from the generic lookup. A child with
    // the right id but an incompatible class therefore throws ClassCastException at that
    // assignment, before the null check is reached.
    missingId: {
      id = R.id.amount_selector;
      AmountSelector amountSelector = ViewBindings.findChildViewById(rootView, id);
      if (amountSelector == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_change_carrier;
      ButtonWithArrowAndIcon btnChangeCarrier = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeCarrier == null) {
        break missingId;
      }

      id = R.id.btn_data_option;
      ButtonWithArrowAndIcon btnDataOption = ViewBindings.findChildViewById(rootView, id);
      if (btnDataOption == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.enter_sat_view;
      SatoshiEnterAmountView enterSatView = ViewBindings.findChildViewById(rootView, id);
      if (enterSatView == null) {
        break missingId;
      }

      // This id is written in camel case, as are ivCountryFlag, progressBar and
      // tvCustomAmountSymbol, while the rest use underscores. The R.id name must match the
      // layout's id exactly for the lookup to compile and succeed.
      id = R.id.etCustomAmount;
      EditText etCustomAmount = ViewBindings.findChildViewById(rootView, id);
      if (etCustomAmount == null) {
        break missingId;
      }

      id = R.id.et_message;
      EditTextWithTitleAndHelper etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.ivCountryFlag;
      ImageView ivCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryFlag == null) {
        break missingId;
      }

      id = R.id.iv_credit_icon;
      ImageView ivCreditIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCreditIcon == null) {
        break missingId;
      }

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_custom_amount;
      ConstraintLayout rlCustomAmount = ViewBindings.findChildViewById(rootView, id);
      if (rlCustomAmount == null) {
        break missingId;
      }

      // The RecyclerView is returned as found. bind sets no adapter or layout manager, so callers
      // must configure it before it shows any rows.
      id = R.id.rv_users;
      RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvUsers == null) {
        break missingId;
      }

      // The search covers the whole subtree below the root, so this lookup succeeds whether
      // scroll_view is a direct child of the root or nested deeper.
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.st_change_carrier;
      SectionTitle stChangeCarrier = ViewBindings.findChildViewById(rootView, id);
      if (stChangeCarrier == null) {
        break missingId;
      }

      id = R.id.st_data_option;
      SectionTitle stDataOption = ViewBindings.findChildViewById(rootView, id);
      if (stDataOption == null) {
        break missingId;
      }

      id = R.id.tv_credit_balance;
      TextView tvCreditBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditBalance == null) {
        break missingId;
      }

      id = R.id.tvCustomAmountSymbol;
      TextView tvCustomAmountSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomAmountSymbol == null) {
        break missingId;
      }

      id = R.id.tv_payment_type;
      TextView tvPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentType == null) {
        break missingId;
      }

      id = R.id.tv_sat_balance;
      TextView tvSatBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvSatBalance == null) {
        break missingId;
      }

      id = R.id.tv_select_amount_label;
      TextView tvSelectAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAmountLabel == null) {
        break missingId;
      }

      id = R.id.tv_total_amount_in_sats;
      TextView tvTotalAmountInSats = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmountInSats == null) {
        break missingId;
      }

      id = R.id.tv_total_credit_amount;
      TextView tvTotalCreditAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCreditAmount == null) {
        break missingId;
      }

      // Reached only after all twenty-five lookups return non-null, so every public field in the
      // new binding is set.
      return new PaymentGroupMainBinding((ConstraintLayout) rootView, amountSelector, btnBack,
          btnChangeCarrier, btnDataOption, btnNext, clBottom, enterSatView, etCustomAmount,
          etMessage, ivCountryFlag, ivCreditIcon, llTop, progressBar, rlCustomAmount, rvUsers,
          scrollView, stChangeCarrier, stDataOption, tvCreditBalance, tvCustomAmountSymbol,
          tvPaymentType, tvSatBalance, tvSelectAmountLabel, tvTotalAmountInSats,
          tvTotalCreditAmount);
    }
    // id holds the lookup that broke out. For example, if amount_selector and btn_next are both
    // absent, only amount_selector is named, because it is checked first. getResourceName throws
    // Resources.NotFoundException if the id has no entry in the view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
