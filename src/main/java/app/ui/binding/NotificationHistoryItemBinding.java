/*
 * Holds typed references to the views of one notification history item: the emoji-capable
 * description, the type icon, and the time and title texts. inflate creates the item layout and
 * passes its root to bind. bind finds the four children by id in a fixed order and returns a
 * holder only if all of them exist, otherwise it throws naming the missing id. getRoot then
 * returns the root that bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.CustomEmojiTextView;

public final class NotificationHistoryItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomEmojiTextView description;

  @NonNull
  public final ImageView imgNotificationType;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private NotificationHistoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomEmojiTextView description, @NonNull ImageView imgNotificationType,
      @NonNull TextView time, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.imgNotificationType = imgNotificationType;
    this.time = time;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the parent's layout params apply, then added once only
    // when attachToParent is true. A caller that also adds it itself would hit the framework error
    // for a child that already has a parent.
    View root = inflater.inflate(R.layout.item_notification_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationHistoryItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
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

      // The RelativeLayout cast happens only after all four lookups succeed. A root of another
      // type therefore passes every id check and then raises ClassCastException rather than the
      // missing-view exception.
      return new NotificationHistoryItemBinding((RelativeLayout) rootView, description,
          imgNotificationType, time, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
