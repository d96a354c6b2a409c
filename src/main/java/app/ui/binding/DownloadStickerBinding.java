/*
 * Binds the item_download_sticker layout to typed fields: inflate creates the tree, and bind finds
 * the download ImageButton, the ll_images LinearLayoutCompat and the set_name TextView. getRoot
 * returns the ConstraintLayout root so it can be attached elsewhere. Every field is final and set
 * once in the private constructor, so each binding holds non-null views from one tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class DownloadStickerBinding {
  private final ConstraintLayout rootView;

  public final ImageButton downloadButton;

  public final LinearLayoutCompat imagesLayout;

  public final TextView setNameView;

  private DownloadStickerBinding(ConstraintLayout rootView, ImageButton downloadButton,
      LinearLayoutCompat imagesLayout, TextView setNameView) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.imagesLayout = imagesLayout;
    this.setNameView = setNameView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_download_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadStickerBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the error.
    int id;
    // Lookups run in a fixed order and the block exits at the first null, so if both ll_images and
    // set_name are absent only ll_images is reported.
    missingId: {
      id = R.id.download_button;
      ImageButton downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.ll_images;
      LinearLayoutCompat imagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagesLayout == null) {
        break missingId;
      }

      id = R.id.set_name;
      TextView setNameView = ViewBindings.findChildViewById(rootView, id);
      if (setNameView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, even after all the children were found.
      return new DownloadStickerBinding((ConstraintLayout) rootView, downloadButton, imagesLayout,
          setNameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
