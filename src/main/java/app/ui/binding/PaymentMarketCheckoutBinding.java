/*
 * Binds the fragment_payment_market_checkout layout to typed fields: a back image button, a send
 * button, a bottom ConstraintLayout, a LinearLayout, a progress bar, a scroll view and a
 * SectionTitle. inflate builds the tree and passes its root to bind, which can also run on a tree
 * inflated elsewhere. bind looks up the seven required children in the order of the constructor
 * parameters and throws with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

public final class PaymentMarketCheckoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button sendButton;

  /**
   * A ConstraintLayout found by the clBottom id below the root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final LinearLayout marketView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SectionTitle topTitle;

  private PaymentMarketCheckoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull Button sendButton,
      @NonNull ConstraintLayout bottomLayout, @NonNull LinearLayout marketView,
      @NonNull ProgressBar progressBar, @NonNull ScrollView scrollView,
      @NonNull SectionTitle topTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.sendButton = sendButton;
    this.bottomLayout = bottomLayout;
    this.marketView = marketView;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.topTitle = topTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMarketCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMarketCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the layout's own top view even when a parent is given; the parent then
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_payment_market_checkout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException here if attachToParent is true with a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMarketCheckoutBinding bind(@NonNull View rootView) {
    // The first lookup that fails leaves the block with its id set.
    int id;
    missingId: {
      // Each id is set right before its lookup. If btnSend is absent, btnBack has already been
      // found, id equals R.id.btnSend, and clBottom and the later ids are never searched.
      id = R.id.btnBack;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.btnBack);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button sendButton = ViewBindings.findChildViewById(rootView, R.id.btnSend);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.clBottom;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.clBottom);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.llMarketView;
      LinearLayout marketView = ViewBindings.findChildViewById(rootView, R.id.llMarketView);
      if (marketView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.stTop;
      SectionTitle topTitle = ViewBindings.findChildViewById(rootView, R.id.stTop);
      if (topTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. This cast runs only after all seven lookups succeed,
      // so a wrong root type shows up as ClassCastException, not as the missing-view error.
      return new PaymentMarketCheckoutBinding((ConstraintLayout) rootView, backButton, sendButton,
          bottomLayout, marketView, progressBar, scrollView, topTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
