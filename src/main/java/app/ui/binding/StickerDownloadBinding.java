/*
 * Wraps the item_download_single_sticker layout: a ConstraintLayout root containing one required
 * SimpleDraweeView, image_wp, the Fresco image view. inflate creates the tree, and bind returns
 * the holder or throws naming the absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.messenger.R;

public final class StickerDownloadBinding {
  private final ConstraintLayout rootView;

  public final SimpleDraweeView imageWp;

  private StickerDownloadBinding(ConstraintLayout rootView, SimpleDraweeView imageWp) {
    this.rootView = rootView;
    this.imageWp = imageWp;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static StickerDownloadBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so the item root, not the parent, reaches bind. A true flag then adds it
    // to parent, which must be non-null.
    View root = inflater.inflate(R.layout.item_download_single_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StickerDownloadBinding bind(View rootView) {
    int id;
    missingId: {
      // There is only one lookup, so a failure here always reports image_wp.
      id = R.id.image_wp;
      SimpleDraweeView imageWp = ViewBindings.findChildViewById(rootView, id);
      if (imageWp == null) {
        break missingId;
      }

      return new StickerDownloadBinding((ConstraintLayout) rootView, imageWp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
