/*
 * Binds one small media item made of a rounded image, a remove button with the card around it, and
 * a video indicator view. inflate builds the item, and bind resolves the four children by id,
 * building the binding only if all are present. A missing child throws NullPointerException naming
 * its resource. There is no parentless inflate here, so callers always supply the parent argument.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundedImageView;

/** View bindings for {@code R.layout.item_feedback_media_small}. */
public final class FeedbackMediaItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView removeButton;

  @NonNull
  public final CardView removeButtonCard;

  @NonNull
  public final RoundedImageView image;

  /**
   * Typed as plain View, so the lookup accepts any view class carrying this id.
   */
  @NonNull
  public final View videoIndicator;

  private FeedbackMediaItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView removeButton,
      @NonNull CardView removeButtonCard, @NonNull RoundedImageView image,
      @NonNull View videoIndicator) {
    this.rootView = rootView;
    this.removeButton = removeButton;
    this.removeButtonCard = removeButtonCard;
    this.image = image;
    this.videoIndicator = videoIndicator;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackMediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated item rather than parent. When
    // attaching, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_feedback_media_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackMediaItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run remove button, its card, image, then video indicator. If several are missing,
    // only the first in that order is reported.
    missingId: {
      id = R.id.btn_remove;
      ImageView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      id = R.id.cv_remove_btn;
      CardView removeButtonCard = ViewBindings.findChildViewById(rootView, id);
      if (removeButtonCard == null) {
        break missingId;
      }

      id = R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.video_indicator;
      View videoIndicator = ViewBindings.findChildViewById(rootView, id);
      if (videoIndicator == null) {
        break missingId;
      }

      // Casting to RelativeLayout means the item's root must be that type, or this throws
      // ClassCastException.
      return new FeedbackMediaItemBinding((RelativeLayout) rootView, removeButton,
          removeButtonCard, image, videoIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
