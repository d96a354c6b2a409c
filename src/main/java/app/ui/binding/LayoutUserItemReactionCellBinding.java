/*
 * Binds a reaction list cell: an avatar card wrapping an image, the reaction image, a name label
 * and a tap-to-remove label, inside a ConstraintLayout root. inflate creates the cell and passes
 * it to bind. bind resolves all five children by id and stops at the first absent one, throwing
 * with its resource name. Otherwise it returns the instance.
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

public final class LayoutUserItemReactionCellBinding {
  private final ConstraintLayout rootView;

  /**
   * Bound separately from avatarImage, so code can change the card container and the image inside
   * it independently.
   */
  public final CardView avatarCard;

  public final ImageView avatarImage;

  public final ImageView reactionImage;

  public final TextView nameLabel;

  public final TextView tapToRemoveLabel;

  private LayoutUserItemReactionCellBinding(ConstraintLayout rootView,
      CardView avatarCard, ImageView avatarImage,
      ImageView reactionImage, TextView nameLabel,
      TextView tapToRemoveLabel) {
    this.rootView = rootView;
    this.avatarCard = avatarCard;
    this.avatarImage = avatarImage;
    this.reactionImage = reactionImage;
    this.nameLabel = nameLabel;
    this.tapToRemoveLabel = tapToRemoveLabel;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static LayoutUserItemReactionCellBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. Attachment follows below, and only when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_user_item_reaction_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutUserItemReactionCellBinding bind(View rootView) {
    int id;
    // Lookups run in this order, and a break leaves id naming the failing one. For example, a
    // missing image_reaction stops the method before the two label lookups.
    missingId: {
      id = R.id.avatar_cv;
      CardView avatarCard = ViewBindings.findChildViewById(rootView, id);
      if (avatarCard == null) {
        break missingId;
      }

      id = R.id.avatar_iv;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.image_reaction;
      ImageView reactionImage = ViewBindings.findChildViewById(rootView, id);
      if (reactionImage == null) {
        break missingId;
      }

      id = R.id.name_label_reaction;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.tap_to_remove_label_reaction;
      TextView tapToRemoveLabel = ViewBindings.findChildViewById(rootView, id);
      if (tapToRemoveLabel == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups succeed. A non-ConstraintLayout root
      // passes every id check and then fails with ClassCastException.
      return new LayoutUserItemReactionCellBinding((ConstraintLayout) rootView, avatarCard,
          avatarImage, reactionImage, nameLabel, tapToRemoveLabel);
    }
    // The message ends with the package-qualified name of the first missing view, in the form
    // package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
