/*
 * Holds typed references to the views of the purchase-credits bottom sheet layout, so callers
 * reach them without repeated lookups. An instance comes from inflate, which builds the tree from
 * R.layout.bottom_sheet_purchase_credits, or from bind on a tree that already exists. Both routes
 * end in bind, which finds six child views by ID and passes them with the root to the private
 * constructor. The fields are final and set once, and getRoot returns the ConstraintLayout at the
 * top of the tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class BottomSheetPurchaseCreditsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final LinearLayout balanceLayout;

  @NonNull
  public final LinearLayout purchaseOptionsLayout;

  @NonNull
  public final SectionTitle rechargeTitle;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final TextView creditBalance;

  private BottomSheetPurchaseCreditsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull LinearLayout balanceLayout,
      @NonNull LinearLayout purchaseOptionsLayout, @NonNull SectionTitle rechargeTitle,
      @NonNull ScrollView scrollContainer, @NonNull TextView creditBalance) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.balanceLayout = balanceLayout;
    this.purchaseOptionsLayout = purchaseOptionsLayout;
    this.rechargeTitle = rechargeTitle;
    this.scrollContainer = scrollContainer;
    this.creditBalance = creditBalance;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetPurchaseCreditsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no container-specific layout parameters, and with
    // attachToParent false the parent is never touched.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetPurchaseCreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout's own root rather than
    // parent, which bind needs for its cast. Parent is still passed so the root's layout
    // parameters match that container type. When attachToParent is true, parent must be non-null
    // or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_purchase_credits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetPurchaseCreditsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so breaking out leaves id holding the first
    // view that was not found; views after it are not checked.
    missingId: {
      id = R.id.bottom_controls;
      // findChildViewById searches below rootView and returns null when no view there carries the
      // ID.
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.ll_balance;
      LinearLayout balanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (balanceLayout == null) {
        break missingId;
      }

      id = R.id.ll_purchase_options;
      LinearLayout purchaseOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOptionsLayout == null) {
        break missingId;
      }

      id = R.id.st_recharge_credits;
      SectionTitle rechargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (rechargeTitle == null) {
        break missingId;
      }

      id = R.id.sv_container;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.tv_credit_balance;
      TextView creditBalance = ViewBindings.findChildViewById(rootView, id);
      if (creditBalance == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the passed tree is not a
      // ConstraintLayout.
      return new BottomSheetPurchaseCreditsBinding((ConstraintLayout) rootView, bottomControls,
          balanceLayout, purchaseOptionsLayout, rechargeTitle, scrollContainer, creditBalance);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so a tree without
    // ll_balance gives a message ending in id/ll_balance.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
