/*
 * Turns the fragment_notification_content layout into a binding that holds five child views: a
 * RelativeLayout of bottom controls, a back ImageButton, a RecyclerView, a search EditText and a
 * title TextView. Both inflate overloads end in bind, which looks the children up in declaration
 * order. bind then either builds the object through the private constructor or throws a
 * NullPointerException naming the first id it could not find. getRoot hands back the
 * ConstraintLayout that was bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class NotificationContentBinding {
  private final ConstraintLayout rootView;

  public final RelativeLayout bottomControls;

  public final ImageButton btnBack;

  public final RecyclerView contentList;

  public final EditText searchInput;

  public final TextView titleView;

  private NotificationContentBinding(ConstraintLayout rootView, RelativeLayout bottomControls,
      ImageButton btnBack, RecyclerView contentList, EditText searchInput, TextView titleView) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnBack = btnBack;
    this.contentList = contentList;
    this.searchInput = searchInput;
    this.titleView = titleView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root gets layout params that match it. It is
    // attached separately below, and only when attachToParent is true, in which case parent must
    // be non-null.
    View root = inflater.inflate(R.layout.fragment_notification_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationContentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the error.
    int id;
    missingId: {
      id = R.id.bottom_controls;
      RelativeLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.search;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null. The root cast still throws
      // ClassCastException if the layout's top view is not a ConstraintLayout.
      return new NotificationContentBinding((ConstraintLayout) rootView, bottomControls, btnBack,
          contentList, searchInput, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
