/*
 * Binds one cart row layout: a previewed product card, name and distance lines, price and quantity
 * labels, and decrease, increase and delete image buttons. inflate creates the tree from the row
 * layout and hands it to bind. bind resolves the 15 children in a fixed order and returns a
 * binding only when all were found. Otherwise it throws a NullPointerException naming the first
 * missing ID. The fields are final, so each instance stays tied to its own tree for as long as the
 * caller keeps it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class MarketCartItemBinding {
  /**
   * Returned by getRoot. It comes from casting the view given to bind, not from a lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnDecrease;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnIncrease;

  @NonNull
  public final ConstraintLayout clQuantity;

  @NonNull
  public final CardView cvPreview;

  @NonNull
  public final ImageView ivDistance;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final LinearLayout llDistance;

  @NonNull
  public final LinearLayout llNameDistance;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceLabel;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvQuantityLabel;

  /**
   * The constructor is private and only assigns fields. bind is the sole caller and has already
   * proven every argument non-null.
   */
  private MarketCartItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDecrease, @NonNull ImageButton btnDelete,
      @NonNull ImageButton btnIncrease, @NonNull ConstraintLayout clQuantity,
      @NonNull CardView cvPreview, @NonNull ImageView ivDistance, @NonNull ImageView ivPreview,
      @NonNull LinearLayout llDistance, @NonNull LinearLayout llNameDistance,
      @NonNull TextView tvDistance, @NonNull TextView tvPrice, @NonNull TextView tvPriceLabel,
      @NonNull TextView tvProductName, @NonNull TextView tvQuantity,
      @NonNull TextView tvQuantityLabel) {
    this.rootView = rootView;
    this.btnDecrease = btnDecrease;
    this.btnDelete = btnDelete;
    this.btnIncrease = btnIncrease;
    this.clQuantity = clQuantity;
    this.cvPreview = cvPreview;
    this.ivDistance = ivDistance;
    this.ivPreview = ivPreview;
    this.llDistance = llDistance;
    this.llNameDistance = llNameDistance;
    this.tvDistance = tvDistance;
    this.tvPrice = tvPrice;
    this.tvPriceLabel = tvPriceLabel;
    this.tvProductName = tvProductName;
    this.tvQuantity = tvQuantity;
    this.tvQuantityLabel = tvQuantityLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketCartItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With no one-argument overload, callers must pass a parent or an explicit null. Passing null
    // with attachToParent true would fail at addView.
    View root = inflater.inflate(R.layout.view_market_cart_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketCartItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // Each step sets id before its lookup, so a break here always reports the view that was
    // absent. If only tv_price is missing, the eleven checks before it pass and tv_price is named.
    missingId: {
      id = R.id.btn_decrease;
      ImageButton btnDecrease = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrease == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_increase;
      ImageButton btnIncrease = ViewBindings.findChildViewById(rootView, id);
      if (btnIncrease == null) {
        break missingId;
      }

      id = R.id.cl_quantity;
      ConstraintLayout clQuantity = ViewBindings.findChildViewById(rootView, id);
      if (clQuantity == null) {
        break missingId;
      }

      id = R.id.cv_preview;
      // The declared CardView type means a view with this ID but another class fails with
      // ClassCastException rather than being treated as missing.
      CardView cvPreview = ViewBindings.findChildViewById(rootView, id);
      if (cvPreview == null) {
        break missingId;
      }

      id = R.id.iv_distance;
      ImageView ivDistance = ViewBindings.findChildViewById(rootView, id);
      if (ivDistance == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.ll_distance;
      LinearLayout llDistance = ViewBindings.findChildViewById(rootView, id);
      if (llDistance == null) {
        break missingId;
      }

      id = R.id.ll_name_distance;
      LinearLayout llNameDistance = ViewBindings.findChildViewById(rootView, id);
      if (llNameDistance == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_label;
      TextView tvPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceLabel == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tv_quantity_label;
      TextView tvQuantityLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantityLabel == null) {
        break missingId;
      }

      // All 15 children are non-null at this point. The root cast is the last check that can fail
      // before the binding exists.
      return new MarketCartItemBinding((ConstraintLayout) rootView, btnDecrease, btnDelete,
          btnIncrease, clQuantity, cvPreview, ivDistance, ivPreview, llDistance, llNameDistance,
          tvDistance, tvPrice, tvPriceLabel, tvProductName, tvQuantity, tvQuantityLabel);
    }
    // The ID is turned into its full resource name using the root's Resources, so the root must
    // belong to a context that defines these IDs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
