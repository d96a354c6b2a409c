/*
 * Wraps the payment-card form layout in a typed holder of its views. A caller either inflates the
 * layout through one of the two inflate overloads or passes an already inflated root to bind. Both
 * routes end in bind, which looks up each required child by id. It stops at the first absent view
 * and throws with that id's resource name; otherwise it hands every view to the private
 * constructor. The resulting object keeps only final references, so it is a snapshot of one view
 * tree and never queries it again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

/**
 * Instances exist only through bind, since the constructor is private, so every public field is
 * non-null once an object is returned.
 */
public final class CreditCardPaymentBinding {
  /**
   * Root of the bound tree, exposed through getRoot. bind casts the passed view to
   * ConstraintLayout, so a layout whose top element is any other type fails with a
   * ClassCastException after all lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final CheckBox cbSaveCreditCard;

  /**
   * Bound from the id cl_bottom, not from an id spelled like the field.
   */
  @NonNull
  public final ConstraintLayout clBottom;

  /**
   * Typed as AutoCompleteTextView, unlike the other text inputs, so callers can attach an adapter
   * to offer suggestions while the address is typed.
   */
  @NonNull
  public final AutoCompleteTextView etAddress;

  /**
   * Bound from the resource id etCVV, whose casing differs from the field name; this matters when
   * searching the layout for it.
   */
  @NonNull
  public final EditText etCvv;

  @NonNull
  public final EditText etCardNumber;

  @NonNull
  public final EditText etExpDate;

  @NonNull
  public final EditText etFirstName;

  @NonNull
  public final EditText etLastName;

  @NonNull
  public final EditText etZipPostalCode;

  @NonNull
  public final ImageView ivArrow;

  /**
   * Bound from the resource id ivCVVInfo, which is cased differently from the field.
   */
  @NonNull
  public final ImageView ivCvvInfo;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final ImageView ivCountryFlag;

  @NonNull
  public final LinearLayout llAddressZip;

  @NonNull
  public final LinearLayout llCardInfo;

  @NonNull
  public final LinearLayout llCountry;

  @NonNull
  public final SectionTitle stAddress;

  @NonNull
  public final SectionTitle stCardNumber;

  @NonNull
  public final SectionTitle stCountry;

  @NonNull
  public final SectionTitle stYourName;

  @NonNull
  public final ScrollView svCreditCardInfo;

  @NonNull
  public final SectionTitle topBar;

  @NonNull
  public final TextView tvCountryName;

