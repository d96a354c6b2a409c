/*
 * Holds typed references for one grid item showing a product. It covers a rounded media image with
 * a progress bar inside a media container, a delete icon, a locked overlay, name and price texts,
 * and two views bound from the empty_fake_view ids. Only the three-argument inflate exists, and it
 * hands the inflated root to bind. bind resolves nine child ids in order and takes the content
 * layout from the root itself. A missing child stops bind with a NullPointerException naming that
 * id, and the holder stores only final references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundedImageView;

public final class ProfileContentGridItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is bound as a plain View, so any view type under empty_fake_view is accepted.
   */
  @NonNull
  public final View emptyFakeView;

  /**
   * This is bound from the empty_fake_view_2 id, and that view must be a CardView or a subclass.
   */
  @NonNull
  public final CardView emptyFakeCard;

  @NonNull
  public final RoundedImageView productImage;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final LinearLayout lockedOverlay;

  /**
   * This refers to the same object as rootView. bind sets it from the cast root rather than from a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ProgressBar productProgress;

  @NonNull
  public final RelativeLayout mediaLayout;

  @NonNull
  public final TextView productNameText;

  @NonNull
  public final TextView productPriceText;

  private ProfileContentGridItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View emptyFakeView, @NonNull CardView emptyFakeCard,
      @NonNull RoundedImageView productImage, @NonNull ImageView deleteIcon,
      @NonNull LinearLayout lockedOverlay, @NonNull ConstraintLayout contentLayout,
      @NonNull ProgressBar productProgress, @NonNull RelativeLayout mediaLayout,
      @NonNull TextView productNameText, @NonNull TextView productPriceText) {
    this.rootView = rootView;
    this.emptyFakeView = emptyFakeView;
    this.emptyFakeCard = emptyFakeCard;
    this.productImage = productImage;
    this.deleteIcon = deleteIcon;
    this.lockedOverlay = lockedOverlay;
    this.contentLayout = contentLayout;
    this.productProgress = productProgress;
    this.mediaLayout = mediaLayout;
    this.productNameText = productNameText;
    this.productPriceText = productPriceText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileContentGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the root take layout parameters from it
    // without being attached. addView below attaches on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_profile_content_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileContentGridItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view leaves the block with that id set.
    int id;
    missingId: {
      id = R.id.empty_fake_view;
      View emptyFakeView = ViewBindings.findChildViewById(rootView, id);
      if (emptyFakeView == null) {
        break missingId;
      }

      id = R.id.empty_fake_view_2;
      CardView emptyFakeCard = ViewBindings.findChildViewById(rootView, id);
      if (emptyFakeCard == null) {
        break missingId;
      }

      id = R.id.img_product_media;
      RoundedImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.locked_overlay;
      LinearLayout lockedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lockedOverlay == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root of another type throws ClassCastException before
      // pb_product_media and the later ids are checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.pb_product_media;
      ProgressBar productProgress = ViewBindings.findChildViewById(rootView, id);
      if (productProgress == null) {
        break missingId;
      }

      id = R.id.rl_media;
      RelativeLayout mediaLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaLayout == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView productNameText = ViewBindings.findChildViewById(rootView, id);
      if (productNameText == null) {
        break missingId;
      }

      id = R.id.tv_product_price;
      TextView productPriceText = ViewBindings.findChildViewById(rootView, id);
      if (productPriceText == null) {
        break missingId;
      }

      // This is reached only when all nine lookups succeeded, so every field of the result is
      // non-null.
      return new ProfileContentGridItemBinding((ConstraintLayout) rootView, emptyFakeView,
          emptyFakeCard, productImage, deleteIcon, lockedOverlay, contentLayout, productProgress,
          mediaLayout, productNameText, productPriceText);
    }
    // For example, with every view present except tv_product_price, the last lookup breaks with id
    // at R.id.tv_product_price, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
