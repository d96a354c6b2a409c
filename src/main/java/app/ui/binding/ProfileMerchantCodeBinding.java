/*
 * Binds a merchant code row: a root ConstraintLayout holding two ImageViews and a code TextView.
 * inflate inflates the row without attaching it, adds it to parent if asked, then calls bind. bind
 * fetches the three children in order and throws a NullPointerException naming the first id it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class ProfileMerchantCodeBinding {
  /**
   * Set from the view passed to bind, cast to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final ImageView defaultIndicator;

  public final TextView merchantCode;

  /**
   * Looked up under the id tv_share but typed as ImageView. The layout element for that id must be
   * an ImageView or a subclass.
   */
  public final ImageView shareButton;

  private ProfileMerchantCodeBinding(ConstraintLayout rootView,
      ImageView defaultIndicator, TextView merchantCode,
      ImageView shareButton) {
    this.rootView = rootView;
    this.defaultIndicator = defaultIndicator;
    this.merchantCode = merchantCode;
    this.shareButton = shareButton;
  }

  public static ProfileMerchantCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the row root. If attachToParent is true, parent must
    // be non-null for the addView call.
    View root = inflater.inflate(R.layout.view_profile_merchant_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProfileMerchantCodeBinding bind(View rootView) {
    // id holds the view currently looked up, for the missing-view error.
    int id;
    // The order is default_indicator, tv_merchant_code, tv_share. Only the first absent view in
    // that order is reported.
    missingId: {
      id = R.id.default_indicator;
      ImageView defaultIndicator = ViewBindings.findChildViewById(rootView, id);
      if (defaultIndicator == null) {
        break missingId;
      }

      id = R.id.tv_merchant_code;
      TextView merchantCode = ViewBindings.findChildViewById(rootView, id);
      if (merchantCode == null) {
        break missingId;
      }

      id = R.id.tv_share;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // Reached only when all three views are found. A root of any other type throws
      // ClassCastException on the cast.
      return new ProfileMerchantCodeBinding((ConstraintLayout) rootView, defaultIndicator,
          merchantCode, shareButton);
    }
    // Example: with tv_merchant_code missing, id holds R.id.tv_merchant_code and tv_share is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
