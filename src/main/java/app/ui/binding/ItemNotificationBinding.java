/*
 * Binds the notification item layout. inflate builds the tree from the layout resource, optionally
 * adds it to a parent, and hands it to bind. bind finds six required children by ID and wraps them
 * together with the RelativeLayout root. Only the three-argument inflate exists here, so callers
 * must always supply the parent and the attach flag. The first absent view ends binding with a
 * NullPointerException, so a returned object never holds a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.CustomEmojiTextView;

import androidx.viewbinding.ViewBindings;

public final class ItemNotificationBinding {
  private final RelativeLayout rootView;

  public final Button btnNegative;

  public final Button btnPositive;

  public final CustomEmojiTextView description;

  public final ImageView imgNotificationType;

  public final TextView time;

  public final TextView title;

  private ItemNotificationBinding(RelativeLayout rootView, Button btnNegative,
      Button btnPositive, CustomEmojiTextView description,
      ImageView imgNotificationType, TextView time, TextView title) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.description = description;
    this.imgNotificationType = imgNotificationType;
    this.time = time;
    this.title = title;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemNotificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params from parent without
    // being added to it. addView below attaches the view only when asked, and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemNotificationBinding bind(View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Assigning id before each lookup keeps it pointing at the view just searched, so a break
      // leaves the failing ID for the error message. Views are checked in this order, so if
      // several are missing, only the first one here is reported.
      id = R.id.btn_negative;
      Button btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      Button btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.description;
      CustomEmojiTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.img_notification_type;
      ImageView imgNotificationType = ViewBindings.findChildViewById(rootView, id);
      if (imgNotificationType == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound tree's root is not a RelativeLayout.
      return new ItemNotificationBinding((RelativeLayout) rootView, btnNegative, btnPositive,
          description, imgNotificationType, time, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
