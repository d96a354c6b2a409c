/*
 * Binds the fragment_payment_market_cart layout's bottom bar, cart container, progress bar, scroll
 * view and empty-bag text into final fields. inflate creates the tree and always finishes in bind.
 * bind looks the five ids up in order and builds the object only when all of them exist; otherwise
 * it throws a NullPointerException naming the first missing id. The root must be a
 * ConstraintLayout for the final cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class FragmentPaymentMarketCartBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  /**
   * Found under the llCartViews id; the binding only holds this container and neither adds nor
   * removes its children.
   */
  @NonNull
  public final LinearLayout cartViewsLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView emptyBagText;

  private FragmentPaymentMarketCartBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull LinearLayout cartViewsLayout,
      @NonNull ProgressBar progressBar, @NonNull ScrollView scrollView,
      @NonNull TextView emptyBagText) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.cartViewsLayout = cartViewsLayout;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.emptyBagText = emptyBagText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentMarketCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentMarketCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so bind receives the inflated root rather than the parent; the
    // explicit addView below does the attaching when it is asked for.
    View root = inflater.inflate(R.layout.fragment_payment_market_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentMarketCartBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The ids are tried in alphabetical order. If both progressBar and scrollView are absent, the
    // break happens at progressBar, so the message names only that one.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.llCartViews;
      LinearLayout cartViewsLayout = ViewBindings.findChildViewById(rootView, id);
      if (cartViewsLayout == null) {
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

      id = R.id.tv_empty_bag;
      TextView emptyBagText = ViewBindings.findChildViewById(rootView, id);
      if (emptyBagText == null) {
        break missingId;
      }

      return new FragmentPaymentMarketCartBinding((ConstraintLayout) rootView, bottomControls,
          cartViewsLayout, progressBar, scrollView, emptyBagText);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows the
    // id as written in the layout rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
