/*
 * Wraps R.layout.fragment_payment_main, a ConstraintLayout root, with one typed field per child
 * view it binds: amount selector, bonus radio buttons, several arrow-and-icon buttons, text
 * inputs, section titles, a progress bar and a send button. Callers either create it with inflate,
 * which builds the tree and forwards the root to bind, or call bind on a tree they already have.
 * bind checks 26 child ids in a fixed order and constructs the binding only once every one has
 * resolved, so no public field is ever null. getRoot returns that root view.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.payment.components.AmountSelector;
import com.beldetix.flom.payment.components.ButtonWithArrowAndIcon;
import com.beldetix.flom.views.ContactInfoButton;
import com.beldetix.flom.views.SectionTitle;

public final class PaymentMainBinding {
  /**
   * The layout's root, cast from the view passed to bind; exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AmountSelector amountSelector;

  @NonNull
  public final RadioGroup bonusRadioBtns;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ButtonWithArrowAndIcon btnBonus;

  @NonNull
  public final RadioButton btnBonusEnable;

  @NonNull
  public final ButtonWithArrowAndIcon btnCarrier;

  @NonNull
  public final ButtonWithArrowAndIcon btnDataOption;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final RadioButton btnbonusDisable;

  @NonNull
  public final ConstraintLayout clBottom;

  /**
   * Declared as LinearLayout. bind's lookup casts the found view to this type, so a view of
   * another class under this id throws ClassCastException.
   */
  @NonNull
  public final LinearLayout clTopSection;

  @NonNull
  public final ContactInfoButton contactInfoButton;

  /**
   * Kept as a plain View, so only View methods such as visibility are available without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText etCustomAmount;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final ImageView ivCountryFlag;

  @NonNull
  public final LinearLayout llBonuses;

  @NonNull
  public final LinearLayout llCustomAmount;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SectionTitle stBonus;

  @NonNull
  public final SectionTitle stCarrier;

  @NonNull
  public final SectionTitle stDataOption;

  @NonNull
  public final SectionTitle stInfo;

  @NonNull
  public final SectionTitle stMessage;

  @NonNull
  public final TextView tvCustomAmountSymbol;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; it just stores the references.
   */
  private PaymentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull AmountSelector amountSelector, @NonNull RadioGroup bonusRadioBtns,
      @NonNull ImageButton btnBack, @NonNull ButtonWithArrowAndIcon btnBonus,
      @NonNull RadioButton btnBonusEnable, @NonNull ButtonWithArrowAndIcon btnCarrier,
      @NonNull ButtonWithArrowAndIcon btnDataOption, @NonNull Button btnSend,
      @NonNull RadioButton btnbonusDisable, @NonNull ConstraintLayout clBottom,
      @NonNull LinearLayout clTopSection, @NonNull ContactInfoButton contactInfoButton,
      @NonNull View divider, @NonNull EditText etCustomAmount, @NonNull EditText etMessage,
      @NonNull ImageView ivCountryFlag, @NonNull LinearLayout llBonuses,
      @NonNull LinearLayout llCustomAmount, @NonNull ProgressBar progressBar,
      @NonNull ScrollView scrollView, @NonNull SectionTitle stBonus,
      @NonNull SectionTitle stCarrier, @NonNull SectionTitle stDataOption,
      @NonNull SectionTitle stInfo, @NonNull SectionTitle stMessage,
      @NonNull TextView tvCustomAmountSymbol) {
    this.rootView = rootView;
    this.amountSelector = amountSelector;
    this.bonusRadioBtns = bonusRadioBtns;
    this.btnBack = btnBack;
    this.btnBonus = btnBonus;
    this.btnBonusEnable = btnBonusEnable;
    this.btnCarrier = btnCarrier;
    this.btnDataOption = btnDataOption;
    this.btnSend = btnSend;
    this.btnbonusDisable = btnbonusDisable;
    this.clBottom = clBottom;
    this.clTopSection = clTopSection;
    this.contactInfoButton = contactInfoButton;
    this.divider = divider;
    this.etCustomAmount = etCustomAmount;
    this.etMessage = etMessage;
    this.ivCountryFlag = ivCountryFlag;
    this.llBonuses = llBonuses;
    this.llCustomAmount = llCustomAmount;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.stBonus = stBonus;
    this.stCarrier = stCarrier;
    this.stDataOption = stDataOption;
    this.stInfo = stInfo;
    this.stMessage = stMessage;
    this.tvCustomAmountSymbol = tvCustomAmountSymbol;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static PaymentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root rather than the
    // parent. When attachToParent is true the root is added with addView instead, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing-id failure is thrown with the view already
    // attached to the parent.
    return bind(root);
  }

  @NonNull
  public static PaymentMainBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup. It is written before each findChildViewById call so the
    // error path after the block can report which view was missing.
    int id;
    // Labeled block used as a forward jump: any failed lookup breaks out to the exception below,
    // skipping the remaining lookups and the constructor.
    missingId: {
      id = R.id.amountSelector;
      // findChildViewById searches the views below rootView and returns null when none has this
      // id. The result is cast to the declared type by generic inference.
      AmountSelector amountSelector = ViewBindings.findChildViewById(rootView, id);
      if (amountSelector == null) {
        break missingId;
      }

      id = R.id.bonusRadioBtns;
      RadioGroup bonusRadioBtns = ViewBindings.findChildViewById(rootView, id);
      if (bonusRadioBtns == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // btnBonus, btnCarrier and btnDataOption share the ButtonWithArrowAndIcon type, so the three
      // are told apart only by their ids.
      id = R.id.btnBonus;
      ButtonWithArrowAndIcon btnBonus = ViewBindings.findChildViewById(rootView, id);
      if (btnBonus == null) {
        break missingId;
      }

      id = R.id.btnBonusEnable;
      RadioButton btnBonusEnable = ViewBindings.findChildViewById(rootView, id);
      if (btnBonusEnable == null) {
        break missingId;
      }

      id = R.id.btnCarrier;
      ButtonWithArrowAndIcon btnCarrier = ViewBindings.findChildViewById(rootView, id);
      if (btnCarrier == null) {
        break missingId;
      }

      id = R.id.btnDataOption;
      ButtonWithArrowAndIcon btnDataOption = ViewBindings.findChildViewById(rootView, id);
      if (btnDataOption == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnbonusDisable;
      RadioButton btnbonusDisable = ViewBindings.findChildViewById(rootView, id);
      if (btnbonusDisable == null) {
        break missingId;
      }

      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.clTopSection;
      LinearLayout clTopSection = ViewBindings.findChildViewById(rootView, id);
      if (clTopSection == null) {
        break missingId;
      }

      id = R.id.contactInfoButton;
      ContactInfoButton contactInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (contactInfoButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.etCustomAmount;
      EditText etCustomAmount = ViewBindings.findChildViewById(rootView, id);
      if (etCustomAmount == null) {
        break missingId;
      }

      id = R.id.etMessage;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.ivCountryFlag;
      ImageView ivCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryFlag == null) {
        break missingId;
      }

      id = R.id.llBonuses;
      LinearLayout llBonuses = ViewBindings.findChildViewById(rootView, id);
      if (llBonuses == null) {
        break missingId;
      }

      id = R.id.llCustomAmount;
      LinearLayout llCustomAmount = ViewBindings.findChildViewById(rootView, id);
      if (llCustomAmount == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Five SectionTitle lookups follow in a row. A layout missing any of them fails at the first
      // absent one in this order.
      id = R.id.stBonus;
      SectionTitle stBonus = ViewBindings.findChildViewById(rootView, id);
      if (stBonus == null) {
        break missingId;
      }

      id = R.id.stCarrier;
      SectionTitle stCarrier = ViewBindings.findChildViewById(rootView, id);
      if (stCarrier == null) {
        break missingId;
      }

      id = R.id.stDataOption;
      SectionTitle stDataOption = ViewBindings.findChildViewById(rootView, id);
      if (stDataOption == null) {
        break missingId;
      }

      id = R.id.stInfo;
      SectionTitle stInfo = ViewBindings.findChildViewById(rootView, id);
      if (stInfo == null) {
        break missingId;
      }

      id = R.id.stMessage;
      SectionTitle stMessage = ViewBindings.findChildViewById(rootView, id);
      if (stMessage == null) {
        break missingId;
      }

      id = R.id.tvCustomAmountSymbol;
      TextView tvCustomAmountSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomAmountSymbol == null) {
        break missingId;
      }

      // Reached only when all 26 lookups succeeded. The root cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new PaymentMainBinding((ConstraintLayout) rootView, amountSelector, bonusRadioBtns,
          btnBack, btnBonus, btnBonusEnable, btnCarrier, btnDataOption, btnSend, btnbonusDisable,
          clBottom, clTopSection, contactInfoButton, divider, etCustomAmount, etMessage,
          ivCountryFlag, llBonuses, llCustomAmount, progressBar, scrollView, stBonus, stCarrier,
          stDataOption, stInfo, stMessage, tvCustomAmountSymbol);
    }
    // Example: if the first two lookups succeed and R.id.btnBack is absent, id still equals
    // R.id.btnBack. The message then ends with that id's full resource name in package:type/entry
    // form, and no later ids are checked.
    String missingId = rootView.getResources().getResourceName(id);
    // concat appends the resource name to the fixed prefix; the exception propagates to whoever
    // called bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
