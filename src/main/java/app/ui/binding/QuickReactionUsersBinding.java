/*
 * Holds final references to the five child views of a dialog layout: a card, a back button, two
 * linear layouts and a user list, all under a ConstraintLayout root. Objects come only from bind,
 * reached directly or through inflate. Every field is non-null once an object exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class QuickReactionUsersBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the id all_cv. mainLayout, reactionsLayout and usersList likewise differ from their
   * ids, which are ll_main, ll_reactions and rv_users.
   */
  @NonNull
  public final CardView allCardView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final LinearLayout reactionsLayout;

  /**
   * A RecyclerView shows nothing until the caller gives it a layout manager and an adapter; this
   * class sets neither.
   */
  @NonNull
  public final RecyclerView usersList;

  private QuickReactionUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView allCardView, @NonNull ImageButton btnBack,
      @NonNull LinearLayout mainLayout, @NonNull LinearLayout reactionsLayout,
      @NonNull RecyclerView usersList) {
    this.rootView = rootView;
    this.allCardView = allCardView;
    this.btnBack = btnBack;
    this.mainLayout = mainLayout;
    this.reactionsLayout = reactionsLayout;
    this.usersList = usersList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickReactionUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickReactionUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but never attaches during inflation, so the
    // returned View is the layout's own root, which bind requires.
    View root = inflater.inflate(R.layout.dialog_quick_reaction_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickReactionUsersBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Stops at the first missing id among the five, in field order, and leaves id pointing at it
    // for the message below.
    missingId: {
      id = R.id.all_cv;
      CardView allCardView = ViewBindings.findChildViewById(rootView, id);
      if (allCardView == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.ll_main;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.ll_reactions;
      LinearLayout reactionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (reactionsLayout == null) {
        break missingId;
      }

      id = R.id.rv_users;
      RecyclerView usersList = ViewBindings.findChildViewById(rootView, id);
      if (usersList == null) {
        break missingId;
      }

      return new QuickReactionUsersBinding((ConstraintLayout) rootView, allCardView, btnBack,
          mainLayout, reactionsLayout, usersList);
    }
    // For example, if rv_users is absent but the other four are present, the message names the
    // rv_users id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
