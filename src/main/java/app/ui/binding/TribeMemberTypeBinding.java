/*
 * Gathers a back button, a RadioGroup, three RadioButtons and a state TextView from one layout
 * whose root is a ConstraintLayout. inflate builds the tree and passes its root to bind. bind
 * looks up the six children by id in a fixed order and returns the object only when all are found.
 * Otherwise it throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class TribeMemberTypeBinding {
  private final ConstraintLayout rootView;

  public final ImageButton backButton;

  public final RadioGroup radioGroup;

  public final RadioButton coOwnerRadio;

  public final RadioButton creatorRadio;

  public final RadioButton memberRadio;

  public final TextView stateText;

  private TribeMemberTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton coOwnerRadio, @NonNull RadioButton creatorRadio,
      @NonNull RadioButton memberRadio, @NonNull TextView stateText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.radioGroup = radioGroup;
    this.coOwnerRadio = coOwnerRadio;
    this.creatorRadio = creatorRadio;
    this.memberRadio = memberRadio;
    this.stateText = stateText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TribeMemberTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TribeMemberTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent, and parent only
    // supplies the root's layout params. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.bottom_sheet_tribe_member_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TribeMemberTypeBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // A break jumps past the return to the throw below, with id holding the failed id. Each radio
    // button is looked up by its own id, in the order co-owner, creator, member. If rb_creator is
    // absent, rb_member is never checked.
    missingId: {
      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rb_co_owner;
      RadioButton coOwnerRadio = ViewBindings.findChildViewById(rootView, id);
      if (coOwnerRadio == null) {
        break missingId;
      }

      id = R.id.rb_creator;
      RadioButton creatorRadio = ViewBindings.findChildViewById(rootView, id);
      if (creatorRadio == null) {
        break missingId;
      }

      id = R.id.rb_member;
      RadioButton memberRadio = ViewBindings.findChildViewById(rootView, id);
      if (memberRadio == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six lookups succeed.
      return new TribeMemberTypeBinding((ConstraintLayout) rootView, backButton, radioGroup,
          coOwnerRadio, creatorRadio, memberRadio, stateText);
    }
    // getResourceName turns the failed id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
