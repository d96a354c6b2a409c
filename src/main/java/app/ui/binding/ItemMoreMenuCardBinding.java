/*
 * Binds a ConstraintLayout-rooted card with a background view, an icon, a title and an extra plain
 * View. Callers use the three-argument inflate, which inflates detached, optionally attaches to
 * parent and hands the root to bind. bind resolves the four children by ID in order and throws
 * with the resource name of the first one missing.
 */
package app.ui.binding;

import com.beldetix.flom.messenger.R;

/**
 * A class for binding R.layout.item_more_menu_card layout resource file.
 */
public final class ItemMoreMenuCardBinding {
  /**
   * Held apart from the public views; it is the cast layout root that getRoot returns and is
   * never looked up by ID.
   */
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * The {@code background} view.
   */
  public final android.view.View background;

  /**
   * The {@code iv_icon} view.
   */
  public final android.widget.ImageView icon;

  /**
   * The {@code tv_title} view.
   */
  public final android.widget.TextView title;

  /**
   * The {@code unread_notifications} view.
   */
  public final android.view.View unreadNotifications;

  private ItemMoreMenuCardBinding(androidx.constraintlayout.widget.ConstraintLayout rootView,
      android.view.View background, android.widget.ImageView icon, android.widget.TextView title,
      android.view.View unreadNotifications) {
    this.rootView = rootView;
    this.background = background;
    this.icon = icon;
    this.title = title;
    this.unreadNotifications = unreadNotifications;
  }

  @androidx.annotation.NonNull
  public static ItemMoreMenuCardBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // Every lookup first stores its ID in id, so after a break the code below reports exactly the
    // child that was null. If only unread_notifications is missing, for example, the message names
    // unread_notifications.
    missingId: {
      id = R.id.background;
      android.view.View background = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      android.widget.ImageView icon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      android.widget.TextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.unread_notifications;
      android.view.View unreadNotifications = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (unreadNotifications == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all four lookups pass. A root of another type
      // throws ClassCastException.
      return new ItemMoreMenuCardBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, background, icon,
          title, unreadNotifications);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static ItemMoreMenuCardBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // Passing parent gives correct layout params without attaching. attachToParent true requires a
    // non-null parent for addView.
    android.view.View root = inflater.inflate(R.layout.item_more_menu_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns the root cast in bind, the same object that was passed to it.
   */
  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }
}
