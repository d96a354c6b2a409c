/*
 * Binds view_transfer_type_button to five views: an inner ConstraintLayout with the id container,
 * a CardView, two ImageViews and a title TextView. inflate creates the tree from the layout, and
 * bind resolves the ids in order. The result is either a fully populated binding or a
 * NullPointerException carrying the first missing id's resource name. Callers use the tree through
 * the public child fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class TransferTypeButtonBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout container;

  public final CardView localIconCard;

  public final ImageView iconView;

  public final ImageView localView;

  public final TextView titleView;

  private TransferTypeButtonBinding(ConstraintLayout rootView, ConstraintLayout container,
      CardView localIconCard, ImageView iconView, ImageView localView, TextView titleView) {
    this.rootView = rootView;
    this.container = container;
    this.localIconCard = localIconCard;
    this.iconView = iconView;
    this.localView = localView;
    this.titleView = titleView;
  }

  @NonNull
  public static TransferTypeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent to the inflater makes the root's layout params suit that parent. With
    // attachToParent true, the root is then added to the parent, which must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.view_transfer_type_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferTypeButtonBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the error.
    int id;
    missingId: {
      // container is a separate view from the root. findChildViewById skips rootView itself, so
      // this id must belong to a descendant, even though the root is also a ConstraintLayout.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.cv_local_icon;
      CardView localIconCard = ViewBindings.findChildViewById(rootView, id);
      if (localIconCard == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.iv_local;
      ImageView localView = ViewBindings.findChildViewById(rootView, id);
      if (localView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new TransferTypeButtonBinding((ConstraintLayout) rootView, container, localIconCard,
          iconView, localView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
