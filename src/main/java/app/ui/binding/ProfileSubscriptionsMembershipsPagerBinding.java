/*
 * Binds a pager page whose root ConstraintLayout holds a RecyclerView and an empty-state TextView.
 * inflate creates the page, optionally attaches it to parent and passes it to bind. bind looks up
 * the list and then the empty text, returning a binding only when both are present and otherwise
 * throwing a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class ProfileSubscriptionsMembershipsPagerBinding {
  private final ConstraintLayout rootView;

  public final TextView emptyText;

  /**
   * The list and emptyText are both bound every time. Which one is visible is left to whoever uses
   * the binding.
   */
  public final RecyclerView subscriptionsList;

  /**
   * Constructor order is list first, then empty text, matching bind's lookups rather than the
   * field declarations.
   */
  private ProfileSubscriptionsMembershipsPagerBinding(ConstraintLayout rootView,
      RecyclerView subscriptionsList, TextView emptyText) {
    this.rootView = rootView;
    this.subscriptionsList = subscriptionsList;
    this.emptyText = emptyText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the page root has no container layout params and is left detached.
   */
  public static ProfileSubscriptionsMembershipsPagerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProfileSubscriptionsMembershipsPagerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the page root instead of parent, which keeps bind
    // searching the page's own tree.
    View root = inflater.inflate(R.layout.fragment_profile_subscriptions_memberships_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProfileSubscriptionsMembershipsPagerBinding bind(View rootView) {
    // id holds the view currently looked up, for the missing-view error.
    int id;
    // The list is checked first, so if both views are missing the error names
    // rv_subscriptions_memberships.
    missingId: {
      id = R.id.rv_subscriptions_memberships;
      RecyclerView subscriptionsList = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionsList == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the page root is not a ConstraintLayout.
      return new ProfileSubscriptionsMembershipsPagerBinding((ConstraintLayout) rootView,
          subscriptionsList, emptyText);
    }
    // Example: if the list exists but tv_empty does not, id holds R.id.tv_empty and the message
    // names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
