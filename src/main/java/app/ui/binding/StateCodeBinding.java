/*
 * Inflates the dialog_state_code layout and binds its bottom controls, search field, list and
 * title to final fields. inflate always builds the view detached, adds it to the parent only on
 * request, then hands it to bind; bind looks the views up in a fixed order and throws a
 * NullPointerException naming the first id that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class StateCodeBinding {
  private final LinearLayout rootView;

  public final BottomControls bottomControls;

  public final EditText etSearch;

  public final RecyclerView rvStates;

  public final SectionTitle stTitle;

  private StateCodeBinding(LinearLayout rootView, BottomControls bottomControls,
      EditText etSearch, RecyclerView rvStates, SectionTitle stTitle) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.etSearch = etSearch;
    this.rvStates = rvStates;
    this.stTitle = stTitle;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static StateCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static StateCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root, which bind needs,
    // instead of the parent.
    View root = inflater.inflate(R.layout.dialog_state_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StateCodeBinding bind(View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // A break leaves the block early and skips construction; for example, a missing rv_states
    // stops the search there and the error reports rv_states even if st_title is missing too.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_states;
      RecyclerView rvStates = ViewBindings.findChildViewById(rootView, id);
      if (rvStates == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
      if (stTitle == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so this binding fits only a layout whose root is a
      // LinearLayout; every field passed here has already been checked non-null.
      return new StateCodeBinding((LinearLayout) rootView, bottomControls, etSearch, rvStates,
          stTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
