/*
 * Binds the transfer type item layout: a CardView, two ImageViews and a title TextView, all under
 * a ConstraintLayout root. inflate requires a parent, builds the layout against it and hands the
 * root to bind. bind checks the four ids in order and either returns a complete instance or
 * throws, naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class TransferTypeItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView localIconCard;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView localImage;

  @NonNull
  public final TextView titleText;

  private TransferTypeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView localIconCard, @NonNull ImageView iconImage, @NonNull ImageView localImage,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.localIconCard = localIconCard;
    this.iconImage = iconImage;
    this.localImage = localImage;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent is non-null here and supplies layout params during inflation; attachToParent decides
   * only whether addView runs.
   */
  @NonNull
  public static TransferTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_transfer_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferTypeItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.cv_local_icon;
      CardView cvLocalIcon = ViewBindings.findChildViewById(rootView, id);
      if (cvLocalIcon == null) {
        break missingId;
      }

      // iv_icon and iv_local share a type, so only these ids separate iconImage from localImage.
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_local;
      ImageView ivLocal = ViewBindings.findChildViewById(rootView, id);
      if (ivLocal == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast is checked only after all four lookups have succeeded.
      return new TransferTypeItemBinding((ConstraintLayout) rootView, cvLocalIcon, ivIcon,
          ivLocal, tvTitle);
    }
    // With cv_local_icon present but iv_icon missing, the exception names iv_icon, and the later
    // ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
