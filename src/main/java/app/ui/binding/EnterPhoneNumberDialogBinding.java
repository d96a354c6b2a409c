/*
 * Binds dialog_enter_phone_number to typed fields: a BottomControls, three ConstraintLayout
 * containers, an EditText, two ImageViews, a plain View, a SectionTitle and a TextView. Both
 * inflate methods build the tree and pass it to bind. bind looks up the ten child ids in a fixed
 * order and throws NullPointerException naming the first absent one; otherwise it calls the
 * private constructor with the root cast to ConstraintLayout. The root is held only privately and
 * reached through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

/**
 * Only bind constructs instances, so every field of an existing binding refers to a view that was
 * found under the root.
 */
public final class EnterPhoneNumberDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ConstraintLayout clDialCode;

  @NonNull
  public final ConstraintLayout clNumber;

  @NonNull
  public final EditText etNumber;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final ImageView ivCountryFlag;

  /**
   * Typed only as View, so any view class under R.id.line_bottom satisfies the lookup without a
   * cast failure.
   */
  @NonNull
  public final View lineBottom;

  /**
   * Looked up by R.id.ll_enter_number and typed as ConstraintLayout; the view under that id must
   * be one, or bind fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llEnterNumber;

  @NonNull
  public final SectionTitle stTitle;

  @NonNull
  public final TextView tvDialCode;

  /**
   * Private, so bind is the single way to build one. The three ConstraintLayout parameters sit in
   * different positions and must stay in the order bind passes them, since a swap would still
   * compile.
   */
  private EnterPhoneNumberDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ConstraintLayout clDialCode,
      @NonNull ConstraintLayout clNumber, @NonNull EditText etNumber,
      @NonNull ImageView ivArrowDown, @NonNull ImageView ivCountryFlag, @NonNull View lineBottom,
      @NonNull ConstraintLayout llEnterNumber, @NonNull SectionTitle stTitle,
      @NonNull TextView tvDialCode) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.clDialCode = clDialCode;
    this.clNumber = clNumber;
    this.etNumber = etNumber;
    this.ivArrowDown = ivArrowDown;
    this.ivCountryFlag = ivCountryFlag;
    this.lineBottom = lineBottom;
    this.llEnterNumber = llEnterNumber;
    this.stTitle = stTitle;
    this.tvDialCode = tvDialCode;
  }

  /**
   * Returns the root given to bind; no public field exposes it, so this is the only access.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no parent generates layout params for the root.
   */
  @NonNull
  public static EnterPhoneNumberDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes attachToRoot false to LayoutInflater so the returned view is the dialog root, not
   * parent; parent, if given, only supplies layout params. When attachToParent is true, parent
   * must be non-null because addView is called on it.
   */
  @NonNull
  public static EnterPhoneNumberDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_enter_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is assigned before every search, so when a break leaves the block it still holds the id
   * that failed. For example, with et_number missing, the message names et_number and the later
   * ids are never searched.
   */
  @NonNull
  public static EnterPhoneNumberDialogBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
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

      id = R.id.st_title;
      SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
      if (stTitle == null) {
        break missingId;
      }

      id = R.id.tv_dial_code;
      TextView tvDialCode = ViewBindings.findChildViewById(rootView, id);
      if (tvDialCode == null) {
        break missingId;
      }

      return new EnterPhoneNumberDialogBinding((ConstraintLayout) rootView, bottomControls,
          clDialCode, clNumber, etNumber, ivArrowDown, ivCountryFlag, lineBottom, llEnterNumber,
          stTitle, tvDialCode);
    }
    // Converts the failing int back into its full package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
