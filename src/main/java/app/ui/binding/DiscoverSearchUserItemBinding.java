/*
 * Binds the item_discover_search_user layout, whose LinearLayout root holds a RoundImageView under
 * R.id.avatar and a TextView under R.id.name. inflate builds the tree and passes it to bind. bind
 * finds both children or throws an exception naming the first one missing, then stores the root
 * twice: privately for getRoot and publicly as rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundImageView;

public final class DiscoverSearchUserItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundImageView avatar;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout rootLayout;

  private DiscoverSearchUserItemBinding(@NonNull LinearLayout rootView,
      @NonNull RoundImageView avatar, @NonNull TextView name, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.name = name;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The only factory here that inflates. If attachToParent is true, parent must be non-null, since
   * the root is added to it after inflating with attachToRoot false; that flag also keeps the
   * returned view the item root rather than parent.
   */
  @NonNull
  public static DiscoverSearchUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_discover_search_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverSearchUserItemBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.avatar;
      RoundImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after both children
      // were already found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new DiscoverSearchUserItemBinding((LinearLayout) rootView, avatar, name, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
