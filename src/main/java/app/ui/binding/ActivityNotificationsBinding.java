/*
 * Binds the activity_notifications layout's five child views into final fields on one object.
 * inflate builds the view tree and always hands it to bind. bind looks each id up in turn and
 * throws a NullPointerException naming the first one that is absent; otherwise it casts the root
 * to ConstraintLayout and constructs the binding. Field names differ from the ids they come from:
 * for example, backButton holds btn_back and emptyNotificationsText holds tv_no_notifications.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class ActivityNotificationsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the bottom_controls id, which the other bindings type as BottomControls; here the
   * element must be a RelativeLayout or a subclass, or the lookup throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout bottomControlsLayout;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final RecyclerView notificationsList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView emptyNotificationsText;

  private ActivityNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottomControlsLayout, @NonNull ImageButton backButton,
      @NonNull RecyclerView notificationsList, @NonNull TextView titleText,
      @NonNull TextView emptyNotificationsText) {
    this.rootView = rootView;
    this.bottomControlsLayout = bottomControlsLayout;
    this.backButton = backButton;
    this.notificationsList = notificationsList;
    this.titleText = titleText;
    this.emptyNotificationsText = emptyNotificationsText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params, because attachToRoot is false and the inflated root
    // itself must reach bind. Attaching happens below, and a true attachToParent with a null
    // parent fails in addView.
    View root = inflater.inflate(R.layout.activity_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order matters only for reporting. If both btn_back and title are absent, id still
    // holds R.id.btn_back when the block is left, so only that one is named.
    missingId: {
      id = R.id.bottom_controls;
      RelativeLayout bottomControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlsLayout == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.rv_notifications;
      RecyclerView notificationsList = ViewBindings.findChildViewById(rootView, id);
      if (notificationsList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_no_notifications;
      TextView emptyNotificationsText = ViewBindings.findChildViewById(rootView, id);
      if (emptyNotificationsText == null) {
        break missingId;
      }

      // The root cast runs after all lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException even when every child exists.
      return new ActivityNotificationsBinding((ConstraintLayout) rootView, bottomControlsLayout,
          backButton, notificationsList, titleText, emptyNotificationsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
