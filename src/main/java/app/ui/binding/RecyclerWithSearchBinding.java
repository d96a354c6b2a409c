/*
 * Wraps a LinearLayout-rooted layout that pairs a search input with a list, a section title and a
 * bottom control bar, giving typed references to each. inflate builds the view tree and passes it
 * to bind. bind finds the four children in order and returns the holder only if all of them exist.
 * Otherwise it throws a NullPointerException that names the first id that was absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class RecyclerWithSearchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final SectionTitle sectionTitle;

  private RecyclerWithSearchBinding(@NonNull LinearLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull EditText searchInput,
      @NonNull RecyclerView itemsList, @NonNull SectionTitle sectionTitle) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.searchInput = searchInput;
    this.itemsList = itemsList;
    this.sectionTitle = sectionTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerWithSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerWithSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_recycler_with_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerWithSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view leaves the block with that id set.
    int id;
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // For example, if bottom_controls and et_search resolve but rv_items is absent, the break
      // leaves id at R.id.rv_items for the message.
      id = R.id.rv_items;
      RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four lookups pass, and it throws
      // ClassCastException for another root type.
      return new RecyclerWithSearchBinding((LinearLayout) rootView, bottomControls, searchInput,
          itemsList, sectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
