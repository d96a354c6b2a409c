/*
 * Binds the views of R.layout.activity_verify_number_new, whose ConstraintLayout root contains
 * bottom controls, an image button, nested constraint layouts, an EditText, a Group, two image
 * views, a divider view and several text views. Callers get an instance from either inflate
 * overload, and both feed the inflated root to bind. bind resolves 16 child ids in a fixed order
 * and builds the binding only when none is null. A missing id stops the chain at that point and
 * surfaces as a NullPointerException carrying the id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class VerifyNumberNewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ImageButton btnCopy;

  /**
   * Three nested ConstraintLayouts are bound: clDialCode, clNumber and llEnterNumber. Each is
   * found among the root's descendants, not the root itself.
   */
  @NonNull
  public final ConstraintLayout clDialCode;

  @NonNull
  public final ConstraintLayout clNumber;

  @NonNull
  public final EditText etNumber;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references, so
   * toggling it shows or hides those views together.
   */
  @NonNull
  public final Group groupUssdCode;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final ImageView ivCountryFlag;

  /**
   * Bound as a plain View, giving access to View methods only.
   */
  @NonNull
  public final View lineBottom;

  /**
   * Declared as ConstraintLayout. bind's lookup casts to this type, so a view of a different class
   * under this id throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llEnterNumber;

  @NonNull
  public final TextView tvDialCode;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvReceiveSms;

  @NonNull
  public final TextView tvShowCode;

  @NonNull
  public final TextView tvUssdCode;

  @NonNull
  public final TextView tvVerify;

  /**
   * Private; instances come only from bind, after every reference has been checked for null.
   */
  private VerifyNumberNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ImageButton btnCopy,
      @NonNull ConstraintLayout clDialCode, @NonNull ConstraintLayout clNumber,
      @NonNull EditText etNumber, @NonNull Group groupUssdCode, @NonNull ImageView ivArrowDown,
      @NonNull ImageView ivCountryFlag, @NonNull View lineBottom,
      @NonNull ConstraintLayout llEnterNumber, @NonNull TextView tvDialCode,
      @NonNull TextView tvInfo, @NonNull TextView tvReceiveSms, @NonNull TextView tvShowCode,
      @NonNull TextView tvUssdCode, @NonNull TextView tvVerify) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnCopy = btnCopy;
    this.clDialCode = clDialCode;
    this.clNumber = clNumber;
    this.etNumber = etNumber;
    this.groupUssdCode = groupUssdCode;
    this.ivArrowDown = ivArrowDown;
    this.ivCountryFlag = ivCountryFlag;
    this.lineBottom = lineBottom;
    this.llEnterNumber = llEnterNumber;
    this.tvDialCode = tvDialCode;
    this.tvInfo = tvInfo;
    this.tvReceiveSms = tvReceiveSms;
    this.tvShowCode = tvShowCode;
    this.tvUssdCode = tvUssdCode;
    this.tvVerify = tvVerify;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyNumberNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyNumberNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root that bind needs. When attachToParent
    // is true, addView attaches the root, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_verify_number_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a failed lookup throws with the root already attached to parent.
    return bind(root);
  }

  @NonNull
  public static VerifyNumberNewBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so the code after the labeled block can name the view that was
    // missing.
    int id;
    missingId: {
      // R.id.bottom_controls and R.id.tv_info are resolved only within this root, so the same ids
      // in other layouts do not interfere.
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      ImageButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.cl_dial_code;
      ConstraintLayout clDialCode = ViewBindings.findChildViewById(rootView, id);
      if (clDialCode == null) {
        break missingId;
      }

      id = R.id.cl_number;
      ConstraintLayout clNumber = ViewBindings.findChildViewById(rootView, id);
      if (clNumber == null) {
        break missingId;
      }

      id = R.id.et_number;
      EditText etNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNumber == null) {
        break missingId;
      }

      id = R.id.group_ussd_code;
      Group groupUssdCode = ViewBindings.findChildViewById(rootView, id);
      if (groupUssdCode == null) {
        break missingId;
      }

      id = R.id.iv_arrow_down;
      ImageView ivArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowDown == null) {
        break missingId;
      }

      id = R.id.iv_country_flag;
      ImageView ivCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryFlag == null) {
        break missingId;
      }

      id = R.id.line_bottom;
      View lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      id = R.id.ll_enter_number;
      ConstraintLayout llEnterNumber = ViewBindings.findChildViewById(rootView, id);
      if (llEnterNumber == null) {
        break missingId;
      }

      id = R.id.tv_dial_code;
      TextView tvDialCode = ViewBindings.findChildViewById(rootView, id);
      if (tvDialCode == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_receive_sms;
      TextView tvReceiveSms = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveSms == null) {
        break missingId;
      }

      id = R.id.tv_show_code;
      TextView tvShowCode = ViewBindings.findChildViewById(rootView, id);
      if (tvShowCode == null) {
        break missingId;
      }

      id = R.id.tv_ussd_code;
      TextView tvUssdCode = ViewBindings.findChildViewById(rootView, id);
      if (tvUssdCode == null) {
        break missingId;
      }

      id = R.id.tv_verify;
      TextView tvVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      // Reached only after all 16 lookups succeed. Casting rootView to ConstraintLayout throws
      // ClassCastException for any other root type.
      return new VerifyNumberNewBinding((ConstraintLayout) rootView, bottomControls, btnCopy,
          clDialCode, clNumber, etNumber, groupUssdCode, ivArrowDown, ivCountryFlag, lineBottom,
          llEnterNumber, tvDialCode, tvInfo, tvReceiveSms, tvShowCode, tvUssdCode, tvVerify);
    }
    // Example: if the tree lacks R.id.tv_show_code, the first 13 lookups succeed and the 14th
    // breaks out. id then equals R.id.tv_show_code, so that is the resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
