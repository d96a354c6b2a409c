/*
 * Binds the two children of a GIF list item, an ImageView and a ProgressBar, over a FrameLayout
 * root. The single inflate overload builds R.layout.item_giphy_gif and passes the tree to bind.
 * bind keeps both references or throws a NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class ItemGiphyGifBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView gif;

  @NonNull
  public final ProgressBar progress;

  private ItemGiphyGifBinding(@NonNull FrameLayout rootView, @NonNull ImageView gif,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.gif = gif;
    this.progress = progress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiphyGifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends the root its layout params even though attachToParent is not forwarded.
    // With attachToParent true, the item is added to parent before bind runs, and it stays there
    // if bind then throws.
    View root = inflater.inflate(R.layout.item_giphy_gif, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiphyGifBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.gif;
      ImageView gif = ViewBindings.findChildViewById(rootView, id);
      if (gif == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The cast throws ClassCastException unless the
      // layout's root is a FrameLayout.
      return new ItemGiphyGifBinding((FrameLayout) rootView, gif, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
