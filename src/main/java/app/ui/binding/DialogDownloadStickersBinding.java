/*
 * Wraps the views of the sticker download dialog layout so callers reach them through typed fields
 * instead of id lookups. Both inflate methods build the layout and pass its root to bind. bind
 * resolves each required child by id and stops at the first one that is absent. When all are found
 * it returns an instance whose fields never change afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

import androidx.viewbinding.ViewBindings;

public final class DialogDownloadStickersBinding {
  private final ConstraintLayout rootView;

  public final BottomControls bottomControls;

  public final ProgressBar loadingBar;

  /**
   * Holds the same object as the root: bind gets it by casting the root view, not by an id lookup.
   */
  public final ConstraintLayout container;

  public final RecyclerView stickerList;

  public final TabLayout stickerTabs;

  private DialogDownloadStickersBinding(ConstraintLayout rootView,
      BottomControls bottomControls, ProgressBar loadingBar,
      ConstraintLayout container, RecyclerView stickerList,
      TabLayout stickerTabs) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.loadingBar = loadingBar;
    this.container = container;
    this.stickerList = stickerList;
    this.stickerTabs = stickerTabs;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere.
   */
  public static DialogDownloadStickersBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogDownloadStickersBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout parameters. Attaching happens in
    // the next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_download_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogDownloadStickersBinding bind(View rootView) {
    int id;
    // A failed lookup breaks out of this block while id still names the view being searched. For
    // example, a layout without loading_bar makes the exception below report R.id.loading_bar.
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

      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.rv_stickers;
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }

      id = R.id.tl_stickers;
      TabLayout stickerTabs = ViewBindings.findChildViewById(rootView, id);
      if (stickerTabs == null) {
        break missingId;
      }

      return new DialogDownloadStickersBinding((ConstraintLayout) rootView, bottomControls,
          loadingBar, container, stickerList, stickerTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
