/*
 * Wraps the bottom-sheet layout with a search row, a list and bottom controls, giving typed,
 * non-null references to six child views plus the LinearLayout root. Callers either call inflate,
 * which builds the layout and passes the new root to bind, or call bind on a view tree they
 * already have. bind resolves each required id in a fixed order and either returns a fully
 * populated instance or throws, so an instance never holds a missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;
import androidx.viewbinding.ViewBindings;

public final class BottomSheetRecyclerWithSearchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final RecyclerView itemsRecycler;

  @NonNull
  public final SectionTitle sectionTitle;

  private BottomSheetRecyclerWithSearchBinding(@NonNull LinearLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull TextView cancelButton,
      @NonNull EditText searchEdit, @NonNull LinearLayout searchLayout,
      @NonNull RecyclerView itemsRecycler, @NonNull SectionTitle sectionTitle) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.cancelButton = cancelButton;
    this.searchEdit = searchEdit;
    this.searchLayout = searchLayout;
    this.itemsRecycler = itemsRecycler;
    this.sectionTitle = sectionTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRecyclerWithSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRecyclerWithSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the call returns the layout's own root, which
    // bind needs, while a non-null parent still supplies its layout params; addView then attaches
    // it only when asked.
    View root = inflater.inflate(R.layout.bottom_sheet_recycler_with_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRecyclerWithSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups run in this order, so if both btn_cancel and st_title are absent the exception names
    // btn_cancel.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.layout_search;
      LinearLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
      if (stTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type raises
      // ClassCastException instead of the missing-view error.
      return new BottomSheetRecyclerWithSearchBinding((LinearLayout) rootView, bottomControls,
          btnCancel, etSearch, layoutSearch, rvItems, stTitle);
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
