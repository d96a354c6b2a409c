/*
 * Binds the emoji item layout, a FrameLayout root holding an ImageView and a Fresco
 * SimpleDraweeView. inflate needs a parent, builds the layout against it and passes the root to
 * bind. bind checks emoji_item, then emoji_item_wp, and either returns an instance or throws
 * naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class EmojiItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView emojiItem;

  /**
   * Filled from the emoji_item_wp id, so the field name and the layout id differ.
   */
  @NonNull
  public final SimpleDraweeView emojiImage;

  private EmojiItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView emojiItem,
      @NonNull SimpleDraweeView emojiImage) {
    this.rootView = rootView;
    this.emojiItem = emojiItem;
    this.emojiImage = emojiImage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.emoji_item;
      ImageView emojiItem = ViewBindings.findChildViewById(rootView, id);
      if (emojiItem == null) {
        break missingId;
      }

      id = R.id.emoji_item_wp;
      SimpleDraweeView emojiImage = ViewBindings.findChildViewById(rootView, id);
      if (emojiImage == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails here with ClassCastException,
      // after both lookups have succeeded.
      return new EmojiItemBinding((FrameLayout) rootView, emojiItem, emojiImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
