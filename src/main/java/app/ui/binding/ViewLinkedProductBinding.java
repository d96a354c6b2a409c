/*
 * Binds the ten children of a linked-product card onto a ConstraintLayout root. These cover the
 * product name and price, a media image with its progress bar, a locked overlay and the action
 * views. The three-argument inflate builds R.layout.view_linked_product and hands it to bind. bind
 * resolves every child or throws a NullPointerException naming the first absent id. All fields are
 * final, so each binding refers to exactly one inflated card.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SquareImageView;

public final class ViewLinkedProductBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnBuyNow and btnSeeDetails are typed as TextView and btnClose as ImageView, so these fields
   * expose no Button-specific API. Click listeners still work, because they are set on View.
   */
  @NonNull
  public final TextView btnBuyNow;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnSeeDetails;

  @NonNull
  public final SquareImageView imgProductMedia;

  @NonNull
  public final LinearLayout lockedOverlay;

  @NonNull
  public final ProgressBar pbProductMedia;

  @NonNull
  public final RelativeLayout rlMedia;

  @NonNull
  public final TextView tvLockedOverlay;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvProductPrice;

  private ViewLinkedProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnBuyNow, @NonNull ImageView btnClose, @NonNull TextView btnSeeDetails,
      @NonNull SquareImageView imgProductMedia, @NonNull LinearLayout lockedOverlay,
      @NonNull ProgressBar pbProductMedia, @NonNull RelativeLayout rlMedia,
      @NonNull TextView tvLockedOverlay, @NonNull TextView tvProductName,
      @NonNull TextView tvProductPrice) {
    // These are plain assignments with no checks. Each argument has already passed bind's null
    // test.
    this.rootView = rootView;
    this.btnBuyNow = btnBuyNow;
    this.btnClose = btnClose;
    this.btnSeeDetails = btnSeeDetails;
    this.imgProductMedia = imgProductMedia;
    this.lockedOverlay = lockedOverlay;
    this.pbProductMedia = pbProductMedia;
    this.rlMedia = rlMedia;
    this.tvLockedOverlay = tvLockedOverlay;
    this.tvProductName = tvProductName;
    this.tvProductPrice = tvProductPrice;
  }

  @NonNull
  public static ViewLinkedProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned View equal to the card root. When attachToParent is true,
    // the card is added to parent before bind and stays there if bind then throws.
    View root = inflater.inflate(R.layout.view_linked_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLinkedProductBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // For instance, if both locked_overlay and tv_locked_overlay are absent, the error names
    // locked_overlay, because it is checked three lookups earlier.
    missingId: {
      id = R.id.btn_buy_now;
      TextView btnBuyNow = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyNow == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_see_details;
      TextView btnSeeDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeDetails == null) {
        break missingId;
      }

      id = R.id.img_product_media;
      SquareImageView imgProductMedia = ViewBindings.findChildViewById(rootView, id);
      if (imgProductMedia == null) {
        break missingId;
      }

      id = R.id.locked_overlay;
      LinearLayout lockedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lockedOverlay == null) {
        break missingId;
      }

      id = R.id.pb_product_media;
      ProgressBar pbProductMedia = ViewBindings.findChildViewById(rootView, id);
      if (pbProductMedia == null) {
        break missingId;
      }

      id = R.id.rl_media;
      RelativeLayout rlMedia = ViewBindings.findChildViewById(rootView, id);
      if (rlMedia == null) {
        break missingId;
      }

      id = R.id.tv_locked_overlay;
      TextView tvLockedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tvLockedOverlay == null) {
        break missingId;
      }

      id = R.id.tv_prodcut_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_product_price;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      // Reached only after all ten lookups pass. The cast requires the layout's root element to be
      // a ConstraintLayout.
      return new ViewLinkedProductBinding((ConstraintLayout) rootView, btnBuyNow, btnClose,
          btnSeeDetails, imgProductMedia, lockedOverlay, pbProductMedia, rlMedia, tvLockedOverlay,
          tvProductName, tvProductPrice);
    }
    // If the id is unknown to the view's resources, getResourceName throws
    // Resources.NotFoundException, which then replaces this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
