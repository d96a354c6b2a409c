/*
 * Keeps typed references to the fifteen child views of the activity_payment_setup layout. Among
 * them are a search EditText, two ImageViews, two HorizontalScrollViews, five LinearLayouts, a
 * RecyclerView, a NestedScrollView, two section titles and a controls bar. inflate builds the tree
 * and passes the root to bind, which resolves each child under the ConstraintLayout root in one
 * fixed order. bind either returns an instance with every field set or throws a
 * NullPointerException naming the first id it could not find, so callers never see a partially
 * bound screen.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

/**
 * Holds only view references and keeps no other state; each instance covers the one view tree
 * passed to bind.
 */
public final class PaymentSetupBinding {
  /**
   * Kept private and returned by getRoot, so callers get the root as a ConstraintLayout without
   * reaching the field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ImageView btnClearSearch;

  @NonNull
  public final ImageView btnScanQr;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final HorizontalScrollView hsvSelectedPeople;

  @NonNull
  public final HorizontalScrollView hsvTransferTypes;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final LinearLayout llEnterPhoneNumber;

  @NonNull
  public final LinearLayout llSelectedPeople;

  @NonNull
  public final LinearLayout llSelectedPeopleList;

  @NonNull
  public final LinearLayout llTransferTypes;

  @NonNull
  public final RecyclerView rvContacts;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SectionTitle stSelectContacts;

  @NonNull
  public final SectionTitle stSelectedPeople;

  private PaymentSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ImageView btnClearSearch,
      @NonNull ImageView btnScanQr, @NonNull EditText etSearch,
      @NonNull HorizontalScrollView hsvSelectedPeople,
      @NonNull HorizontalScrollView hsvTransferTypes, @NonNull LinearLayout layoutSearch,
      @NonNull LinearLayout llEnterPhoneNumber, @NonNull LinearLayout llSelectedPeople,
      @NonNull LinearLayout llSelectedPeopleList, @NonNull LinearLayout llTransferTypes,
      @NonNull RecyclerView rvContacts, @NonNull NestedScrollView scrollView,
      @NonNull SectionTitle stSelectContacts, @NonNull SectionTitle stSelectedPeople) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnClearSearch = btnClearSearch;
    this.btnScanQr = btnScanQr;
    this.etSearch = etSearch;
    this.hsvSelectedPeople = hsvSelectedPeople;
    this.hsvTransferTypes = hsvTransferTypes;
    this.layoutSearch = layoutSearch;
    this.llEnterPhoneNumber = llEnterPhoneNumber;
    this.llSelectedPeople = llSelectedPeople;
    this.llSelectedPeopleList = llSelectedPeopleList;
    this.llTransferTypes = llTransferTypes;
    this.rvContacts = rvContacts;
    this.scrollView = scrollView;
    this.stSelectContacts = stSelectContacts;
    this.stSelectedPeople = stSelectedPeople;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: with no parent, the root has no parent layout params and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would return the parent, so this passes false and attaches
    // by hand; a non-null parent still lets the inflater build layout params for the
    // ConstraintLayout root.
    View root = inflater.inflate(R.layout.activity_payment_setup, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root whether or not it was attached, so its lookups see the same
    // subtree either way.
    return bind(root);
  }

  @NonNull
  public static PaymentSetupBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Fifteen lookups run in the order of the fields, and a miss breaks out at once. For example,
    // if rv_contacts is missing, the eleven ids before it were found and id equals rv_contacts.
    // scroll_view and the two section titles are then not checked.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_clear_search;
      ImageView btnClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = R.id.btn_scan_qr;
      ImageView btnScanQr = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQr == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.hsv_selected_people;
      HorizontalScrollView hsvSelectedPeople = ViewBindings.findChildViewById(rootView, id);
      if (hsvSelectedPeople == null) {
        break missingId;
      }

      id = R.id.hsv_transfer_types;
      HorizontalScrollView hsvTransferTypes = ViewBindings.findChildViewById(rootView, id);
      if (hsvTransferTypes == null) {
        break missingId;
      }

      id = R.id.layout_search;
      LinearLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.ll_enter_phone_number;
      LinearLayout llEnterPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (llEnterPhoneNumber == null) {
        break missingId;
      }

      id = R.id.ll_selected_people;
      LinearLayout llSelectedPeople = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedPeople == null) {
        break missingId;
      }

      id = R.id.ll_selected_people_list;
      LinearLayout llSelectedPeopleList = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedPeopleList == null) {
        break missingId;
      }

      id = R.id.ll_transfer_types;
      LinearLayout llTransferTypes = ViewBindings.findChildViewById(rootView, id);
      if (llTransferTypes == null) {
        break missingId;
      }

      id = R.id.rv_contacts;
      // Each typed variable takes whatever findChildViewById returns; a view of another class
      // under this id ends in ClassCastException at the assignment, not in the missing-view path.
      RecyclerView rvContacts = ViewBindings.findChildViewById(rootView, id);
      if (rvContacts == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.st_select_contacts;
      SectionTitle stSelectContacts = ViewBindings.findChildViewById(rootView, id);
      if (stSelectContacts == null) {
        break missingId;
      }

      id = R.id.st_selected_people;
      SectionTitle stSelectedPeople = ViewBindings.findChildViewById(rootView, id);
      if (stSelectedPeople == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches field order; the root
      // cast throws ClassCastException unless the root is a ConstraintLayout.
      return new PaymentSetupBinding((ConstraintLayout) rootView, bottomControls, btnClearSearch,
          btnScanQr, etSearch, hsvSelectedPeople, hsvTransferTypes, layoutSearch, llEnterPhoneNumber,
          llSelectedPeople, llSelectedPeopleList, llTransferTypes, rvContacts, scrollView,
          stSelectContacts, stSelectedPeople);
    }
    // getResourceName yields a name such as package:id/rv_contacts, which the message appends
    // after its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced; callers
    // catching it find the resource name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
