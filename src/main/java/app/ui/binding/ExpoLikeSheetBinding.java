/*
 * Gives typed access to a bottom-sheet layout with a back button, a bless button, an unlike
 * control, a heart image inside its container, and a liked-status text. inflate builds the view
 * tree and hands the root to bind. bind resolves the six ids in order and returns a holder only
 * when all of them are present. Otherwise it throws a NullPointerException that names the first
 * missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class ExpoLikeSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button blessButton;

  /**
   * bind assigns this id's view to a TextView variable. The layout's view must therefore be a
   * TextView or a subclass, or the assignment throws ClassCastException.
   */
  @NonNull
  public final TextView unlikeButton;

  @NonNull
  public final ImageView heartImage;

  @NonNull
  public final LinearLayout heartLayout;

  @NonNull
  public final TextView likedText;

  private ExpoLikeSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull Button blessButton, @NonNull TextView unlikeButton,
      @NonNull ImageView heartImage, @NonNull LinearLayout heartLayout,
      @NonNull TextView likedText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.blessButton = blessButton;
    this.unlikeButton = unlikeButton;
    this.heartImage = heartImage;
    this.heartLayout = heartLayout;
    this.likedText = likedText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpoLikeSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpoLikeSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, and that call needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_expo_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpoLikeSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view leaves the block with that id set.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_bless;
      Button blessButton = ViewBindings.findChildViewById(rootView, id);
      if (blessButton == null) {
        break missingId;
      }

      id = R.id.btn_unlike;
      TextView unlikeButton = ViewBindings.findChildViewById(rootView, id);
      if (unlikeButton == null) {
        break missingId;
      }

      id = R.id.iv_heart;
      ImageView heartImage = ViewBindings.findChildViewById(rootView, id);
      if (heartImage == null) {
        break missingId;
      }

      id = R.id.ll_heart;
      LinearLayout heartLayout = ViewBindings.findChildViewById(rootView, id);
      if (heartLayout == null) {
        break missingId;
      }

      id = R.id.tv_video_liked;
      TextView likedText = ViewBindings.findChildViewById(rootView, id);
      if (likedText == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only once all six views are found.
      return new ExpoLikeSheetBinding((ConstraintLayout) rootView, backButton, blessButton,
          unlikeButton, heartImage, heartLayout, likedText);
    }
    // For example, if btn_back and btn_bless resolve but btn_unlike does not, id still holds
    // R.id.btn_unlike here and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
