/*
 * Binds the merchant and Ln info view layout, whose root is a LinearLayout holding two share
 * ImageViews, an inner LinearLayout, a section title and four text views. inflate creates the tree
 * and passes the root to bind. bind finds the eight children by ID in order and throws a
 * NullPointerException naming the first one missing. The class exposes no getRoot; the root is
 * kept only in a private field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

import androidx.viewbinding.ViewBindings;

public final class ViewMerchantAndLnInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnShareLn;

  @NonNull
  public final ImageView btnShareTerminal;

  /**
   * A child found through ll_info; it is a separate view from the root even though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final SectionTitle stName;

  @NonNull
  public final TextView tvLnAddress;

  @NonNull
  public final TextView tvLnAddressLabel;

  @NonNull
  public final TextView tvTerminalCode;

  @NonNull
  public final TextView tvTerminalCodeLabel;

  private ViewMerchantAndLnInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnShareLn, @NonNull ImageView btnShareTerminal,
      @NonNull LinearLayout llInfo, @NonNull SectionTitle stName, @NonNull TextView tvLnAddress,
      @NonNull TextView tvLnAddressLabel, @NonNull TextView tvTerminalCode,
      @NonNull TextView tvTerminalCodeLabel) {
    this.rootView = rootView;
    this.btnShareLn = btnShareLn;
    this.btnShareTerminal = btnShareTerminal;
    this.llInfo = llInfo;
    this.stName = stName;
    this.tvLnAddress = tvLnAddress;
    this.tvLnAddressLabel = tvLnAddressLabel;
    this.tvTerminalCode = tvTerminalCode;
    this.tvTerminalCodeLabel = tvTerminalCodeLabel;
  }

  @NonNull
  public static ViewMerchantAndLnInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view. When attachToParent is true, the addView below does
    // it and parent must not be null.
    View root = inflater.inflate(R.layout.view_merchant_and_ln_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMerchantAndLnInfoBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // Eight lookups, each preceded by setting id; the first null result breaks out and the later
    // lookups are skipped. Example: with tv_terminal_code missing, the six earlier views are
    // found, the break leaves id at R.id.tv_terminal_code, and the label view is never searched.
    missingId: {
      id = R.id.btn_share_ln;
      ImageView btnShareLn = ViewBindings.findChildViewById(rootView, id);
      if (btnShareLn == null) {
        break missingId;
      }

      id = R.id.btn_share_terminal;
      ImageView btnShareTerminal = ViewBindings.findChildViewById(rootView, id);
      if (btnShareTerminal == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.st_name;
      SectionTitle stName = ViewBindings.findChildViewById(rootView, id);
      if (stName == null) {
        break missingId;
      }

      id = R.id.tv_ln_address;
      TextView tvLnAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvLnAddress == null) {
        break missingId;
      }

      id = R.id.tv_ln_address_label;
      TextView tvLnAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLnAddressLabel == null) {
        break missingId;
      }

      id = R.id.tv_terminal_code;
      TextView tvTerminalCode = ViewBindings.findChildViewById(rootView, id);
      if (tvTerminalCode == null) {
        break missingId;
      }

      id = R.id.tv_terminal_code_label;
      TextView tvTerminalCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTerminalCodeLabel == null) {
        break missingId;
      }

      // Only reached with all eight views non-null; the root must be a LinearLayout for this cast.
      return new ViewMerchantAndLnInfoBinding((LinearLayout) rootView, btnShareLn, btnShareTerminal,
          llInfo, stName, tvLnAddress, tvLnAddressLabel, tvTerminalCode, tvTerminalCodeLabel);
    }
    // The resource name of the ID left in id is appended to the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
