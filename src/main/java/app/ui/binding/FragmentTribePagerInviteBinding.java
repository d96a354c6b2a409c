/*
 * Binds the tribe invite pager page, R.layout.fragment_tribe_pager_invite, to two RecyclerViews
 * and two TextViews: one list with its label, a pending count, and a second list. inflate creates
 * the tree and hands its root to bind. bind looks up the four IDs in order and builds the
 * instance, throwing at the first one it cannot find. Unlike most layouts bound here, this one has
 * no bottom controls.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class FragmentTribePagerInviteBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Uses a different ID from selectedContactsList, so the two lists are separate views even though
   * both are RecyclerViews.
   */
  @NonNull
  public final RecyclerView contactsList;

  @NonNull
  public final TextView contactsLabel;

  @NonNull
  public final TextView pendingCount;

  @NonNull
  public final RecyclerView selectedContactsList;

  private FragmentTribePagerInviteBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contactsList, @NonNull TextView contactsLabel,
      @NonNull TextView pendingCount, @NonNull RecyclerView selectedContactsList) {
    this.rootView = rootView;
    this.contactsList = contactsList;
    this.contactsLabel = contactsLabel;
    this.pendingCount = pendingCount;
    this.selectedContactsList = selectedContactsList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTribePagerInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTribePagerInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the layout root requires the false flag. A true attachToParent with a null parent
    // makes the next line throw.
    View root = inflater.inflate(R.layout.fragment_tribe_pager_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTribePagerInviteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first absent view. If both contacts and pending_count are missing, only
    // contacts is reported.
    missingId: {
      id = R.id.contacts;
      RecyclerView contactsList = ViewBindings.findChildViewById(rootView, id);
      if (contactsList == null) {
        break missingId;
      }

      id = R.id.contacts_label;
      TextView contactsLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactsLabel == null) {
        break missingId;
      }

      id = R.id.pending_count;
      TextView pendingCount = ViewBindings.findChildViewById(rootView, id);
      if (pendingCount == null) {
        break missingId;
      }

      id = R.id.selected_contacts;
      RecyclerView selectedContactsList = ViewBindings.findChildViewById(rootView, id);
      if (selectedContactsList == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new FragmentTribePagerInviteBinding((ConstraintLayout) rootView, contactsList,
          contactsLabel, pendingCount, selectedContactsList);
    }
    // The stored ID becomes a package:type/name string, so the message names the exact view that
    // is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
