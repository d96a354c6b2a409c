/*
 * Wraps R.layout.dialog_transfer_unavailable, whose ConstraintLayout root holds bottom controls, a
 * horizontal scroll view, a LinearLayout, a section title and a text view. The inflate overloads
 * build the view tree and delegate to bind. bind resolves the five child views in order and
 * constructs the binding only if all are present. Otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class TransferUnavailableDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final HorizontalScrollView hsvContacts;

  /**
   * The binding holds only this container; it adds no child views to it.
   */
  @NonNull
  public final LinearLayout llContactList;

  @NonNull
  public final SectionTitle stTitle;

  @NonNull
  public final TextView tvInfo;

  private TransferUnavailableDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull HorizontalScrollView hsvContacts,
      @NonNull LinearLayout llContactList, @NonNull SectionTitle stTitle,
      @NonNull TextView tvInfo) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.hsvContacts = hsvContacts;
    this.llContactList = llContactList;
    this.stTitle = stTitle;
    this.tvInfo = tvInfo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransferUnavailableDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate with a null parent and no attaching, so no parent layout parameters
    // are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferUnavailableDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value the layout root that bind expects. Attaching
    // is done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_transfer_unavailable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferUnavailableDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break from this block leaves id on the failed view for
    // the message below.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.hsv_contacts;
      HorizontalScrollView hsvContacts = ViewBindings.findChildViewById(rootView, id);
      if (hsvContacts == null) {
        break missingId;
      }

      id = R.id.ll_contact_list;
      LinearLayout llContactList = ViewBindings.findChildViewById(rootView, id);
      if (llContactList == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle stTitle = ViewBindings.findChildViewById(rootView, id);
      if (stTitle == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      // All five views resolved. The root is cast to ConstraintLayout, which fails with
      // ClassCastException for any other root type.
      return new TransferUnavailableDialogBinding((ConstraintLayout) rootView, bottomControls,
          hsvContacts, llContactList, stTitle, tvInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
