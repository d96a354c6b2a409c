/*
 * Gives typed access to the activity_receipt_group_users layout: a back button, a bottom
 * ConstraintLayout, a users RecyclerView and a section title inside a ConstraintLayout root.
 * inflate creates the tree detached, optionally attaches it to parent, and hands it to bind. bind
 * finds the four children in order and throws, naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

public final class ReceiptGroupUsersBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final RecyclerView usersList;

  @NonNull
  public final SectionTitle title;

  private ReceiptGroupUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ConstraintLayout bottomLayout,
      @NonNull RecyclerView usersList, @NonNull SectionTitle title) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomLayout = bottomLayout;
    this.usersList = usersList;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptGroupUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptGroupUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation makes root the layout's own top view, which bind needs; parent only
    // contributes layout parameters.
    View root = inflater.inflate(R.layout.activity_receipt_group_users, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptGroupUsersBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID first so a missing view can be reported by resource name.
    missingId: {
      id = R.id.btnBack;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      // bottomLayout is a child found by cl_bottom and is separate from the root, even though both
      // are ConstraintLayouts.
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.rv_users;
      RecyclerView usersList = ViewBindings.findChildViewById(rootView, id);
      if (usersList == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached once btnBack, cl_bottom, rv_users and st_title are all found; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ReceiptGroupUsersBinding((ConstraintLayout) rootView, backButton, bottomLayout,
          usersList, title);
    }
    // id holds the last ID tried; for example, a missing rv_users gives a message ending in its
    // resource name, and st_title is left unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
