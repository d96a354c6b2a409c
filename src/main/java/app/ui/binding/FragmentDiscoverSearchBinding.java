/*
 * Binds the fragment_discover_search layout: a FrameLayout root holding a RecyclerView of search
 * results and a no-results text. inflate produces the tree and passes it to bind, which looks up
 * both children and throws if either is absent. A binding therefore always holds both views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class FragmentDiscoverSearchBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView searchResults;

  @NonNull
  public final TextView noResults;

  private FragmentDiscoverSearchBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView searchResults, @NonNull TextView noResults) {
    this.rootView = rootView;
    this.searchResults = searchResults;
    this.noResults = noResults;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoverSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as the inflated layout rather than parent; attachToParent true
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_discover_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoverSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID first so a missing view can be reported by resource name.
    missingId: {
      id = R.id.rv_discover_search;
      // rv_discover_search is checked first, so if both views are missing the error names it, not
      // tv_no_results.
      RecyclerView searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.tv_no_results;
      TextView noResults = ViewBindings.findChildViewById(rootView, id);
      if (noResults == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other view type throws ClassCastException.
      return new FragmentDiscoverSearchBinding((FrameLayout) rootView, searchResults, noResults);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
