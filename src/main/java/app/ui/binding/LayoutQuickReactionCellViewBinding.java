/*
 * Binds the quick reaction cell layout, exposing its root as container and the reactions
 * LinearLayout found by id. bind casts the root first, then looks up R.id.reactions_ll and throws
 * a NullPointerException naming it if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class LayoutQuickReactionCellViewBinding {
  /**
   * Not exposed directly; container holds the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout reactionsLayout;

  private LayoutQuickReactionCellViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LinearLayout reactionsLayout) {
    this.rootView = rootView;
    this.container = container;
    this.reactionsLayout = reactionsLayout;
  }

  @NonNull
  public static LayoutQuickReactionCellViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the cell root; a true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_quick_reaction_cell_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutQuickReactionCellViewBinding bind(@NonNull View rootView) {
    // The cast comes before the lookup, so a root of another type throws ClassCastException before
    // reactions_ll is checked.
    ConstraintLayout container = (ConstraintLayout) rootView;

    // The lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.reactions_ll;
      LinearLayout reactionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (reactionsLayout == null) {
        break missingId;
      }

      return new LayoutQuickReactionCellViewBinding((ConstraintLayout) rootView, container,
          reactionsLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
