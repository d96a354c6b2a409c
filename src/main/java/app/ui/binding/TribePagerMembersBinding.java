/*
 * Binds the tribe members pager page: a members RecyclerView and a search EditText under a
 * ConstraintLayout root. inflate builds the layout and passes its root to bind. bind looks up
 * members, then search, and either returns an instance or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class TribePagerMembersBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView membersRecycler;

  @NonNull
  public final EditText searchEdit;

  private TribePagerMembersBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView membersRecycler, @NonNull EditText searchEdit) {
    this.rootView = rootView;
    this.membersRecycler = membersRecycler;
    this.searchEdit = searchEdit;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TribePagerMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is returned detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TribePagerMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tribe_pager_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TribePagerMembersBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.members;
      RecyclerView members = ViewBindings.findChildViewById(rootView, id);
      if (members == null) {
        break missingId;
      }

      // search is the same id constant that NotificationSubscribersBinding looks up; this lookup
      // stays within this rootView.
      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException.
      return new TribePagerMembersBinding((ConstraintLayout) rootView, members, search);
    }
    // If members is missing, search is never checked, so only members is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
