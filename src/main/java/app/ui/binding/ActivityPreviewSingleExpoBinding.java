/*
 * Wraps one inflated preview layout in an object whose final fields point at its named child
 * views, so callers reach them without repeated lookups. inflate builds the view tree from
 * R.layout.activity_preview_single_expo and hands its root to bind. bind resolves every child by
 * id, stops at the first one that is absent, and only then calls the private constructor. The
 * instance only holds references: it keeps no other state and does nothing after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import androidx.viewbinding.ViewBindings;

public final class ActivityPreviewSingleExpoBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout; bind throws ClassCastException if the
   * layout's top view is another type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  /**
   * Not looked up by id: bind sets it to the root itself, so container and getRoot() return the
   * same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView expandProductName;

  @NonNull
  public final View gradientBottom;

  @NonNull
  public final View gradientTop;

  @NonNull
  public final TextView hashtags;

  @NonNull
  public final ProgressBar pbProductMediaVideo;

  @NonNull
  public final ProgressBar pbVideoStoryTop;

  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final RelativeLayout rlMedia;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvUserName;

  /**
   * Parameter order differs from field order and must match the argument order in bind. Several
   * parameters share a type, so a swap among them would compile and wire the wrong view.
   */
  private ActivityPreviewSingleExpoBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull TextView expandProductName,
      @NonNull View gradientBottom, @NonNull View gradientTop, @NonNull TextView hashtags,
      @NonNull ConstraintLayout container, @NonNull ProgressBar pbProductMediaVideo,
      @NonNull ProgressBar pbVideoStoryTop, @NonNull StyledPlayerView playerView,
      @NonNull RelativeLayout rlMedia, @NonNull TextView tvProductName,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.expandProductName = expandProductName;
    this.gradientBottom = gradientBottom;
    this.gradientTop = gradientTop;
    this.hashtags = hashtags;
    this.container = container;
    this.pbProductMediaVideo = pbProductMediaVideo;
    this.pbVideoStoryTop = pbVideoStoryTop;
    this.playerView = playerView;
    this.rlMedia = rlMedia;
    this.tvProductName = tvProductName;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewSingleExpoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's
    // layout_ attributes are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewSingleExpoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build layout params for the root, but always with
    // attachToRoot false, so the returned view is the layout root rather than the parent.
    // Attaching, if asked, happens just below through addView.
    View root = inflater.inflate(R.layout.activity_preview_single_expo, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewSingleExpoBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Falling out of the labeled block leaves id holding the view that was missing. Lookups run in
    // a fixed order, so only the first missing view is reported. Example: if bottom_controls and
    // expand_product_name resolve but gradient_bottom returns null, the break leaves id =
    // R.id.gradient_bottom.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.expand_product_name;
      TextView expandProductName = ViewBindings.findChildViewById(rootView, id);
      if (expandProductName == null) {
        break missingId;
      }

      id = R.id.gradient_bottom;
      View gradientBottom = ViewBindings.findChildViewById(rootView, id);
      if (gradientBottom == null) {
        break missingId;
      }

      id = R.id.gradient_top;
      View gradientTop = ViewBindings.findChildViewById(rootView, id);
      if (gradientTop == null) {
        break missingId;
      }

      id = R.id.hashtags;
      TextView hashtags = ViewBindings.findChildViewById(rootView, id);
      if (hashtags == null) {
        break missingId;
      }

      // Taken from the root by cast instead of a lookup, so there is no null check and no id to
      // report.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.pb_product_media_video;
      ProgressBar pbProductMediaVideo = ViewBindings.findChildViewById(rootView, id);
      if (pbProductMediaVideo == null) {
        break missingId;
      }

      id = R.id.pb_video_story_top;
      ProgressBar pbVideoStoryTop = ViewBindings.findChildViewById(rootView, id);
      if (pbVideoStoryTop == null) {
        break missingId;
      }

      id = R.id.player_view;
      StyledPlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rl_media;
      RelativeLayout rlMedia = ViewBindings.findChildViewById(rootView, id);
      if (rlMedia == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the argument order follows the constructor's
      // parameters, not the field declarations.
      return new ActivityPreviewSingleExpoBinding((ConstraintLayout) rootView, bottomControls,
          expandProductName, gradientBottom, gradientTop, hashtags, container, pbProductMediaVideo,
          pbVideoStoryTop, playerView, rlMedia, tvProductName, tvUserName);
    }
    // getResourceName gives the full package:type/entry form, so for the case above the message
    // ends in id/gradient_bottom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
