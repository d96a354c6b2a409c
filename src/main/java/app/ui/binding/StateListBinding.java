/*
 * Binds the state list screen: bottom controls, a search EditText, a RecyclerView of states and a
 * SectionTitle, all under a ConstraintLayout root. inflate builds the layout and passes its root
 * to bind. bind checks the four ids in order and either returns a complete instance or throws,
 * naming the first missing id.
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
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;
import androidx.viewbinding.ViewBindings;

public final class StateListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final RecyclerView recyclerStates;

  @NonNull
  public final SectionTitle sectionTitle;

  private StateListBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull EditText searchEdit,
      @NonNull RecyclerView recyclerStates, @NonNull SectionTitle sectionTitle) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.searchEdit = searchEdit;
    this.recyclerStates = recyclerStates;
    this.sectionTitle = sectionTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root that bind expects, while a
    // non-null parent still shapes its layout params.
    View root = inflater.inflate(R.layout.activity_state_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StateListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // bottom_controls, et_search and st_title are also looked up by
      // BottomSheetRecyclerWithSearchBinding; each lookup only searches under the rootView it is
      // given.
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

      return new StateListBinding((ConstraintLayout) rootView, bottomControls, etSearch,
          rvStates, stTitle);
    }
    // For example, a layout lacking only rv_states leaves the block at the rv_states check, so
    // that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
