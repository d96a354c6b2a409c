/*
 * Binds the payment user-selection layout: the root plus five child views, including a search
 * EditText and a RecyclerView, each found once by ID and kept in final public fields. inflate
 * creates the layout and passes its root to bind, which can also be used alone on a tree that
 * already exists. bind throws if any of the five IDs has no matching view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

import androidx.viewbinding.ViewBindings;

public final class ActivityPaymentSelectUserBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView rvUsers;

  @NonNull
  public final SectionTitle stSelected;

  @NonNull
  public final SectionTitle stTitle;

  private ActivityPaymentSelectUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull EditText etSearch,
      @NonNull RecyclerView rvUsers, @NonNull SectionTitle stSelected,
      @NonNull SectionTitle stTitle) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.etSearch = etSearch;
    this.rvUsers = rvUsers;
    this.stSelected = stSelected;
    this.stTitle = stTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentSelectUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentSelectUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, addView throws NullPointerException. The
    // lookups in bind run only after the view has been attached.
    View root = inflater.inflate(R.layout.activity_payment_select_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentSelectUserBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // Lookups go in a fixed order, bottom_controls first and st_title last. The first null one
    // breaks out here with id naming it, so only that ID is reported even if several are missing.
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

      id = R.id.rv_users;
      RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvUsers == null) {
        break missingId;
      }

      id = R.id.st_selected;
      SectionTitle stSelected = ViewBindings.findChildViewById(rootView, id);
      if (stSelected == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
      if (stTitle == null) {
        break missingId;
      }

      return new ActivityPaymentSelectUserBinding((ConstraintLayout) rootView, bottomControls,
          etSearch, rvUsers, stSelected, stTitle);
    }
    // getResourceName converts the ID left in id into its full resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
