/*
 * Binds the payment receipt screen, a ConstraintLayout root holding back, download and support
 * controls, a bottom bar, a scrollable receipt area, a progress bar and a section title. The
 * receipt child is an included layout, so bind finds its view and wraps it in a nested
 * PaymentReceiptBinding, which it exposes through the receipt field. Both inflate overloads
 * inflate the layout and defer to bind. bind checks nine IDs in order and throws with the name of
 * the first one missing.
 */
package app.ui.binding;

import android.view.View;

import com.beldetix.flom.messenger.R;

/**
 * A class for binding R.layout.activity_payment_receipt layout resource file.
 */
public final class ActivityPaymentReceiptBinding {
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * The {@code btnBack} view.
   */
  public final android.widget.ImageButton backButton;

  /**
   * The {@code btnDownload} view.
   */
  public final android.widget.Button downloadButton;

  /**
   * The {@code btnSupport} view.
   */
  public final android.widget.TextView supportText;

  /**
   * The {@code cl_bottom} view.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout bottomBar;

  /**
   * The {@code clReceipt} view.
   */
  public final androidx.constraintlayout.widget.ConstraintLayout receiptContainer;

  /**
   * The {@code progressBar} view.
   */
  public final android.widget.ProgressBar progressBar;

  /**
   * The {@code receipt} view.
   */
  @androidx.annotation.NonNull
  public final PaymentReceiptBinding receipt;

  /**
   * The {@code stTop} view.
   */
  public final com.beldetix.flom.views.SectionTitle topTitle;

  /**
   * The {@code svReceipt} view.
   */
  public final android.widget.ScrollView receiptScroll;

  private ActivityPaymentReceiptBinding(
      androidx.constraintlayout.widget.ConstraintLayout rootView,
      android.widget.ImageButton backButton, android.widget.Button downloadButton,
      android.widget.TextView supportText,
      androidx.constraintlayout.widget.ConstraintLayout bottomBar,
      androidx.constraintlayout.widget.ConstraintLayout receiptContainer,
      android.widget.ProgressBar progressBar, @androidx.annotation.NonNull PaymentReceiptBinding receipt,
      com.beldetix.flom.views.SectionTitle topTitle, android.widget.ScrollView receiptScroll) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.downloadButton = downloadButton;
    this.supportText = supportText;
    this.bottomBar = bottomBar;
    this.receiptContainer = receiptContainer;
    this.progressBar = progressBar;
    this.receipt = receipt;
    this.topTitle = topTitle;
    this.receiptScroll = receiptScroll;
  }

  @androidx.annotation.NonNull
  public static ActivityPaymentReceiptBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // Each step stores the ID before looking it up, so a break leaves id naming the view that was
    // not found. Once one lookup fails, the later lookups are skipped.
    missingId: {
      id = R.id.btnBack;
      android.widget.ImageButton backButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      android.widget.Button downloadButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.btnSupport;
      android.widget.TextView supportText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (supportText == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      androidx.constraintlayout.widget.ConstraintLayout bottomBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.clReceipt;
      androidx.constraintlayout.widget.ConstraintLayout receiptContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (receiptContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      android.widget.ProgressBar progressBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.receipt;
      // Found as a plain View, then handed to PaymentReceiptBinding.bind to build the nested
      // binding stored in receipt.
      View receipt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (receipt == null) {
        break missingId;
      }
      // The nested binding is built before stTop and svReceipt are checked. If either of those is
      // missing, this nested object is discarded and the exception reports the outer ID.
      PaymentReceiptBinding binding_receipt = PaymentReceiptBinding.bind(receipt);

      id = R.id.stTop;
      com.beldetix.flom.views.SectionTitle topTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.svReceipt;
      android.widget.ScrollView receiptScroll = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (receiptScroll == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all nine lookups succeed, so a root of
      // another type throws ClassCastException here.
      return new ActivityPaymentReceiptBinding(
          (androidx.constraintlayout.widget.ConstraintLayout) rootView, backButton, downloadButton,
          supportText, bottomBar, receiptContainer, progressBar, binding_receipt, topTitle,
          receiptScroll);
    }
    // getResourceName maps the failing numeric ID to its full resource name for the message. A
    // missing btnSupport, for example, is reported by name rather than as an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static ActivityPaymentReceiptBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-specific layout params and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityPaymentReceiptBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, then attaches by hand when asked. A true attachToParent with a
    // null parent fails on addView.
    android.view.View root = inflater.inflate(R.layout.activity_payment_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }
}