  private CreditCardPaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnPay, @NonNull CheckBox cbSaveCreditCard,
      @NonNull ConstraintLayout clBottom, @NonNull AutoCompleteTextView etAddress,
      @NonNull EditText etCvv, @NonNull EditText etCardNumber, @NonNull EditText etExpDate,
      @NonNull EditText etFirstName, @NonNull EditText etLastName,
      @NonNull EditText etZipPostalCode, @NonNull ImageView ivArrow, @NonNull ImageView ivCvvInfo,
      @NonNull ImageView ivCard, @NonNull ImageView ivCountryFlag,
      @NonNull LinearLayout llAddressZip, @NonNull LinearLayout llCardInfo,
      @NonNull LinearLayout llCountry, @NonNull SectionTitle stAddress,
      @NonNull SectionTitle stCardNumber, @NonNull SectionTitle stCountry,
      @NonNull SectionTitle stYourName, @NonNull ScrollView svCreditCardInfo,
      @NonNull SectionTitle topBar, @NonNull TextView tvCountryName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPay = btnPay;
    this.cbSaveCreditCard = cbSaveCreditCard;
    this.clBottom = clBottom;
    this.etAddress = etAddress;
    this.etCvv = etCvv;
    this.etCardNumber = etCardNumber;
    this.etExpDate = etExpDate;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.etZipPostalCode = etZipPostalCode;
    this.ivArrow = ivArrow;
    this.ivCvvInfo = ivCvvInfo;
    this.ivCard = ivCard;
    this.ivCountryFlag = ivCountryFlag;
    this.llAddressZip = llAddressZip;
    this.llCardInfo = llCardInfo;
    this.llCountry = llCountry;
    this.stAddress = stAddress;
    this.stCardNumber = stCardNumber;
    this.stCountry = stCountry;
    this.stYourName = stYourName;
    this.svCreditCardInfo = svCreditCardInfo;
    this.topBar = topBar;
    this.tvCountryName = tvCountryName;
  }

  /**
   * Returns the ConstraintLayout that bind received, the top of the tree that every field was
   * found under.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the layout's root element do not become
   * layout params. The caller must add the returned root to a hierarchy itself.
   */
  @NonNull
  public static CreditCardPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditCardPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false but still passes parent, so the root gets layout
    // params generated by parent. Attaching happens separately below, so the root itself, not the
    // parent, is what gets bound.
    View root = inflater.inflate(R.layout.fragment_payment_credit_card, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException; when it is false, a null parent is allowed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in field order and reports only the first absent one; later gaps stay hidden
   * until that one is fixed. Each lookup's generic result is cast to the declared local type. A
   * view with the right id but a different class therefore fails with ClassCastException instead
   * of the missing-view message.
   */
  @NonNull
  public static CreditCardPaymentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any failed check breaks out of this labeled block and skips the constructor call, landing on
    // the throw below. Control cannot fall off the end of the block, because its last statement
    // returns.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPay;
      Button btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.cbSaveCreditCard;
      CheckBox cbSaveCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (cbSaveCreditCard == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.etAddress;
      AutoCompleteTextView etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etCVV;
      EditText etCvv = ViewBindings.findChildViewById(rootView, id);
      if (etCvv == null) {
        break missingId;
      }

      // Example: if the layout lacked etCardNumber while the six earlier views were present, the
      // break here leaves id equal to R.id.etCardNumber. The message then ends in a name of the
      // form package:id/etCardNumber.
      id = R.id.etCardNumber;
      EditText etCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCardNumber == null) {
        break missingId;
      }

      id = R.id.etExpDate;
      EditText etExpDate = ViewBindings.findChildViewById(rootView, id);
      if (etExpDate == null) {
        break missingId;
      }

      id = R.id.etFirstName;
      EditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.etLastName;
      EditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.etZipPostalCode;
      EditText etZipPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (etZipPostalCode == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivCVVInfo;
      ImageView ivCvvInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivCvvInfo == null) {
        break missingId;
      }

      id = R.id.ivCard;
      ImageView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.ivCountryFlag;
      ImageView ivCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryFlag == null) {
        break missingId;
      }

      id = R.id.llAddressZip;
      LinearLayout llAddressZip = ViewBindings.findChildViewById(rootView, id);
      if (llAddressZip == null) {
        break missingId;
      }

      id = R.id.llCardInfo;
      LinearLayout llCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (llCardInfo == null) {
        break missingId;
      }

      id = R.id.llCountry;
      LinearLayout llCountry = ViewBindings.findChildViewById(rootView, id);
      if (llCountry == null) {
        break missingId;
      }

      id = R.id.stAddress;
      SectionTitle stAddress = ViewBindings.findChildViewById(rootView, id);
      if (stAddress == null) {
        break missingId;
      }

      id = R.id.stCardNumber;
      SectionTitle stCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (stCardNumber == null) {
        break missingId;
      }

      id = R.id.stCountry;
      SectionTitle stCountry = ViewBindings.findChildViewById(rootView, id);
      if (stCountry == null) {
        break missingId;
      }

      id = R.id.stYourName;
      SectionTitle stYourName = ViewBindings.findChildViewById(rootView, id);
      if (stYourName == null) {
        break missingId;
      }

      id = R.id.svCreditCardInfo;
      ScrollView svCreditCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (svCreditCardInfo == null) {
        break missingId;
      }

      id = R.id.topBar;
      SectionTitle topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tvCountryName;
      TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned non-null. The arguments follow the
      // constructor's parameter order exactly; swapping two of the same type would still compile
      // but would bind the wrong views.
      return new CreditCardPaymentBinding((ConstraintLayout) rootView, btnBack, btnPay,
          cbSaveCreditCard, clBottom, etAddress, etCvv, etCardNumber, etExpDate, etFirstName,
          etLastName, etZipPostalCode, ivArrow, ivCvvInfo, ivCard, ivCountryFlag, llAddressZip,
          llCardInfo, llCountry, stAddress, stCardNumber, stCountry, stYourName, svCreditCardInfo,
          topBar, tvCountryName);
    }
    // getResourceName gives the full package:type/entry form of whichever id the failed check left
    // behind.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException even though no null was dereferenced, so callers that catch
    // failures from bind must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
