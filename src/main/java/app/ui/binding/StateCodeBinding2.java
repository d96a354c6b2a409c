/*
 * Wraps the item_state_code layout, whose ConstraintLayout root holds one required TextView,
 * tv_state. inflate builds the tree, and bind resolves that view or throws naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class StateCodeBinding2 {
  private final ConstraintLayout rootView;

  public final TextView tvState;

  private StateCodeBinding2(ConstraintLayout rootView, TextView tvState) {
    this.rootView = rootView;
    this.tvState = tvState;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static StateCodeBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false and then adding manually keeps the returned view the item root
    // rather than the parent.
    View root = inflater.inflate(R.layout.item_state_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StateCodeBinding2 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a root of another type throws ClassCastException.
      return new StateCodeBinding2((ConstraintLayout) rootView, tvState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
