/*
 * Binds the notification subscribers screen: an all-subscribers label and SwitchCompat, bottom
 * controls, a subscriber RecyclerView, a search EditText and a title TextView, all under a
 * ConstraintLayout root. inflate builds the layout and hands its root to bind. bind resolves the
 * six ids in a fixed order and either returns a complete instance or throws, naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import androidx.viewbinding.ViewBindings;

public final class NotificationSubscribersBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allSubscribersLabel;

  @NonNull
  public final SwitchCompat allSubscribersSwitch;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final RecyclerView recyclerSubscribers;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final TextView titleText;

  private NotificationSubscribersBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allSubscribersLabel, @NonNull SwitchCompat allSubscribersSwitch,
      @NonNull BottomControls bottomControls, @NonNull RecyclerView recyclerSubscribers,
      @NonNull EditText searchEdit, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.allSubscribersLabel = allSubscribersLabel;
    this.allSubscribersSwitch = allSubscribersSwitch;
    this.bottomControls = bottomControls;
    this.recyclerSubscribers = recyclerSubscribers;
    this.searchEdit = searchEdit;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSubscribersBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSubscribersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached by the inflater, so the call returns the layout
    // root; addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.fragment_notification_subscribers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSubscribersBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The order only affects the error: if both all_subscribers_switch and rv_subscribers are
      // absent, the message names all_subscribers_switch.
      id = R.id.all_subscribers_label;
      TextView allSubscribersLabel = ViewBindings.findChildViewById(rootView, id);
      if (allSubscribersLabel == null) {
        break missingId;
      }

      id = R.id.all_subscribers_switch;
      SwitchCompat allSubscribersSwitch = ViewBindings.findChildViewById(rootView, id);
      if (allSubscribersSwitch == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.rv_subscribers;
      RecyclerView rvSubscribers = ViewBindings.findChildViewById(rootView, id);
      if (rvSubscribers == null) {
        break missingId;
      }

      // search and title are bare id names. R.id.search is the same constant
      // TribePagerMembersBinding uses. The error message names only the id, so the binding class
      // in the stack trace is what tells the layouts apart.
      id = R.id.search;
      // The lookup is scoped to rootView, so the shared id resolves to this layout's own EditText
      // even when another layout using the same id is on screen.
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // The found views are stored as searchEdit and titleText, so these field names do not match
      // the layout ids.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes last, after every id has been found.
      return new NotificationSubscribersBinding((ConstraintLayout) rootView, allSubscribersLabel,
          allSubscribersSwitch, bottomControls, rvSubscribers, search, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
