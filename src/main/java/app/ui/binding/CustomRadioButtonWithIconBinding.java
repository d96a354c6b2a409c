/*
 * Binds the radio-button-with-icon layout, exposing its ConstraintLayout root and four child
 * views: two ImageViews, the RadioButton and a TextView. inflate requires a parent, builds the
 * layout against it and hands the root to bind. bind checks the four ids in order and either
 * returns a complete instance or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class CustomRadioButtonWithIconBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView labelIcon;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final ImageView radioButtonIcon;

  @NonNull
  public final TextView radioButtonText;

  private CustomRadioButtonWithIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView labelIcon, @NonNull RadioButton radioButton,
      @NonNull ImageView radioButtonIcon, @NonNull TextView radioButtonText) {
    this.rootView = rootView;
    this.labelIcon = labelIcon;
    this.radioButton = radioButton;
    this.radioButtonIcon = radioButtonIcon;
    this.radioButtonText = radioButtonText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists and parent is non-null, so the layout is always inflated
   * against a container, which supplies its layout params.
   */
  @NonNull
  public static CustomRadioButtonWithIconBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_custom_radio_button_with_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRadioButtonWithIconBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // ivLabelIcon and radioButtonImageView are both ImageViews, so swapping those two ids in the
      // layout would still bind without error, only into the other field.
      id = R.id.ivLabelIcon;
      ImageView ivLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLabelIcon == null) {
        break missingId;
      }

      id = R.id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.radioButtonImageView;
      ImageView radioButtonImageView = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonImageView == null) {
        break missingId;
      }

      id = R.id.radioButtonTextView;
      TextView radioButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonTextView == null) {
        break missingId;
      }

      return new CustomRadioButtonWithIconBinding((ConstraintLayout) rootView, ivLabelIcon,
          radioButton, radioButtonImageView, radioButtonTextView);
    }
    // Reached only through a break; the message names the first missing id in the order
    // ivLabelIcon, radioButton, radioButtonImageView, radioButtonTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
