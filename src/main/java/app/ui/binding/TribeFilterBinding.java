/*
 * Inflates the bottom_sheet_tribe_filter layout and binds its controls, radio group, radio buttons
 * and state label to final fields. inflate builds a detached view, adds it to the parent only when
 * asked, then calls bind, which resolves ids in a fixed order and throws a NullPointerException
 * naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class TribeFilterBinding {
  private final ConstraintLayout rootView;

  public final BottomControls bottomControls;

  public final RadioGroup radioGroup;

  /**
   * The radio buttons are looked up from the root view, not through radioGroup, so each field is
   * filled wherever the button sits below the root.
   */
  public final RadioButton rbAll;

  public final RadioButton rbCreated;

  public final RadioButton rbJoined;

  public final TextView tvState;

  private TribeFilterBinding(ConstraintLayout rootView,
      BottomControls bottomControls, RadioGroup radioGroup,
      RadioButton rbAll, RadioButton rbCreated, RadioButton rbJoined,
      TextView tvState) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.radioGroup = radioGroup;
    this.rbAll = rbAll;
    this.rbCreated = rbCreated;
    this.rbJoined = rbJoined;
    this.tvState = tvState;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TribeFilterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TribeFilterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the sheet's own root; attaching, if
    // requested, is done by addView on the next lines.
    View root = inflater.inflate(R.layout.bottom_sheet_tribe_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TribeFilterBinding bind(View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // A break here skips the return and falls to the error path with id set to the lookup that
    // failed.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rb_all;
      RadioButton rbAll = ViewBindings.findChildViewById(rootView, id);
      if (rbAll == null) {
        break missingId;
      }

      id = R.id.rb_created;
      RadioButton rbCreated = ViewBindings.findChildViewById(rootView, id);
      if (rbCreated == null) {
        break missingId;
      }

      id = R.id.rb_joined;
      RadioButton rbJoined = ViewBindings.findChildViewById(rootView, id);
      if (rbJoined == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // Reached only when every view was found; the root is cast to ConstraintLayout and a
      // different root type throws ClassCastException.
      return new TribeFilterBinding((ConstraintLayout) rootView, bottomControls, radioGroup, rbAll,
          rbCreated, rbJoined, tvState);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
