/*
 * Binds a transaction history entry, R.layout.item_transaction_history_view, to ten typed views.
 * These are a pay icon, a RoundImageView profile picture, two LinearLayouts, a RadioButton and
 * five TextViews for amount, from/to, receiver or sender, status and another text. inflate takes a
 * parent container, builds the tree and calls bind. bind looks up each ID in a fixed order and
 * returns a fully populated instance, or throws naming the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.roundimage.RoundImageView;

public final class ItemTransactionHistoryViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView payIcon;

  @NonNull
  public final RoundImageView profileImage;

  @NonNull
  public final LinearLayout fromToLayout;

  @NonNull
  public final LinearLayout nameLayout;

  /**
   * A RadioButton that belongs to this entry alone; nothing in this file groups it with buttons in
   * other entries.
   */
  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView fromToText;

  @NonNull
  public final TextView otherText;

  @NonNull
  public final TextView receiverSenderText;

  @NonNull
  public final TextView statusText;

  private ItemTransactionHistoryViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView payIcon, @NonNull RoundImageView profileImage,
      @NonNull LinearLayout fromToLayout, @NonNull LinearLayout nameLayout,
      @NonNull RadioButton radioButton, @NonNull TextView amountText,
      @NonNull TextView fromToText, @NonNull TextView otherText,
      @NonNull TextView receiverSenderText, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.payIcon = payIcon;
    this.profileImage = profileImage;
    this.fromToLayout = fromToLayout;
    this.nameLayout = nameLayout;
    this.radioButton = radioButton;
    this.amountText = amountText;
    this.fromToText = fromToText;
    this.otherText = otherText;
    this.receiverSenderText = receiverSenderText;
    this.statusText = statusText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransactionHistoryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns this entry's root rather than the parent.
    // Passing parent still gives the root layout parameters suited to it.
    View root = inflater.inflate(R.layout.item_transaction_history_view, parent, false);
    // Callers that pass true must also pass a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransactionHistoryViewBinding bind(@NonNull View rootView) {
    int id;
    // The IDs here are camelCase, such as ivPayIcon, unlike the snake_case IDs of the other
    // layouts. Each one must match the layout exactly or the lookup returns null.
    missingId: {
      id = R.id.ivPayIcon;
      ImageView payIcon = ViewBindings.findChildViewById(rootView, id);
      if (payIcon == null) {
        break missingId;
      }

      id = R.id.ivProfilePicture;
      RoundImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.llFromTo;
      LinearLayout fromToLayout = ViewBindings.findChildViewById(rootView, id);
      if (fromToLayout == null) {
        break missingId;
      }

      id = R.id.llName;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.radioButton;
      // When an earlier lookup has already failed, this one never runs, so only one missing view
      // is reported per call.
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.tvFromTo;
      TextView fromToText = ViewBindings.findChildViewById(rootView, id);
      if (fromToText == null) {
        break missingId;
      }

      id = R.id.tvOther;
      TextView otherText = ViewBindings.findChildViewById(rootView, id);
      if (otherText == null) {
        break missingId;
      }

      id = R.id.tvReceiverSender;
      TextView receiverSenderText = ViewBindings.findChildViewById(rootView, id);
      if (receiverSenderText == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // All ten lookups have succeeded by this point; only the ConstraintLayout cast can still
      // fail, with ClassCastException.
      return new ItemTransactionHistoryViewBinding((ConstraintLayout) rootView, payIcon,
          profileImage, fromToLayout, nameLayout, radioButton, amountText, fromToText, otherText,
          receiverSenderText, statusText);
    }
    // For example, a layout without tvStatus produces a message ending in id/tvStatus after the
    // other nine views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
