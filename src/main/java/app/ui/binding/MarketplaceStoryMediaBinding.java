/*
 * Binds fragment_marketplace_story_media to typed references: an ImageButton, an ImageView, two
 * ProgressBars, an ExoPlayer StyledPlayerView, two RelativeLayouts and a TextView. inflate builds
 * the tree, and bind resolves the eight ids in order. It throws NullPointerException with the name
 * of the first one that is absent; otherwise it hands all of them, along with the root cast to
 * ConstraintLayout, to the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.beldetix.flom.messenger.R;

public final class MarketplaceStoryMediaBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnPlayVideo;

  @NonNull
  public final ImageView imgProductMedia;

  /**
   * The two ProgressBars are told apart only by id, pb_product_media_image here and
   * pb_product_media_video below. Swapping their constructor arguments would still compile,
   * because both share a type.
   */
  @NonNull
  public final ProgressBar pbProductMediaImage;

  @NonNull
  public final ProgressBar pbProductMediaVideo;

  /**
   * Resolved by R.id.player_view and typed as ExoPlayer's StyledPlayerView, so the layout must
   * declare that class under this id.
   */
  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final RelativeLayout rlImage;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final TextView tvUnavailable;

  /**
   * Private; bind is its only caller, and the order of its arguments there must follow this
   * parameter list exactly.
   */
  private MarketplaceStoryMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnPlayVideo, @NonNull ImageView imgProductMedia,
      @NonNull ProgressBar pbProductMediaImage, @NonNull ProgressBar pbProductMediaVideo,
      @NonNull StyledPlayerView playerView, @NonNull RelativeLayout rlImage,
      @NonNull RelativeLayout rlVideo, @NonNull TextView tvUnavailable) {
    this.rootView = rootView;
    this.btnPlayVideo = btnPlayVideo;
    this.imgProductMedia = imgProductMedia;
    this.pbProductMediaImage = pbProductMediaImage;
    this.pbProductMediaVideo = pbProductMediaVideo;
    this.playerView = playerView;
    this.rlImage = rlImage;
    this.rlVideo = rlVideo;
    this.tvUnavailable = tvUnavailable;
  }

  /**
   * Returns the ConstraintLayout root passed to bind.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketplaceStoryMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the returned view is this layout's root; parent only
   * supplies layout params, and addView attaches the root afterwards when requested. In that case
   * parent must be non-null.
   */
  @NonNull
  public static MarketplaceStoryMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_marketplace_story_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id in id before searching, so a break leaves the id of the view that
   * was not found for the code after the block.
   */
  @NonNull
  public static MarketplaceStoryMediaBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.btn_play_video;
      ImageButton btnPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayVideo == null) {
        break missingId;
      }

      id = R.id.img_product_media;
      ImageView imgProductMedia = ViewBindings.findChildViewById(rootView, id);
      if (imgProductMedia == null) {
        break missingId;
      }

      id = R.id.pb_product_media_image;
      ProgressBar pbProductMediaImage = ViewBindings.findChildViewById(rootView, id);
      if (pbProductMediaImage == null) {
        break missingId;
      }

      id = R.id.pb_product_media_video;
      ProgressBar pbProductMediaVideo = ViewBindings.findChildViewById(rootView, id);
      if (pbProductMediaVideo == null) {
        break missingId;
      }

      id = R.id.player_view;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rl_image;
      RelativeLayout rlImage = ViewBindings.findChildViewById(rootView, id);
      if (rlImage == null) {
        break missingId;
      }

      id = R.id.rl_video;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.tv_unavailable;
      TextView tvUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (tvUnavailable == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here, after the children were found.
      return new MarketplaceStoryMediaBinding((ConstraintLayout) rootView, btnPlayVideo,
          imgProductMedia, pbProductMediaImage, pbProductMediaVideo, playerView, rlImage, rlVideo,
          tvUnavailable);
    }
    // For example, if rl_video is absent, id still holds it, and the message ends in its full
    // name, id/rl_video.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
