/*
 * Binds the notification history layout, R.layout.fragment_notification_history, to four typed
 * views: bottom controls, a notifications RecyclerView, a search EditText and a title. inflate
 * builds the tree and passes its root to bind. bind finds each view by ID in a fixed order and
 * creates the instance only when all four exist; otherwise it throws, naming the first ID that was
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class FragmentNotificationHistoryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final RecyclerView notificationsList;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView title;

  private FragmentNotificationHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull RecyclerView notificationsList,
      @NonNull EditText searchInput, @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.notificationsList = notificationsList;
    this.searchInput = searchInput;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually below. Passing true here would make the inflater return parent
    // instead of the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_notification_history, parent, false);
    // parent must be non-null on this branch, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the throw,
    // with id still set to the failed lookup.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.rv_notifications;
      RecyclerView notificationsList = ViewBindings.findChildViewById(rootView, id);
      if (notificationsList == null) {
        break missingId;
      }

      // This EditText is found under the ID search, while the other bindings here look theirs up
      // under et_search.
      id = R.id.search;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException after all four
      // lookups have passed.
      return new FragmentNotificationHistoryBinding((ConstraintLayout) rootView, bottomControls,
          notificationsList, searchInput, title);
    }
    // A tree lacking the title view, for instance, produces a message ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
