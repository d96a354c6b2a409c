/*
 * Wraps the bottom_sheet_codes layout so callers reach its seven child views through typed final
 * fields instead of repeated lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind looks up every required child and builds the binding only when all of them are found.
 * bind can also be called directly on a tree inflated elsewhere, and getRoot then returns the
 * ConstraintLayout at the top of that tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class BottomSheetCodesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls controls;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final LinearLayout terminalCodesLayout;

  @NonNull
  public final SectionTitle codesTitle;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView addressLabel;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private BottomSheetCodesBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls controls, @NonNull ImageView shareButton,
      @NonNull LinearLayout mainLayout, @NonNull LinearLayout terminalCodesLayout,
      @NonNull SectionTitle codesTitle, @NonNull TextView addressText,
      @NonNull TextView addressLabel) {
    this.rootView = rootView;
    this.controls = controls;
    this.shareButton = shareButton;
    this.mainLayout = mainLayout;
    this.terminalCodesLayout = terminalCodesLayout;
    this.codesTitle = codesTitle;
    this.addressText = addressText;
    this.addressLabel = addressLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCodesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it supply layout params for the root while leaving
    // attachment to the next step.
    View root = inflater.inflate(R.layout.bottom_sheet_codes, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCodesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each id is assigned before its lookup, so after a break the variable names the first absent
    // view. If the share button is absent, id holds btn_share_main_ln_address, and the controls
    // lookup has already passed.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      id = R.id.btn_share_main_ln_address;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.ll_main_ln;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.ll_terminal_codes;
      LinearLayout terminalCodesLayout = ViewBindings.findChildViewById(rootView, id);
      if (terminalCodesLayout == null) {
        break missingId;
      }

      id = R.id.st_codes;
      SectionTitle codesTitle = ViewBindings.findChildViewById(rootView, id);
      if (codesTitle == null) {
        break missingId;
      }

      id = R.id.tv_main_ln_address;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.tv_main_ln_address_label;
      TextView addressLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      // The cast requires the tree's top view to be a ConstraintLayout; any other type throws
      // ClassCastException even when every child was found.
      return new BottomSheetCodesBinding((ConstraintLayout) rootView, controls, shareButton,
          mainLayout, terminalCodesLayout, codesTitle, addressText, addressLabel);
    }
    // getResourceName turns the numeric id into its full resource name, so the error message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
