/*
 * Binds activity_select_transfer_type to typed references: a BottomControls, an EditText, a
 * RelativeLayout, a RecyclerView, a CustomSwitchGreen and a TextView. Both inflate methods create
 * the tree and pass it to bind. bind looks up the six ids in a fixed order and throws
 * NullPointerException naming the first missing one; otherwise it builds the binding with the root
 * cast to ConstraintLayout, which getRoot later returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.CustomSwitchGreen;

public final class SelectTransferTypeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RelativeLayout rlSearch;

  @NonNull
  public final RecyclerView rvButtons;

  /**
   * Typed as the project's CustomSwitchGreen; bind's assignment casts to it, so the view under
   * R.id.switch_direction must be of that class.
   */
  @NonNull
  public final CustomSwitchGreen switchDirection;

  @NonNull
  public final TextView tvNoGifts;

  /**
   * Private; only bind calls it, after all six lookups succeeded, so no field of an instance is
   * ever null.
   */
  private SelectTransferTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull EditText etSearch,
      @NonNull RelativeLayout rlSearch, @NonNull RecyclerView rvButtons,
      @NonNull CustomSwitchGreen switchDirection, @NonNull TextView tvNoGifts) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.etSearch = etSearch;
    this.rlSearch = rlSearch;
    this.rvButtons = rvButtons;
    this.switchDirection = switchDirection;
    this.tvNoGifts = tvNoGifts;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach.
   */
  @NonNull
  public static SelectTransferTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false so LayoutInflater returns this layout's root instead of parent; addView
   * then attaches it. If attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static SelectTransferTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_transfer_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated tree for this layout. The id variable always holds the id
   * currently being searched, which is what the message reports after a break.
   */
  @NonNull
  public static SelectTransferTypeBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rl_search;
      RelativeLayout rlSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.rv_buttons;
      RecyclerView rvButtons = ViewBindings.findChildViewById(rootView, id);
      if (rvButtons == null) {
        break missingId;
      }

      id = R.id.switch_direction;
      CustomSwitchGreen switchDirection = ViewBindings.findChildViewById(rootView, id);
      if (switchDirection == null) {
        break missingId;
      }

      id = R.id.tv_no_gifts;
      TextView tvNoGifts = ViewBindings.findChildViewById(rootView, id);
      if (tvNoGifts == null) {
        break missingId;
      }

      // Reached only when all six ids were found; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new SelectTransferTypeBinding((ConstraintLayout) rootView, bottomControls, etSearch,
          rlSearch, rvButtons, switchDirection, tvNoGifts);
    }
    // For example, if rv_buttons is absent, the message ends in id/rv_buttons, and
    // switch_direction and tv_no_gifts were never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
