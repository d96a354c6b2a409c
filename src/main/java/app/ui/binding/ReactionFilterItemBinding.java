/*
 * Binds the reaction filter item layout. inflate creates the tree, and bind looks up three
 * children by ID, then also exposes the root itself as rootLayout. There is no getRoot here; the
 * root ConstraintLayout is reachable through rootLayout. A missing child ends binding with a
 * NullPointerException naming the first absent ID, checked in the order count_label,
 * item_reaction_cv, iv_reaction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class ReactionFilterItemBinding {
  private final ConstraintLayout rootView;

  public final TextView countLabel;

  public final CardView itemReactionCv;

  public final ImageView ivReaction;

  public final ConstraintLayout rootLayout;

  private ReactionFilterItemBinding(ConstraintLayout rootView,
      TextView countLabel, CardView itemReactionCv, ImageView ivReaction,
      ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.countLabel = countLabel;
    this.itemReactionCv = itemReactionCv;
    this.ivReaction = ivReaction;
    this.rootLayout = rootLayout;
  }

  public static ReactionFilterItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attachToRoot stays false. Only addView attaches the
    // view, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_item_reaction_in_users_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ReactionFilterItemBinding bind(View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.count_label;
      TextView countLabel = ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.item_reaction_cv;
      CardView itemReactionCv = ViewBindings.findChildViewById(rootView, id);
      if (itemReactionCv == null) {
        break missingId;
      }

      id = R.id.iv_reaction;
      ImageView ivReaction = ViewBindings.findChildViewById(rootView, id);
      if (ivReaction == null) {
        break missingId;
      }

      // rootLayout is the root itself, not a descendant, so it needs no lookup and cannot be
      // missing. The cast throws ClassCastException if the root is not a ConstraintLayout. Once
      // built, rootView and rootLayout refer to the same object.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new ReactionFilterItemBinding((ConstraintLayout) rootView, countLabel, itemReactionCv,
          ivReaction, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
