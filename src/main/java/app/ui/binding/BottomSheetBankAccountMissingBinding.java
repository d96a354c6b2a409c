/*
 * Binds the bank-account-missing bottom sheet layout, keeping its root and five child views in
 * final fields, among them an account-number input and a bank-name picker. inflate produces the
 * root from the layout resource and hands it to bind. bind walks the five IDs in order and throws
 * NullPointerException naming the first one that has no matching view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.EditTextWithTitle;
import com.beldetix.flom.views.SectionTextWithTitleIconAndArrow;
import com.beldetix.flom.views.SectionTitle;

import androidx.viewbinding.ViewBindings;

public final class BottomSheetBankAccountMissingBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final EditTextWithTitle etBankAccountNumber;

  @NonNull
  public final SectionTextWithTitleIconAndArrow pickerBankName;

  @NonNull
  public final SectionTitle stTitle;

  @NonNull
  public final TextView tvInfo;

  /**
   * Only called from bind, after every argument has been checked non-null.
   */
  private BottomSheetBankAccountMissingBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull EditTextWithTitle etBankAccountNumber,
      @NonNull SectionTextWithTitleIconAndArrow pickerBankName, @NonNull SectionTitle stTitle,
      @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.etBankAccountNumber = etBankAccountNumber;
    this.pickerBankName = pickerBankName;
    this.stTitle = stTitle;
    this.tvInfo = tvInfo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBankAccountMissingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBankAccountMissingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; attaching, when asked for, is a separate addView call
    // that needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_bank_account_missing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached, so the binding it returns is built the
    // same way in both cases.
    return bind(root);
  }

  @NonNull
  public static BottomSheetBankAccountMissingBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // The labeled block serves as an early-exit path: every null result breaks to the throw below,
    // while a full set of views returns from inside. With tv_info missing, the first four lookups
    // succeed and the message names tv_info.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.et_bank_account_number;
      EditTextWithTitle etBankAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (etBankAccountNumber == null) {
        break missingId;
      }

      id = R.id.picker_bank_name;
      SectionTextWithTitleIconAndArrow pickerBankName = ViewBindings.findChildViewById(rootView, id);
      if (pickerBankName == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
      if (stTitle == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, and it is reached only when
      // all five views were found.
      return new BottomSheetBankAccountMissingBinding((ConstraintLayout) rootView, bottomControls,
          etBankAccountNumber, pickerBankName, stTitle, tvInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
