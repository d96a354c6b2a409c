/*
 * Binds the tribe info bottom sheet layout to typed fields. Either inflate overload creates the
 * view tree from its layout resource and hands the root to bind. bind resolves six required
 * children by id and stores them with the root that getRoot returns. The first child that cannot
 * be found stops binding with a NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class TribeInfoSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView coOwnerInfo;

  @NonNull
  public final TextView creatorInfo;

  @NonNull
  public final TextView memberInfo;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView memberTypesInfo;

  private TribeInfoSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull TextView coOwnerInfo,
      @NonNull TextView creatorInfo, @NonNull TextView memberInfo, @NonNull TextView title,
      @NonNull TextView memberTypesInfo) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.coOwnerInfo = coOwnerInfo;
    this.creatorInfo = creatorInfo;
    this.memberInfo = memberInfo;
    this.title = title;
    this.memberTypesInfo = memberTypesInfo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TribeInfoSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TribeInfoSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens through addView, not the inflater. attachToParent true therefore requires
    // a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_tribe_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TribeInfoSheetBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      // Lookups stop at the first null. For example, with btn_back and co_owner_info found but
      // creator_info absent, id is R.id.creator_info at the break and the three later views are
      // never searched.
      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.btn_back);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.co_owner_info;
      TextView coOwnerInfo = ViewBindings.findChildViewById(rootView, R.id.co_owner_info);
      if (coOwnerInfo == null) {
        break missingId;
      }

      id = R.id.creator_info;
      TextView creatorInfo = ViewBindings.findChildViewById(rootView, R.id.creator_info);
      if (creatorInfo == null) {
        break missingId;
      }

      id = R.id.member_info;
      TextView memberInfo = ViewBindings.findChildViewById(rootView, R.id.member_info);
      if (memberInfo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.tribe_member_types_info;
      TextView memberTypesInfo = ViewBindings.findChildViewById(rootView, R.id.tribe_member_types_info);
      if (memberTypesInfo == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when it is not a ConstraintLayout. This is
      // checked only after all six lookups succeed.
      return new TribeInfoSheetBinding((ConstraintLayout) rootView, backButton, coOwnerInfo,
          creatorInfo, memberInfo, title, memberTypesInfo);
    }
    // getResourceName maps the numeric id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
