/*
 * Gives typed access to every child view of the payment receipt layout: three dividers, four
 * images, seventeen LinearLayouts and twenty-six TextViews, all required and all held in final
 * fields. inflate creates the layout under a parent and always passes the new root to bind; bind
 * can also be called directly on a root inflated elsewhere. bind looks the children up by id one
 * after another and stops at the first id it cannot find, throwing a NullPointerException that
 * names it. Otherwise it hands all fifty views, in order, to the private constructor. The holder
 * keeps no state beyond these references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class PaymentReceiptBinding {
  /**
   * The inflated root itself. It is a CardView because bind casts the view it is given, and it is
   * exposed only through getRoot.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Typed only as View, so the lookup accepts any widget class carrying this id; the same holds
   * for the other two dividers.
   */
  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerMiddle;

  @NonNull
  public final View dividerTop;

  /**
   * Fields from here on are set only through bind, and each is final and non-null once the holder
   * exists. Callers therefore never need to null-check them.
   */
  @NonNull
  public final ImageView ivBlessEmoji;

  @NonNull
  public final ImageView ivCarrier;

  @NonNull
  public final ImageView ivPaymentMethod;

  @NonNull
  public final ImageView ivSatsIcon;

  /**
   * Each LinearLayout is found by its own id, independently of any TextView. No field is derived
   * from another, so every id that bind looks up must exist in the layout even if a caller never
   * touches that field.
   */
  @NonNull
  public final LinearLayout llAmount;

  @NonNull
  public final LinearLayout llBonus;

  @NonNull
  public final LinearLayout llCarrier;

  @NonNull
  public final LinearLayout llCountry;

  @NonNull
  public final LinearLayout llDiscount;

  @NonNull
  public final LinearLayout llFee;

  @NonNull
  public final LinearLayout llLocalTotal;

  @NonNull
  public final LinearLayout llPaymentMethod;

  @NonNull
  public final LinearLayout llPhoneNumber;

  @NonNull
  public final LinearLayout llProduct;

  /**
   * Bound from its own id right after llProduct. The two names differ by one letter, so swapping
   * them in the constructor call would compile and still attach each field to the other container.
   */
  @NonNull
  public final LinearLayout llProducts;

  @NonNull
  public final LinearLayout llReceiverSender;

  @NonNull
  public final LinearLayout llSatsTotal;

  @NonNull
  public final LinearLayout llTax;

  @NonNull
  public final LinearLayout llTotal;

  @NonNull
  public final LinearLayout llTransactionId;

  @NonNull
  public final LinearLayout llTransferStatus;

  /**
   * The TextView fields follow. bind fills them in declaration order, which is also the order in
   * which a missing id would be reported among them.
   */
  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBonus;

  @NonNull
  public final TextView tvBonusTitle;

  @NonNull
  public final TextView tvContactName;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateTitle;

  @NonNull
  public final TextView tvDigits;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvDiscountTitle;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvLocalTotal;

  @NonNull
  public final TextView tvLocalTotalTitle;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvProduct;

  @NonNull
  public final TextView tvProductLabel;

  @NonNull
  public final TextView tvSatsTotal;

  @NonNull
  public final TextView tvSatsTotalLabel;

  @NonNull
  public final TextView tvSeeAllPeople;

  @NonNull
  public final TextView tvTax;

  @NonNull
  public final TextView tvToFrom;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalTitle;

  @NonNull
  public final TextView tvTransactionId;

  @NonNull
  public final TextView tvTransferStatus;

  @NonNull
  public final TextView tvTransferType;

  /**
   * Takes every view positionally, in the same order as the fields. Many neighbouring parameters
   * share a type, for example tvBonus and tvBonusTitle, so an argument swapped in bind still
   * compiles but binds one field to the other's view.
   */
  private PaymentReceiptBinding(@NonNull CardView rootView, @NonNull View dividerBottom,
      @NonNull View dividerMiddle, @NonNull View dividerTop, @NonNull ImageView ivBlessEmoji,
      @NonNull ImageView ivCarrier, @NonNull ImageView ivPaymentMethod,
      @NonNull ImageView ivSatsIcon, @NonNull LinearLayout llAmount, @NonNull LinearLayout llBonus,
      @NonNull LinearLayout llCarrier, @NonNull LinearLayout llCountry,
      @NonNull LinearLayout llDiscount, @NonNull LinearLayout llFee,
      @NonNull LinearLayout llLocalTotal, @NonNull LinearLayout llPaymentMethod,
      @NonNull LinearLayout llPhoneNumber, @NonNull LinearLayout llProduct,
      @NonNull LinearLayout llProducts, @NonNull LinearLayout llReceiverSender,
      @NonNull LinearLayout llSatsTotal, @NonNull LinearLayout llTax,
      @NonNull LinearLayout llTotal, @NonNull LinearLayout llTransactionId,
      @NonNull LinearLayout llTransferStatus, @NonNull TextView tvAmount,
      @NonNull TextView tvBonus, @NonNull TextView tvBonusTitle, @NonNull TextView tvContactName,
      @NonNull TextView tvCountry, @NonNull TextView tvDate, @NonNull TextView tvDateTitle,
      @NonNull TextView tvDigits, @NonNull TextView tvDiscount, @NonNull TextView tvDiscountTitle,
      @NonNull TextView tvFee, @NonNull TextView tvLocalTotal, @NonNull TextView tvLocalTotalTitle,
      @NonNull TextView tvPhoneNumber, @NonNull TextView tvProduct,
      @NonNull TextView tvProductLabel, @NonNull TextView tvSatsTotal,
      @NonNull TextView tvSatsTotalLabel, @NonNull TextView tvSeeAllPeople, @NonNull TextView tvTax,
      @NonNull TextView tvToFrom, @NonNull TextView tvTotal, @NonNull TextView tvTotalTitle,
      @NonNull TextView tvTransactionId, @NonNull TextView tvTransferStatus,
      @NonNull TextView tvTransferType) {
    this.rootView = rootView;
    this.dividerBottom = dividerBottom;
    this.dividerMiddle = dividerMiddle;
    this.dividerTop = dividerTop;
    this.ivBlessEmoji = ivBlessEmoji;
    this.ivCarrier = ivCarrier;
    this.ivPaymentMethod = ivPaymentMethod;
    this.ivSatsIcon = ivSatsIcon;
    this.llAmount = llAmount;
    this.llBonus = llBonus;
    this.llCarrier = llCarrier;
    this.llCountry = llCountry;
    this.llDiscount = llDiscount;
    this.llFee = llFee;
    this.llLocalTotal = llLocalTotal;
    this.llPaymentMethod = llPaymentMethod;
    this.llPhoneNumber = llPhoneNumber;
    this.llProduct = llProduct;
    this.llProducts = llProducts;
    this.llReceiverSender = llReceiverSender;
    this.llSatsTotal = llSatsTotal;
    this.llTax = llTax;
    this.llTotal = llTotal;
    this.llTransactionId = llTransactionId;
    this.llTransferStatus = llTransferStatus;
    this.tvAmount = tvAmount;
    this.tvBonus = tvBonus;
    this.tvBonusTitle = tvBonusTitle;
    this.tvContactName = tvContactName;
    this.tvCountry = tvCountry;
    this.tvDate = tvDate;
    this.tvDateTitle = tvDateTitle;
    this.tvDigits = tvDigits;
    this.tvDiscount = tvDiscount;
    this.tvDiscountTitle = tvDiscountTitle;
    this.tvFee = tvFee;
    this.tvLocalTotal = tvLocalTotal;
    this.tvLocalTotalTitle = tvLocalTotalTitle;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvProduct = tvProduct;
    this.tvProductLabel = tvProductLabel;
    this.tvSatsTotal = tvSatsTotal;
    this.tvSatsTotalLabel = tvSatsTotalLabel;
    this.tvSeeAllPeople = tvSeeAllPeople;
    this.tvTax = tvTax;
    this.tvToFrom = tvToFrom;
    this.tvTotal = tvTotal;
    this.tvTotalTitle = tvTotalTitle;
    this.tvTransactionId = tvTransactionId;
    this.tvTransferStatus = tvTransferStatus;
    this.tvTransferType = tvTransferType;
  }

  /**
   * Returns the same CardView that bind received. When inflate was called with attachToParent
   * false, the caller must add this view to a parent before the receipt can be displayed.
   */
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is required here and used for layout params during inflation; attaching is a separate
    // addView. This way bind always sees the same root whether or not it was attached.
    View root = inflater.inflate(R.layout.include_payment_receipt_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root inflated from the receipt layout, whether it came from inflate or from
   * inflation done elsewhere. Lookups search the views below rootView, and rootView itself must be
   * a CardView for the final cast to succeed.
   */
  @NonNull
  public static PaymentReceiptBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field declaration order, so when several ids are missing the exception
      // names only the earliest. For example, a layout lacking both llTax and tvFee reports llTax,
      // because every LinearLayout is checked before any TextView.
      id = R.id.divider_bottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.divider_middle;
      View dividerMiddle = ViewBindings.findChildViewById(rootView, id);
      if (dividerMiddle == null) {
        break missingId;
      }

      id = R.id.divider_top;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      // Each result is cast to the declared local type at assignment. A view found under the id
      // but of another class throws ClassCastException on that line, not the NullPointerException
      // at the end.
      id = R.id.ivBlessEmoji;
      ImageView ivBlessEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivBlessEmoji == null) {
        break missingId;
      }

      id = R.id.ivCarrier;
      ImageView ivCarrier = ViewBindings.findChildViewById(rootView, id);
      if (ivCarrier == null) {
        break missingId;
      }

      id = R.id.ivPaymentMethod;
      ImageView ivPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (ivPaymentMethod == null) {
        break missingId;
      }

      id = R.id.ivSatsIcon;
      ImageView ivSatsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSatsIcon == null) {
        break missingId;
      }

      id = R.id.llAmount;
      LinearLayout llAmount = ViewBindings.findChildViewById(rootView, id);
      if (llAmount == null) {
        break missingId;
      }

      id = R.id.llBonus;
      LinearLayout llBonus = ViewBindings.findChildViewById(rootView, id);
      if (llBonus == null) {
        break missingId;
      }

      id = R.id.llCarrier;
      LinearLayout llCarrier = ViewBindings.findChildViewById(rootView, id);
      if (llCarrier == null) {
        break missingId;
      }

      id = R.id.llCountry;
      LinearLayout llCountry = ViewBindings.findChildViewById(rootView, id);
      if (llCountry == null) {
        break missingId;
      }

      id = R.id.llDiscount;
      LinearLayout llDiscount = ViewBindings.findChildViewById(rootView, id);
      if (llDiscount == null) {
        break missingId;
      }

      id = R.id.llFee;
      LinearLayout llFee = ViewBindings.findChildViewById(rootView, id);
      if (llFee == null) {
        break missingId;
      }

      id = R.id.llLocalTotal;
      LinearLayout llLocalTotal = ViewBindings.findChildViewById(rootView, id);
      if (llLocalTotal == null) {
        break missingId;
      }

      id = R.id.llPaymentMethod;
      LinearLayout llPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (llPaymentMethod == null) {
        break missingId;
      }

      id = R.id.llPhoneNumber;
      LinearLayout llPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNumber == null) {
        break missingId;
      }

      id = R.id.llProduct;
      LinearLayout llProduct = ViewBindings.findChildViewById(rootView, id);
      if (llProduct == null) {
        break missingId;
      }

      id = R.id.llProducts;
      LinearLayout llProducts = ViewBindings.findChildViewById(rootView, id);
      if (llProducts == null) {
        break missingId;
      }

      id = R.id.llReceiverSender;
      LinearLayout llReceiverSender = ViewBindings.findChildViewById(rootView, id);
      if (llReceiverSender == null) {
        break missingId;
      }

      id = R.id.llSatsTotal;
      LinearLayout llSatsTotal = ViewBindings.findChildViewById(rootView, id);
      if (llSatsTotal == null) {
        break missingId;
      }

      id = R.id.llTax;
      LinearLayout llTax = ViewBindings.findChildViewById(rootView, id);
      if (llTax == null) {
        break missingId;
      }

      id = R.id.llTotal;
      LinearLayout llTotal = ViewBindings.findChildViewById(rootView, id);
      if (llTotal == null) {
        break missingId;
      }

      id = R.id.llTransactionId;
      LinearLayout llTransactionId = ViewBindings.findChildViewById(rootView, id);
      if (llTransactionId == null) {
        break missingId;
      }

      id = R.id.llTransferStatus;
      LinearLayout llTransferStatus = ViewBindings.findChildViewById(rootView, id);
      if (llTransferStatus == null) {
        break missingId;
      }

      // The TextView lookups begin here. By this point all dividers, images and LinearLayouts have
      // been found, so any failure from here on names a TextView id.
      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvBonus;
      TextView tvBonus = ViewBindings.findChildViewById(rootView, id);
      if (tvBonus == null) {
        break missingId;
      }

      id = R.id.tvBonusTitle;
      TextView tvBonusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBonusTitle == null) {
        break missingId;
      }

      id = R.id.tvContactName;
      TextView tvContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvContactName == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDateTitle;
      TextView tvDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTitle == null) {
        break missingId;
      }

      id = R.id.tvDigits;
      TextView tvDigits = ViewBindings.findChildViewById(rootView, id);
      if (tvDigits == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvDiscountTitle;
      TextView tvDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountTitle == null) {
        break missingId;
      }

      id = R.id.tvFee;
      TextView tvFee = ViewBindings.findChildViewById(rootView, id);
      if (tvFee == null) {
        break missingId;
      }

      id = R.id.tvLocalTotal;
      TextView tvLocalTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalTotal == null) {
        break missingId;
      }

      id = R.id.tvLocalTotalTitle;
      TextView tvLocalTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalTotalTitle == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tvProduct;
      TextView tvProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvProduct == null) {
        break missingId;
      }

      id = R.id.tvProductLabel;
      TextView tvProductLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvProductLabel == null) {
        break missingId;
      }

      id = R.id.tvSatsTotal;
      TextView tvSatsTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSatsTotal == null) {
        break missingId;
      }

      id = R.id.tvSatsTotalLabel;
      TextView tvSatsTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSatsTotalLabel == null) {
        break missingId;
      }

      id = R.id.tvSeeAllPeople;
      TextView tvSeeAllPeople = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeAllPeople == null) {
        break missingId;
      }

      id = R.id.tvTax;
      TextView tvTax = ViewBindings.findChildViewById(rootView, id);
      if (tvTax == null) {
        break missingId;
      }

      id = R.id.tvToFrom;
      TextView tvToFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvToFrom == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvTotalTitle;
      TextView tvTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTitle == null) {
        break missingId;
      }

      id = R.id.tvTransactionId;
      TextView tvTransactionId = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionId == null) {
        break missingId;
      }

      id = R.id.tvTransferStatus;
      TextView tvTransferStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferStatus == null) {
        break missingId;
      }

      // This is the last required view. Only after it is found does control reach the constructor
      // call, so a partly filled holder is never returned.
      id = R.id.tvTransferType;
      TextView tvTransferType = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferType == null) {
        break missingId;
      }

      // The CardView cast runs only after all fifty lookups succeed. A root of another class
      // therefore passes every id check and then fails with ClassCastException.
      return new PaymentReceiptBinding((CardView) rootView, dividerBottom, dividerMiddle,
          dividerTop, ivBlessEmoji, ivCarrier, ivPaymentMethod, ivSatsIcon, llAmount, llBonus,
          llCarrier, llCountry, llDiscount, llFee, llLocalTotal, llPaymentMethod, llPhoneNumber,
          llProduct, llProducts, llReceiverSender, llSatsTotal, llTax, llTotal, llTransactionId,
          llTransferStatus, tvAmount, tvBonus, tvBonusTitle, tvContactName, tvCountry, tvDate,
          tvDateTitle, tvDigits, tvDiscount, tvDiscountTitle, tvFee, tvLocalTotal,
          tvLocalTotalTitle, tvPhoneNumber, tvProduct, tvProductLabel, tvSatsTotal,
          tvSatsTotalLabel, tvSeeAllPeople, tvTax, tvToFrom, tvTotal, tvTotalTitle,
          tvTransactionId, tvTransferStatus, tvTransferType);
    }
    // id still holds the value assigned just before the failed lookup, and getResourceName turns
    // it into the full package:type/entry name for the message. An id unknown to the Resources
    // would instead make this call throw its own not-found exception.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled with NullPointerException, and String.concat builds the text.
    // For example, a missing tvTax gives the prefix followed by the resource name ending in
    // id/tvTax.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
