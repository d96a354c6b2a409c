/*
 * Binds a ConstraintLayout-rooted page holding a WebView, a progress bar and a section title. Both
 * inflate overloads end in bind. bind looks up the three children by ID in that order and throws a
 * NullPointerException carrying the resource name of the first one missing.
 */
package app.ui.binding;

import com.beldetix.flom.messenger.R;

/**
 * A class for binding R.layout.fragment_payment_paypal_webview layout resource file.
 */
public final class FragmentPaymentPaypalWebviewBinding {
  /**
   * The ConstraintLayout root that bind casts and getRoot returns.
   */
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * The {@code progressBar} view.
   */
  public final android.widget.ProgressBar progressBar;

  /**
   * The {@code stTop} view.
   */
  public final com.beldetix.flom.views.SectionTitle topTitle;

  /**
   * The {@code webView} view.
   */
  public final android.webkit.WebView webView;

  private FragmentPaymentPaypalWebviewBinding(
      androidx.constraintlayout.widget.ConstraintLayout rootView,
      android.widget.ProgressBar progressBar, com.beldetix.flom.views.SectionTitle topTitle,
      android.webkit.WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.topTitle = topTitle;
    this.webView = webView;
  }

  @androidx.annotation.NonNull
  public static FragmentPaymentPaypalWebviewBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // Each assignment to id comes before its lookup, so a break leaves the ID that failed. With
    // stTop absent, progressBar is found, the message names stTop, and webView is never searched.
    missingId: {
      id = R.id.progressBar;
      android.widget.ProgressBar progressBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.stTop;
      com.beldetix.flom.views.SectionTitle topTitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      android.webkit.WebView webView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentPaymentPaypalWebviewBinding(
          (androidx.constraintlayout.widget.ConstraintLayout) rootView, progressBar, topTitle,
          webView);
    }
    // getResourceName turns the failing ID into readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static FragmentPaymentPaypalWebviewBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    // Null parent and no attach, so the root is returned detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FragmentPaymentPaypalWebviewBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView before bind runs, so a root attached here stays attached even
    // if bind then throws. A true attachToParent with a null parent throws at addView.
    android.view.View root = inflater.inflate(R.layout.fragment_payment_paypal_webview, parent, false);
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
