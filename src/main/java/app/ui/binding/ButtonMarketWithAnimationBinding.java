/*
 * Binds the button_market_with_animation layout, whose root is a FrameLayout, to seven child views
 * held in final fields. The only entry points are the three-argument inflate and bind, and inflate
 * always ends in bind. bind looks the ids up in a fixed order. It either builds the object from
 * all seven views or throws a NullPointerException naming the first missing id. The root is kept
 * in a private field with no accessor, so callers reach it through the parent they attach to or
 * the view they passed to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class ButtonMarketWithAnimationBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cvCartItemCount;

  /**
   * Declared as plain View, so any view class under the helperView id satisfies the lookup.
   */
  @NonNull
  public final View helperView;

  @NonNull
  public final ImageView ivBasket;

  @NonNull
  public final ImageView ivCircle;

  /**
   * A ConstraintLayout child found under the parentView id. It is a different object from
   * rootView, which must be a FrameLayout.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final TextView tvAddViewBag;

  @NonNull
  public final TextView tvCartItemCount;

  private ButtonMarketWithAnimationBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cvCartItemCount, @NonNull View helperView, @NonNull ImageView ivBasket,
      @NonNull ImageView ivCircle, @NonNull ConstraintLayout parentView,
      @NonNull TextView tvAddViewBag, @NonNull TextView tvCartItemCount) {
    this.rootView = rootView;
    this.cvCartItemCount = cvCartItemCount;
    this.helperView = helperView;
    this.ivBasket = ivBasket;
    this.ivCircle = ivCircle;
    this.parentView = parentView;
    this.tvAddViewBag = tvAddViewBag;
    this.tvCartItemCount = tvCartItemCount;
  }

  /**
   * This is the only inflate variant here, so callers pass parent explicitly; null means no layout
   * params from a container, and attachToParent true requires a non-null parent.
   */
  @NonNull
  public static ButtonMarketWithAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.button_market_with_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonMarketWithAnimationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ids are checked in alphabetical order of their names, so when several are missing the
    // reported one comes first alphabetically. Example: if iv_basket and tv_cart_item_count are
    // both absent, the block is left with id equal to R.id.iv_basket.
    missingId: {
      id = R.id.cv_cart_item_count;
      CardView cvCartItemCount = ViewBindings.findChildViewById(rootView, id);
      if (cvCartItemCount == null) {
        break missingId;
      }

      id = R.id.helperView;
      View helperView = ViewBindings.findChildViewById(rootView, id);
      if (helperView == null) {
        break missingId;
      }

      id = R.id.iv_basket;
      ImageView ivBasket = ViewBindings.findChildViewById(rootView, id);
      if (ivBasket == null) {
        break missingId;
      }

      id = R.id.iv_circle;
      ImageView ivCircle = ViewBindings.findChildViewById(rootView, id);
      if (ivCircle == null) {
        break missingId;
      }

      id = R.id.parentView;
      ConstraintLayout parentView = ViewBindings.findChildViewById(rootView, id);
      if (parentView == null) {
        break missingId;
      }

      id = R.id.tv_add_view_bag;
      TextView tvAddViewBag = ViewBindings.findChildViewById(rootView, id);
      if (tvAddViewBag == null) {
        break missingId;
      }

      id = R.id.tv_cart_item_count;
      TextView tvCartItemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCartItemCount == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after all seven children were found, so a root of
      // another type fails here with ClassCastException.
      return new ButtonMarketWithAnimationBinding((FrameLayout) rootView, cvCartItemCount,
          helperView, ivBasket, ivCircle, parentView, tvAddViewBag, tvCartItemCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
