/*
 * Binds the payment-group user selection layout to typed fields. The one-argument inflate
 * delegates to the three-argument form with no parent, which creates the view tree from its layout
 * resource and hands the root to bind. bind resolves eight required children by id in a fixed
 * order and stores them with the root, which getRoot returns. The first unresolved child stops
 * binding with a NullPointerException naming its resource, so a partially filled binding is never
 * returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitle;

public final class PaymentGroupSelectUsersBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView selectAllButton;

  /**
   * This is a nested ConstraintLayout found by id, distinct from the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final RecyclerView usersList;

  @NonNull
  public final SectionTitle selectedTitle;

  @NonNull
  public final SectionTitle titleSection;

  private PaymentGroupSelectUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull Button nextButton,
      @NonNull TextView selectAllButton, @NonNull ConstraintLayout bottomLayout,
      @NonNull EditText searchEdit, @NonNull RecyclerView usersList,
      @NonNull SectionTitle selectedTitle, @NonNull SectionTitle titleSection) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.selectAllButton = selectAllButton;
    this.bottomLayout = bottomLayout;
    this.searchEdit = searchEdit;
    this.usersList = usersList;
    this.selectedTitle = selectedTitle;
    this.titleSection = titleSection;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentGroupSelectUsersBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent-derived layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentGroupSelectUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater, so attachToParent true with
    // a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_payment_group_select_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentGroupSelectUsersBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      // id is assigned before each lookup so that, at any break, it names the view just searched.
      // For example, a layout lacking only rv_users leaves id as R.id.rv_users and the message
      // reports it.
      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.btn_back);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button nextButton = ViewBindings.findChildViewById(rootView, R.id.btn_next);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.btn_select_all;
      TextView selectAllButton = ViewBindings.findChildViewById(rootView, R.id.btn_select_all);
      if (selectAllButton == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, R.id.cl_bottom);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText searchEdit = ViewBindings.findChildViewById(rootView, R.id.et_search);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.rv_users;
      RecyclerView usersList = ViewBindings.findChildViewById(rootView, R.id.rv_users);
      if (usersList == null) {
        break missingId;
      }

      id = R.id.st_selected;
      SectionTitle selectedTitle = ViewBindings.findChildViewById(rootView, R.id.st_selected);
      if (selectedTitle == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle titleSection = ViewBindings.findChildViewById(rootView, R.id.st_title);
      if (titleSection == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a ConstraintLayout.
      // That check comes only after all eight lookups.
      return new PaymentGroupSelectUsersBinding((ConstraintLayout) rootView, backButton, nextButton,
          selectAllButton, bottomLayout, searchEdit, usersList, selectedTitle, titleSection);
    }
    // getResourceName maps the numeric id back to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
