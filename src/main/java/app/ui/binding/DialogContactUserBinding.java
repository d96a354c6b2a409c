/*
 * Holds typed references to the dialog_contact_user layout: chat, group chat, video call and voice
 * call buttons, a close icon, and contact name and info texts. inflate builds the tree detached,
 * optionally attaches it, then passes it to bind. bind finds the children in order and throws on
 * the first missing one. contentLayout is not looked up; it is the root view itself, so it and
 * getRoot return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.CustomImageButtonWithText;

public final class DialogContactUserBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomImageButtonWithText chatButton;

  @NonNull
  public final CustomImageButtonWithText groupChatButton;

  @NonNull
  public final CustomImageButtonWithText videoCallButton;

  @NonNull
  public final CustomImageButtonWithText voiceCallButton;

  @NonNull
  public final ImageView closeIcon;

  /**
   * Refers to the same object as rootView, giving public field access to the root container.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView info;

  private DialogContactUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomImageButtonWithText chatButton,
      @NonNull CustomImageButtonWithText groupChatButton,
      @NonNull CustomImageButtonWithText videoCallButton,
      @NonNull CustomImageButtonWithText voiceCallButton, @NonNull ImageView closeIcon,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView contactName,
      @NonNull TextView info) {
    this.rootView = rootView;
    this.chatButton = chatButton;
    this.groupChatButton = groupChatButton;
    this.videoCallButton = videoCallButton;
    this.voiceCallButton = voiceCallButton;
    this.closeIcon = closeIcon;
    this.contentLayout = contentLayout;
    this.contactName = contactName;
    this.info = info;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContactUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContactUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the dialog layout's root, which
    // bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.dialog_contact_user, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, otherwise this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContactUserBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID first so a missing view can be reported by resource name.
    missingId: {
      id = R.id.btn_chat;
      // A null here breaks to the error path with id still set to btn_chat, and the later buttons
      // are never checked.
      CustomImageButtonWithText chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.btn_group_chat;
      CustomImageButtonWithText groupChatButton = ViewBindings.findChildViewById(rootView, id);
      if (groupChatButton == null) {
        break missingId;
      }

      id = R.id.btn_video_call;
      CustomImageButtonWithText videoCallButton = ViewBindings.findChildViewById(rootView, id);
      if (videoCallButton == null) {
        break missingId;
      }

      id = R.id.btn_voice_call;
      CustomImageButtonWithText voiceCallButton = ViewBindings.findChildViewById(rootView, id);
      if (voiceCallButton == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // There is no lookup and no id update: the root itself serves as the content layout. A cast
      // failure here therefore surfaces as ClassCastException, not as the missing-view message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.tv_contact;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // Runs only once all seven looked-up children are non-null.
      return new DialogContactUserBinding((ConstraintLayout) rootView, chatButton, groupChatButton,
          videoCallButton, voiceCallButton, closeIcon, contentLayout, contactName, info);
    }
    // Reports the first absent view by its full resource name; for example, if tv_contact is
    // missing, tv_info is never searched and the message names tv_contact.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
