/*
 * Binds R.layout.item_marketing_subscriber_selected, a RelativeLayout root holding a
 * RoundImageView and two text views, to typed fields. inflate builds the tree and passes its root
 * to bind. bind resolves each child by resource id in a fixed order. It either returns a binding
 * holding all three or throws a NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundImageView;

public final class MarketingSubscriberSelectedItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundImageView avatar;

  @NonNull
  public final TextView btnUserType;

  @NonNull
  public final TextView userName;

  private MarketingSubscriberSelectedItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView avatar, @NonNull TextView btnUserType, @NonNull TextView userName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.btnUserType = btnUserType;
    this.userName = userName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketingSubscriberSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself, which bind casts to
    // RelativeLayout. If the root is attached, addView does it by hand, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_marketing_subscriber_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketingSubscriberSelectedItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of this block leaves it holding the id that
    // failed, for the message below.
    missingId: {
      id = R.id.avatar;
      RoundImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btn_user_type;
      TextView btnUserType = ViewBindings.findChildViewById(rootView, id);
      if (btnUserType == null) {
        break missingId;
      }

      id = R.id.name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new MarketingSubscriberSelectedItemBinding((RelativeLayout) rootView, avatar,
          btnUserType, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
