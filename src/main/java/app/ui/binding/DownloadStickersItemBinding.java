/*
 * Binds the sticker download dialog item: bottom controls, a loading ProgressBar, a sticker
 * RecyclerView and a set-name TextView inside a ConstraintLayout root. inflate builds the layout
 * and hands its root to bind. bind resolves the ids in order, reuses the root as the contentLayout
 * field, and either returns a complete instance or throws.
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
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import androidx.viewbinding.ViewBindings;

public final class DownloadStickersItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ProgressBar loadingBar;

  /**
   * This is the same object as the root, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerStickers;

  @NonNull
  public final TextView setNameText;

  private DownloadStickersItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ProgressBar loadingBar,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView recyclerStickers,
      @NonNull TextView setNameText) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.loadingBar = loadingBar;
    this.contentLayout = contentLayout;
    this.recyclerStickers = recyclerStickers;
    this.setNameText = setNameText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadStickersItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadStickersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_item_download_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadStickersItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // The cast sits between lookups, so a missing bottom_controls or loading_bar is reported as
      // a missing id first. A wrong root type is only detected after both have been found, as a
      // ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.rv_stickers;
      RecyclerView rvStickers = ViewBindings.findChildViewById(rootView, id);
      if (rvStickers == null) {
        break missingId;
      }

      id = R.id.set_name;
      TextView setName = ViewBindings.findChildViewById(rootView, id);
      if (setName == null) {
        break missingId;
      }

      // contentLayout fills both the root and the contentLayout parameters.
      return new DownloadStickersItemBinding(contentLayout, bottomControls,
          loadingBar, contentLayout, rvStickers, setName);
    }
    // If, say, loading_bar and set_name are both absent, id still holds loading_bar here, so only
    // that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
