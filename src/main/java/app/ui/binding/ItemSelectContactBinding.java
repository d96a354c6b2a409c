/*
 * Binds a contact selection row to typed fields: avatar, arrow, radio button and full name, inside
 * a ConstraintLayout root. inflate creates the row and calls bind. bind resolves the four children
 * in order and throws with the resource name of the first missing one. When all four resolve, it
 * returns an instance holding them together with the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundImageView;

import androidx.viewbinding.ViewBindings;

public final class ItemSelectContactBinding {
  private final ConstraintLayout rootView;

  public final ImageView arrowImage;

  public final RoundImageView avatarImage;

  /**
   * Holds the root view itself, cast in bind, so it and getRoot return the same object.
   */
  public final ConstraintLayout container;

  public final TextView fullNameText;

  public final RadioButton radioButton;

  /**
   * The parameter order, avatar before arrow, must match the call in bind. The two image
   * parameters differ in type, but container and the root share one type and could be swapped
   * unnoticed.
   */
  private ItemSelectContactBinding(ConstraintLayout rootView,
      RoundImageView avatarImage, ImageView arrowImage,
      ConstraintLayout container, RadioButton radioButton,
      TextView fullNameText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.arrowImage = arrowImage;
    this.container = container;
    this.radioButton = radioButton;
    this.fullNameText = fullNameText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemSelectContactBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to compute layout parameters. Attaching it with a null parent
    // would throw on the addView call.
    View root = inflater.inflate(R.layout.item_select_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemSelectContactBinding bind(View rootView) {
    int id;
    // A null lookup breaks out with id still naming that view. For example, a row without
    // tv_user_full_name reaches the throw with id equal to R.id.tv_user_full_name.
    missingId: {
      id = R.id.img_profile;
      RoundImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      // The root is cast here without an id check, so a root of another class throws
      // ClassCastException at this point.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.tv_user_full_name;
      TextView fullNameText = ViewBindings.findChildViewById(rootView, id);
      if (fullNameText == null) {
        break missingId;
      }

      return new ItemSelectContactBinding((ConstraintLayout) rootView, avatarImage, arrowImage,
          container, radioButton, fullNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
