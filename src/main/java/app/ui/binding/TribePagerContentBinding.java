/*
 * Binds fragment_tribe_pager_content_list to a RecyclerView, a list_empty TextView and a search
 * EditText under a ConstraintLayout root. Either inflate overload ends in bind, which checks the
 * three ids in order and stops at the first absent one. getRoot returns the bound root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class TribePagerContentBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView contentList;

  public final TextView listEmpty;

  public final EditText searchInput;

  private TribePagerContentBinding(ConstraintLayout rootView, RecyclerView contentList,
      TextView listEmpty, EditText searchInput) {
    this.rootView = rootView;
    this.contentList = contentList;
    this.listEmpty = listEmpty;
    this.searchInput = searchInput;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TribePagerContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: the root gets no container layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TribePagerContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tribe_pager_content_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TribePagerContentBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the error.
    int id;
    missingId: {
      id = R.id.content_list;
      RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
      if (contentList == null) {
        break missingId;
      }

      id = R.id.list_empty;
      TextView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      // NotificationContentBinding also looks up the id search. Lookups only match beneath the
      // given root, so the two layouts can share this id without picking up each other's views.
      id = R.id.search;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      return new TribePagerContentBinding((ConstraintLayout) rootView, contentList, listEmpty,
          searchInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
