/*
 * Binds bottom_sheet_payment_error to a BottomControls, an ImageView and a TextView under a
 * ConstraintLayout root. inflate creates the tree, and bind checks the three ids in order,
 * throwing NullPointerException that names the first one absent. On success the private
 * constructor stores the views, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

/**
 * Binds bottom_sheet_payment_error. Its ids are camelCase, so R.id.bottomControls is a
 * different id from the bottom_controls used by other layouts.
 */
public final class PaymentErrorBottomSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final TextView tvErrorMessage;

  /**
   * Private, so every instance comes from bind with all three views found.
   */
  private PaymentErrorBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ImageView ivError,
      @NonNull TextView tvErrorMessage) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.ivError = ivError;
    this.tvErrorMessage = tvErrorMessage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach.
   */
  @NonNull
  public static PaymentErrorBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the returned view is this layout's root; parent, when
   * non-null, only supplies layout params, and addView attaches the root afterwards when
   * requested.
   */
  @NonNull
  public static PaymentErrorBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_payment_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentErrorBottomSheetBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Searched first, so if it and tvErrorMessage are both missing, only bottomControls is
      // reported.
      id = R.id.bottomControls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.ivError;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three children were found, so a wrong
      // root class surfaces as ClassCastException rather than as a missing-id message.
      return new PaymentErrorBottomSheetBinding((ConstraintLayout) rootView, bottomControls,
          ivError, tvErrorMessage);
    }
    // Turns the failing int id back into its full package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
