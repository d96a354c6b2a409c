/*
 * Binds a list item view to its root and five child views found by resource id, and exposes the
 * root a second time as contentLayout. inflate builds the view and defers to bind. bind checks
 * each id in order and throws a NullPointerException for the first view it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundedImageView;

public final class ProfileTribeItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final View imageOverlay;

  @NonNull
  public final TextView memberCountText;

  @NonNull
  public final TextView nameText;

  /**
   * Same object as rootView. bind takes it from the root by a cast rather than a search, and this
   * field makes it public under that name.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ProgressBar progressBar;

  private ProfileTribeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView image, @NonNull View imageOverlay,
      @NonNull TextView memberCountText, @NonNull TextView nameText,
      @NonNull ConstraintLayout contentLayout, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.image = image;
    this.imageOverlay = imageOverlay;
    this.memberCountText = memberCountText;
    this.nameText = nameText;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A true attachToParent needs a non-null parent. The inflater call never attaches, so addView is
   * the single place where the view joins the parent.
   */
  @NonNull
  public static ProfileTribeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_profile_tribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileTribeItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the break path reports the view that was missing. If
    // member_count is absent while image and image_overlay are present, the message ends in
    // id/member_count.
    missingId: {
      id = R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_overlay;
      View imageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageOverlay == null) {
        break missingId;
      }

      id = R.id.member_count;
      TextView memberCountText = ViewBindings.findChildViewById(rootView, id);
      if (memberCountText == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Taken from the root itself because findChildViewById searches only the root's descendants
      // and would not match the root's own id. This step never breaks out, so id keeps the value
      // set for name.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ProfileTribeItemBinding((ConstraintLayout) rootView, image, imageOverlay,
          memberCountText, nameText, contentLayout, progressBar);
    }
    // Resolves the integer id to its package:type/name form so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
