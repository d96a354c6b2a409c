/*
 * Wraps a search bar layout. bind takes the root as the container, then looks up the down button,
 * the label and the up button by id, and throws for the first one missing. inflate creates the
 * view from a layout and routes it through the same bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class SearchChatLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object as rootView and is the public way to reach the root from this class.
   */
  @NonNull
  public final ConstraintLayout searchContainer;

  @NonNull
  public final ImageButton searchDownButton;

  @NonNull
  public final TextView searchLabel;

  @NonNull
  public final ImageButton searchUpButton;

  private SearchChatLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout searchContainer, @NonNull ImageButton searchDownButton,
      @NonNull TextView searchLabel, @NonNull ImageButton searchUpButton) {
    this.rootView = rootView;
    this.searchContainer = searchContainer;
    this.searchDownButton = searchDownButton;
    this.searchLabel = searchLabel;
    this.searchUpButton = searchUpButton;
  }

  /**
   * The inflater never attaches. A true attachToParent adds the view by hand and so requires a
   * non-null parent.
   */
  @NonNull
  public static SearchChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_search_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchChatLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is the root cast directly, since the child lookup never matches the root
      // itself. A root that is not a ConstraintLayout therefore fails with ClassCastException
      // before any id is searched, and search_down_button is the first id that can be reported.
      ConstraintLayout searchContainer = (ConstraintLayout) rootView;

      id = R.id.search_down_button;
      ImageButton searchDownButton = ViewBindings.findChildViewById(rootView, id);
      if (searchDownButton == null) {
        break missingId;
      }

      id = R.id.search_label;
      TextView searchLabel = ViewBindings.findChildViewById(rootView, id);
      if (searchLabel == null) {
        break missingId;
      }

      id = R.id.search_up_button;
      ImageButton searchUpButton = ViewBindings.findChildViewById(rootView, id);
      if (searchUpButton == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null views.
      return new SearchChatLayoutBinding((ConstraintLayout) rootView, searchContainer,
          searchDownButton, searchLabel, searchUpButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
