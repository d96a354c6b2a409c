/*
 * Wraps a single permission row layout, giving typed access to its icon, switch, description and
 * title. inflate builds the row and passes its root to bind, which also accepts a view inflated
 * elsewhere. bind constructs the object only after all four children are found and otherwise
 * throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class PermissionItemBinding {
  private final ConstraintLayout rootView;

  public final ImageView icon;

  public final SwitchCompat permissionSwitch;

  public final TextView description;

  public final TextView title;

  private PermissionItemBinding(ConstraintLayout rootView, ImageView icon,
      SwitchCompat permissionSwitch, TextView description, TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.permissionSwitch = permissionSwitch;
    this.description = description;
    this.title = title;
  }

  /**
   * parent must be non-null when attachToParent is true. It is passed with attachToRoot false so
   * it only supplies layout parameters, and attaching is done by addView.
   */
  public static PermissionItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PermissionItemBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block with its id.
    int id;
    // Children are checked in the order icon, switch, description, title; with several missing,
    // only the first in that order is reported.
    missingId: {
      id = R.id.ivPermissionIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, R.id.ivPermissionIcon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.switchPermission;
      SwitchCompat permissionSwitch = ViewBindings.findChildViewById(rootView, R.id.switchPermission);
      if (permissionSwitch == null) {
        break missingId;
      }

      id = R.id.tvPermissionDescription;
      TextView description = ViewBindings.findChildViewById(rootView, R.id.tvPermissionDescription);
      if (description == null) {
        break missingId;
      }

      id = R.id.tvPermissionTitle;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.tvPermissionTitle);
      if (title == null) {
        break missingId;
      }

      // The row's root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new PermissionItemBinding((ConstraintLayout) rootView, icon, permissionSwitch,
          description, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
