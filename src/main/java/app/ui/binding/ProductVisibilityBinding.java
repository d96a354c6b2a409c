/*
 * Binds a visibility-selection screen: a radio group with community, public and tribe buttons, two
 * labels, a back button, a bottom control bar, a selection list and a no-tribes text. It also
 * holds the root, which doubles as the content layout. inflate builds the view tree and passes its
 * root to bind. bind resolves ten child ids in a fixed order and takes the content layout from the
 * root itself. It either returns a fully filled holder or throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class ProductVisibilityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bottomControls;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView publicPrivateLabel;

  @NonNull
  public final TextView selectLabel;

  /**
   * The group and its three buttons are separate references. Each button is found by its own id,
   * wherever it sits in the root's subtree.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton communityRadio;

  @NonNull
  public final RadioButton publicRadio;

  @NonNull
  public final RadioButton tribeRadio;

  /**
   * This is the same object as the root returned by getRoot. bind assigns the cast root here
   * instead of looking up an id.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView selectionList;

  @NonNull
  public final TextView noTribesText;

  private ProductVisibilityBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout bottomControls, @NonNull ImageButton backButton,
      @NonNull TextView publicPrivateLabel, @NonNull TextView selectLabel,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton communityRadio,
      @NonNull RadioButton publicRadio, @NonNull RadioButton tribeRadio,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView selectionList,
      @NonNull TextView noTribesText) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.backButton = backButton;
    this.publicPrivateLabel = publicPrivateLabel;
    this.selectLabel = selectLabel;
    this.radioGroup = radioGroup;
    this.communityRadio = communityRadio;
    this.publicRadio = publicRadio;
    this.tribeRadio = tribeRadio;
    this.contentLayout = contentLayout;
    this.selectionList = selectionList;
    this.noTribesText = noTribesText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductVisibilityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductVisibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout parameters. addView below does the attaching, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_product_visibility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductVisibilityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view leaves the block with that id set.
    int id;
    missingId: {
      id = R.id.bottom_controls;
      RelativeLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.label_public_private;
      TextView publicPrivateLabel = ViewBindings.findChildViewById(rootView, id);
      if (publicPrivateLabel == null) {
        break missingId;
      }

      id = R.id.label_select;
      TextView selectLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectLabel == null) {
        break missingId;
      }

      // Each radio button is required. For example, if rb_public is missing after rb_community was
      // found, the break leaves id at R.id.rb_public and the message names it.
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rb_community;
      RadioButton communityRadio = ViewBindings.findChildViewById(rootView, id);
      if (communityRadio == null) {
        break missingId;
      }

      id = R.id.rb_public;
      RadioButton publicRadio = ViewBindings.findChildViewById(rootView, id);
      if (publicRadio == null) {
        break missingId;
      }

      id = R.id.rb_tribe;
      RadioButton tribeRadio = ViewBindings.findChildViewById(rootView, id);
      if (tribeRadio == null) {
        break missingId;
      }

      // The content layout is taken from the root without a lookup. This cast sits before the last
      // two lookups, so a root that is not a ConstraintLayout throws ClassCastException even when
      // selection or tv_no_tribes is also missing.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.selection;
      RecyclerView selectionList = ViewBindings.findChildViewById(rootView, id);
      if (selectionList == null) {
        break missingId;
      }

      id = R.id.tv_no_tribes;
      TextView noTribesText = ViewBindings.findChildViewById(rootView, id);
      if (noTribesText == null) {
        break missingId;
      }

      return new ProductVisibilityBinding((ConstraintLayout) rootView, bottomControls, backButton,
          publicPrivateLabel, selectLabel, radioGroup, communityRadio, publicRadio, tribeRadio,
          contentLayout, selectionList, noTribesText);
    }
    // getResourceName converts the recorded numeric id into the resource's full name for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
