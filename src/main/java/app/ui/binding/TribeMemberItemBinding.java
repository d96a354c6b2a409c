/*
 * Binds one row holding an avatar image, name and role texts, and accept and decline buttons.
 * inflate creates the row, optionally adds it to the given parent, and hands it to bind. bind
 * resolves the five children by id in order and builds the binding, or throws NullPointerException
 * naming the first missing id. The row's root is a LinearLayout, returned by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundImageView;

/** View bindings for {@code R.layout.item_tribe_member}. */
public final class TribeMemberItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundImageView avatar;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final Button declineButton;

  /**
   * Bound as a TextView although its id is btn_role, so any TextView subclass with that id, a
   * Button included, satisfies the lookup.
   */
  @NonNull
  public final TextView roleText;

  @NonNull
  public final TextView nameText;

  private TribeMemberItemBinding(@NonNull LinearLayout rootView, @NonNull RoundImageView avatar,
      @NonNull Button acceptButton, @NonNull Button declineButton, @NonNull TextView roleText,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.acceptButton = acceptButton;
    this.declineButton = declineButton;
    this.roleText = roleText;
    this.nameText = nameText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TribeMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the parent-taking overload exists, so each caller chooses whether to attach. Passing
    // true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.item_tribe_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TribeMemberItemBinding bind(@NonNull View rootView) {
    int id;
    // The block exits at the first null. For a row missing both btn_decline and name, the error
    // reports btn_decline.
    missingId: {
      id = R.id.avatar;
      RoundImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btn_accept;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.btn_decline;
      Button declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.btn_role;
      TextView roleText = ViewBindings.findChildViewById(rootView, id);
      if (roleText == null) {
        break missingId;
      }

      id = R.id.name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all five lookups
      // succeed.
      return new TribeMemberItemBinding((LinearLayout) rootView, avatar, acceptButton, declineButton,
          roleText, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
