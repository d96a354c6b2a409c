/*
 * Binds a product grid cell layout; its image and video areas, play, mute and like buttons, locked
 * overlay, progress bars and name and price texts become public fields. inflate builds
 * R.layout.item_product_grid_new under a given parent. bind then resolves each child by id in a
 * fixed order and throws a NullPointerException naming the first one missing; only after that does
 * the private constructor store them. There is no one-argument inflate, so callers always supply a
 * parent and an attach flag.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SquareImageView;
import androidx.viewbinding.ViewBindings;

public final class ItemProductGridNewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnMuteVideo;

  @NonNull
  public final ImageButton btnPlayVideo;

  /**
   * Resolved from R.id.img_btn_like_product.
   */
  @NonNull
  public final ImageButton btnLikeProduct;

  /**
   * Resolved from R.id.img_product_media; productVideoThumb below comes from
   * R.id.img_product_video_thumb.
   */
  @NonNull
  public final SquareImageView productMedia;

  @NonNull
  public final SquareImageView productVideoThumb;

  @NonNull
  public final LinearLayout lockedOverlay;

  /**
   * Set from the root itself in bind, not by lookup, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProgressBar pbProductMedia;

  @NonNull
  public final ProgressBar pbProductMediaVideo;

  @NonNull
  public final RelativeLayout rlImage;

  @NonNull
  public final RelativeLayout rlMedia;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final RelativeLayout videoViewHolder;

  /**
   * bind passes arguments in this order. The ImageButtons, the SquareImageViews, the ProgressBars
   * and the RelativeLayouts each share a type, so a reordering among them would compile yet bind
   * the wrong views.
   */
  private ItemProductGridNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnMuteVideo, @NonNull ImageButton btnPlayVideo,
      @NonNull ImageButton btnLikeProduct, @NonNull SquareImageView productMedia,
      @NonNull SquareImageView productVideoThumb, @NonNull LinearLayout lockedOverlay,
      @NonNull ConstraintLayout container, @NonNull ProgressBar pbProductMedia,
      @NonNull ProgressBar pbProductMediaVideo, @NonNull RelativeLayout rlImage,
      @NonNull RelativeLayout rlMedia, @NonNull RelativeLayout rlVideo,
      @NonNull TextView productName, @NonNull TextView productPrice,
      @NonNull RelativeLayout videoViewHolder) {
    this.rootView = rootView;
    this.btnMuteVideo = btnMuteVideo;
    this.btnPlayVideo = btnPlayVideo;
    this.btnLikeProduct = btnLikeProduct;
    this.productMedia = productMedia;
    this.productVideoThumb = productVideoThumb;
    this.lockedOverlay = lockedOverlay;
    this.container = container;
    this.pbProductMedia = pbProductMedia;
    this.pbProductMediaVideo = pbProductMediaVideo;
    this.rlImage = rlImage;
    this.rlMedia = rlMedia;
    this.rlVideo = rlVideo;
    this.productName = productName;
    this.productPrice = productPrice;
    this.videoViewHolder = videoViewHolder;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductGridNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the cell root is returned; with attachToParent true the parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.item_product_grid_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductGridNewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A break on the first null leaves id at that lookup. For example, if every view through
    // locked_overlay resolves but pb_product_media does not, the message names pb_product_media
    // and the later views are never checked.
    missingId: {
      id = R.id.btn_mute_video;
      ImageButton btnMuteVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnMuteVideo == null) {
        break missingId;
      }

      id = R.id.btn_play_video;
      ImageButton btnPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayVideo == null) {
        break missingId;
      }

      id = R.id.img_btn_like_product;
      ImageButton btnLikeProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnLikeProduct == null) {
        break missingId;
      }

      id = R.id.img_product_media;
      SquareImageView productMedia = ViewBindings.findChildViewById(rootView, id);
      if (productMedia == null) {
        break missingId;
      }

      id = R.id.img_product_video_thumb;
      // The type comes from the declared variable, so a view of another type at this id throws
      // ClassCastException on assignment rather than yielding null.
      SquareImageView productVideoThumb =
          ViewBindings.findChildViewById(rootView, id);
      if (productVideoThumb == null) {
        break missingId;
      }

      id = R.id.locked_overlay;
      LinearLayout lockedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (lockedOverlay == null) {
        break missingId;
      }

      // This cast has no id, so a root that is not a ConstraintLayout fails with
      // ClassCastException, not with the missing-view message.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.pb_product_media;
      ProgressBar pbProductMedia = ViewBindings.findChildViewById(rootView, id);
      if (pbProductMedia == null) {
        break missingId;
      }

      id = R.id.pb_product_media_video;
      ProgressBar pbProductMediaVideo = ViewBindings.findChildViewById(rootView, id);
      if (pbProductMediaVideo == null) {
        break missingId;
      }

      id = R.id.rl_image;
      RelativeLayout rlImage = ViewBindings.findChildViewById(rootView, id);
      if (rlImage == null) {
        break missingId;
      }

      id = R.id.rl_media;
      RelativeLayout rlMedia = ViewBindings.findChildViewById(rootView, id);
      if (rlMedia == null) {
        break missingId;
      }

      id = R.id.rl_video;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.tv_product_price;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.video_view_holder;
      RelativeLayout videoViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (videoViewHolder == null) {
        break missingId;
      }

      return new ItemProductGridNewBinding((ConstraintLayout) rootView, btnMuteVideo, btnPlayVideo,
          btnLikeProduct, productMedia, productVideoThumb, lockedOverlay, container,
          pbProductMedia, pbProductMediaVideo, rlImage, rlMedia, rlVideo, productName, productPrice,
          videoViewHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
