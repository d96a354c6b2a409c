/*
 * Holds typed references to the avatar, select label, pin icon and name label of one list item
 * whose root is a RelativeLayout. There is no parentless inflate overload, so callers always
 * supply a parent, which may be null, and an attach flag. bind checks the four children in order
 * and fails on the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundImageView;
import androidx.viewbinding.ViewBindings;

public final class ItemMarketingSubscriberBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundImageView avatar;

  @NonNull
  public final TextView btnSelect;

  @NonNull
  public final ImageView ivPin;

  @NonNull
  public final TextView name;

  private ItemMarketingSubscriberBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView avatar, @NonNull TextView btnSelect, @NonNull ImageView ivPin,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.btnSelect = btnSelect;
    this.ivPin = ivPin;
    this.name = name;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarketingSubscriberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the LayoutParams here. With attachToParent false, the caller must add
    // the returned root itself.
    View root = inflater.inflate(R.layout.item_marketing_subscriber, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMarketingSubscriberBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // The avatar is checked first, so an item missing both the avatar and the name reports the
    // avatar ID.
    missingId: {
      id = R.id.avatar;
      RoundImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.btn_select;
      TextView btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.iv_pin;
      ImageView ivPin = ViewBindings.findChildViewById(rootView, id);
      if (ivPin == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // All four children were found, so the cast root and the views are handed over in the
      // constructor's parameter order.
      return new ItemMarketingSubscriberBinding((RelativeLayout) rootView, avatar, btnSelect,
          ivPin, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
