/*
 * Binds a user row to its profile image, three text views and its root, which is also exposed as
 * containerLayout. bind resolves the children by id in order and stops at the first absent one
 * with a NullPointerException naming it. inflate produces the view from a layout and hands it to
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundImageView;

public final class SelectUserViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundImageView profileImage;

  /**
   * Same object as rootView, so getRoot and this field return one view.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final TextView phoneNumberText;

  @NonNull
  public final TextView selectText;

  @NonNull
  public final TextView fullNameText;

  private SelectUserViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView profileImage, @NonNull ConstraintLayout containerLayout,
      @NonNull TextView phoneNumberText, @NonNull TextView selectText,
      @NonNull TextView fullNameText) {
    this.rootView = rootView;
    this.profileImage = profileImage;
    this.containerLayout = containerLayout;
    this.phoneNumberText = phoneNumberText;
    this.selectText = selectText;
    this.fullNameText = fullNameText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater call never attaches the view. addView does so only on request, which needs a
   * non-null parent, and every path then goes through bind.
   */
  @NonNull
  public static SelectUserViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_select_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectUserViewBinding bind(@NonNull View rootView) {
    int id;
    // Order decides which error is reported. If both img_profile and tv_select are absent, only
    // img_profile is named, because the break happens at the first null.
    missingId: {
      id = R.id.img_profile;
      RoundImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // Cast in place rather than looked up, because the lookup searches children only. A root of
      // another type fails here with ClassCastException, not with the missing-view message.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.tv_phone_number;
      TextView phoneNumberText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberText == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView selectText = ViewBindings.findChildViewById(rootView, id);
      if (selectText == null) {
        break missingId;
      }

      id = R.id.tv_user_full_name;
      TextView fullNameText = ViewBindings.findChildViewById(rootView, id);
      if (fullNameText == null) {
        break missingId;
      }

      return new SelectUserViewBinding((ConstraintLayout) rootView, profileImage, containerLayout,
          phoneNumberText, selectText, fullNameText);
    }
    // getResourceName gives the package:type/name form of the id that caused the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
