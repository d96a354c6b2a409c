/*
 * Binds a small layout, R.layout.item_download_sticker_image_holder, with a RelativeLayout root
 * and one SimpleDraweeView, and keeps both in final fields. inflate always takes a parent argument
 * and calls bind, which finds the image by ID or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.messenger.R;

public final class ItemDownloadStickerImageHolderBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  private ItemDownloadStickerImageHolderBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleDraweeView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @NonNull
  public static ItemDownloadStickerImageHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays manual, so the inflater returns the layout root. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_download_sticker_image_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadStickerImageHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required ID. If it is absent, the message below names image_wp.
      id = R.id.image_wp;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a RelativeLayout.
      return new ItemDownloadStickerImageHolderBinding((RelativeLayout) rootView, image);
    }
    // getResourceName gives the package:type/name form of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
