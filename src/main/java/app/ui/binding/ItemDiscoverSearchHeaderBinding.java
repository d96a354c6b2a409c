/*
 * Binds a search header row: a LinearLayout root and its title text. bind casts the root and then
 * looks up the title by id. It throws with the id's resource name when the title is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class ItemDiscoverSearchHeaderBinding {
  private final LinearLayout rootView;

  /**
   * Same object as the root view, reached through a cast instead of an id.
   */
  public final LinearLayout rootLayout;

  public final TextView title;

  private ItemDiscoverSearchHeaderBinding(LinearLayout rootView,
      LinearLayout rootLayout, TextView title) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.title = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemDiscoverSearchHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_discover_search_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemDiscoverSearchHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      // This cast comes before the title lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any id is checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemDiscoverSearchHeaderBinding((LinearLayout) rootView, rootLayout, title);
    }
    // Only R.id.title can reach this point, because it is the single lookup in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
