/*
 * Binds a contact row layout with an avatar, an icon and a name. inflate builds
 * R.layout.item_contact_with_icon, and bind resolves the three children by id, throwing a
 * NullPointerException that names the first missing one. Only the three-argument inflate exists,
 * so callers must always pass a parent and say whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundImageView;
import androidx.viewbinding.ViewBindings;

public final class ItemContactWithIconBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Resolved from R.id.iv_avatar; likewise icon comes from R.id.iv_icon and name from
   * R.id.tv_name.
   */
  @NonNull
  public final RoundImageView avatar;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private ItemContactWithIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView avatar, @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.icon = icon;
    this.name = name;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the row's layout params, while attachToRoot stays
    // false so the row is returned rather than the parent. Attaching through addView requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_contact_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactWithIconBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_avatar;
      RoundImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemContactWithIconBinding((ConstraintLayout) rootView, avatar, icon, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
