/*
 * Gathers bottom controls, a LinePinField and four TextViews from one layout whose root is a
 * ConstraintLayout. inflate inflates the layout and passes its root to bind, and bind may also be
 * called on a tree that is already inflated. bind looks up the six children by id in a fixed order
 * and returns the object only if all are found. Otherwise it throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.poovam.pinedittextfield.LinePinField;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class VerificationCodeNewBinding {
  private final ConstraintLayout rootView;

  public final BottomControls bottomControls;

  public final LinePinField verificationCodeField;

  public final TextView infoText;

  public final TextView phoneNumberText;

  public final TextView timerResendText;

  public final TextView verifyText;

  private VerificationCodeNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull LinePinField verificationCodeField,
      @NonNull TextView infoText, @NonNull TextView phoneNumberText,
      @NonNull TextView timerResendText, @NonNull TextView verifyText) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.verificationCodeField = verificationCodeField;
    this.infoText = infoText;
    this.phoneNumberText = phoneNumberText;
    this.timerResendText = timerResendText;
    this.verifyText = verifyText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerificationCodeNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerificationCodeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent, and parent only
    // supplies the root's layout params. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_verification_code_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerificationCodeNewBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // A break skips the return and falls through to the throw below, with id holding the failed
    // id. If tv_info is missing, tv_phone_number and the later ids are never looked up.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.lpf_verification_code;
      LinePinField verificationCodeField = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeField == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.tv_phone_number;
      TextView phoneNumberText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberText == null) {
        break missingId;
      }

      id = R.id.tv_timer_resend;
      TextView timerResendText = ViewBindings.findChildViewById(rootView, id);
      if (timerResendText == null) {
        break missingId;
      }

      id = R.id.tv_verify;
      TextView verifyText = ViewBindings.findChildViewById(rootView, id);
      if (verifyText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six lookups succeed, so a missing
      // child is reported first.
      return new VerificationCodeNewBinding((ConstraintLayout) rootView, bottomControls,
          verificationCodeField, infoText, phoneNumberText, timerResendText, verifyText);
    }
    // getResourceName turns the failed id into its package:type/entry name. It throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
