/*
 * Holds typed references to the views of the contact-info-with-back-button layout, so callers need
 * not look them up by id. inflate builds the view tree and hands its root to bind. bind finds each
 * required child in a fixed order and either returns a filled holder or throws, naming the first
 * id it could not find. The constructor is private and every field is final, so a holder can only
 * come from bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundImageView;

public final class ContactInfoBinding {
  /**
   * The inflated top-level view, cast to ConstraintLayout in bind and exposed only through
   * getRoot.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout clContact;

  public final ImageView ivFlag;

  public final RoundImageView ivProfilePicture;

  public final LinearLayout llFlagNumber;

  public final ImageView topBarArrow;

  public final TextView tvContactName;

  public final TextView tvNumber;

  private ContactInfoBinding(ConstraintLayout rootView, ConstraintLayout clContact,
      ImageView ivFlag, RoundImageView ivProfilePicture, LinearLayout llFlagNumber,
      ImageView topBarArrow, TextView tvContactName, TextView tvNumber) {
    this.rootView = rootView;
    this.clContact = clContact;
    this.ivFlag = ivFlag;
    this.ivProfilePicture = ivProfilePicture;
    this.llFlagNumber = llFlagNumber;
    this.topBarArrow = topBarArrow;
    this.tvContactName = tvContactName;
    this.tvNumber = tvNumber;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ContactInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach forced to false, so the parent only supplies layout params. The real
    // attach happens below; with attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_contact_info_with_back_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ContactInfoBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the absent view.
    // For example, a layout lacking tvNumber passes six checks, breaks with id equal to
    // R.id.tvNumber, and the message names that resource.
    missingId: {
      id = R.id.clContact;
      ConstraintLayout clContact = ViewBindings.findChildViewById(rootView, id);
      if (clContact == null) {
        break missingId;
      }

      id = R.id.ivFlag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.ivProfilePicture;
      RoundImageView ivProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePicture == null) {
        break missingId;
      }

      id = R.id.llFlagNumber;
      LinearLayout llFlagNumber = ViewBindings.findChildViewById(rootView, id);
      if (llFlagNumber == null) {
        break missingId;
      }

      id = R.id.topBarArrow;
      ImageView topBarArrow = ViewBindings.findChildViewById(rootView, id);
      if (topBarArrow == null) {
        break missingId;
      }

      id = R.id.tvContactName;
      TextView tvContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvContactName == null) {
        break missingId;
      }

      id = R.id.tvNumber;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ContactInfoBinding((ConstraintLayout) rootView, clContact, ivFlag, ivProfilePicture, llFlagNumber, topBarArrow, tvContactName, tvNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
