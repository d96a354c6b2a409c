/*
 * Wraps one inflated profile layout with typed references to its back, chat, invite and transfer
 * buttons, a nested bottom container, a profile image and a name label. inflate builds the tree
 * and delegates to bind; bind resolves the seven children in order and throws on the first missing
 * one. The root and the nested container are both ConstraintLayouts and are distinct objects.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class ActivityNonFlomUserProfileBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final Button btnInvite;

  @NonNull
  public final Button btnTransfer;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ImageView ivProfilePicture;

  @NonNull
  public final TextView tvUserName;

  /**
   * The constructor only stores references. Every caller path goes through bind, which guarantees
   * each argument is non-null.
   */
  private ActivityNonFlomUserProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnChat, @NonNull Button btnInvite,
      @NonNull Button btnTransfer, @NonNull ConstraintLayout clBottom,
      @NonNull ImageView ivProfilePicture, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnChat = btnChat;
    this.btnInvite = btnInvite;
    this.btnTransfer = btnTransfer;
    this.clBottom = clBottom;
    this.ivProfilePicture = ivProfilePicture;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNonFlomUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates detached, with no parent to size the LayoutParams against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNonFlomUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself, so the manual addView below is the only way the
    // root joins the parent.
    View root = inflater.inflate(R.layout.activity_non_flom_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNonFlomUserProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // Any break jumps past the return to the throw, with id naming the last ID tried. For example,
    // if only the invite button is missing, the back and chat lookups succeed and the failure
    // reports the invite ID.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnChat;
      Button btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btn_invite;
      Button btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.btnTransfer;
      Button btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.ivProfilePicture;
      ImageView ivProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePicture == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here. A layout whose top element has another type
      // fails with ClassCastException even though every child was found.
      return new ActivityNonFlomUserProfileBinding((ConstraintLayout) rootView, btnBack, btnChat,
          btnInvite, btnTransfer, clBottom, ivProfilePicture, tvUserName);
    }
    // Resolving the name needs the root's Resources, so the view must come from a real inflated
    // context.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
