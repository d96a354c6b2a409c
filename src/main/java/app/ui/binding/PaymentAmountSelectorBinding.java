/*
 * Binds the amount selector view. inflate builds the tree from its layout resource, and bind
 * resolves nine required children: three images, two linear layouts and four text views. bind then
 * wraps them together with the ConstraintLayout root. The lookup order fixes which missing view is
 * reported. Binding either returns an object with every field non-null or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class PaymentAmountSelectorBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivMinus;

  public final ImageView ivPlus;

  public final ImageView ivUserCountry;

  public final LinearLayout llCurrencyAmount;

  public final LinearLayout llPlusMinus;

  public final TextView tvAmount;

  public final TextView tvCurrencySymbol;

  public final TextView tvDataOption;

  public final TextView tvTotalAmount;

  private PaymentAmountSelectorBinding(ConstraintLayout rootView,
      ImageView ivMinus, ImageView ivPlus, ImageView ivUserCountry,
      LinearLayout llCurrencyAmount, LinearLayout llPlusMinus,
      TextView tvAmount, TextView tvCurrencySymbol, TextView tvDataOption,
      TextView tvTotalAmount) {
    this.rootView = rootView;
    this.ivMinus = ivMinus;
    this.ivPlus = ivPlus;
    this.ivUserCountry = ivUserCountry;
    this.llCurrencyAmount = llCurrencyAmount;
    this.llPlusMinus = llPlusMinus;
    this.tvAmount = tvAmount;
    this.tvCurrencySymbol = tvCurrencySymbol;
    this.tvDataOption = tvDataOption;
    this.tvTotalAmount = tvTotalAmount;
  }

  public static PaymentAmountSelectorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root params suited to parent without adding
    // it. The view is attached only below, and only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_payment_amount_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PaymentAmountSelectorBinding bind(View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Each ID is stored in id before its lookup, so when a lookup returns null and the block is
      // left, id names exactly the view that was not found.
      id = R.id.ivMinus;
      ImageView ivMinus = ViewBindings.findChildViewById(rootView, id);
      if (ivMinus == null) {
        break missingId;
      }

      id = R.id.ivPlus;
      ImageView ivPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlus == null) {
        break missingId;
      }

      id = R.id.ivUserCountry;
      ImageView ivUserCountry = ViewBindings.findChildViewById(rootView, id);
      if (ivUserCountry == null) {
        break missingId;
      }

      id = R.id.llCurrencyAmount;
      LinearLayout llCurrencyAmount = ViewBindings.findChildViewById(rootView, id);
      if (llCurrencyAmount == null) {
        break missingId;
      }

      id = R.id.llPlusMinus;
      LinearLayout llPlusMinus = ViewBindings.findChildViewById(rootView, id);
      if (llPlusMinus == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvCurrencySymbol;
      TextView tvCurrencySymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrencySymbol == null) {
        break missingId;
      }

      id = R.id.tvDataOption;
      TextView tvDataOption = ViewBindings.findChildViewById(rootView, id);
      if (tvDataOption == null) {
        break missingId;
      }

      // This ID must match tv_total_amount in the layout exactly. Renaming it there without
      // changing this line makes every bind call throw, with this ID in the message.
      id = R.id.tv_total_amount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter list. Several parameters share a
      // type (three ImageViews, two LinearLayouts, four TextViews), so a swap would still compile
      // but would bind the wrong view to a field.
      return new PaymentAmountSelectorBinding((ConstraintLayout) rootView, ivMinus, ivPlus,
          ivUserCountry, llCurrencyAmount, llPlusMinus, tvAmount, tvCurrencySymbol, tvDataOption,
          tvTotalAmount);
    }
    // Reached only by a break. getResourceName turns the integer ID into its package:type/entry
    // name, which makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
