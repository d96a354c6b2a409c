/*
 * Gives typed access to the views of the fragment_new_notification layout, whose root is a
 * RelativeLayout. inflate creates the tree and delegates to bind. bind looks up seventeen required
 * children in alphabetical order of their ids and builds the holder, or throws with the id name of
 * the first one absent. Several fields use app-specific view types. A layout entry of a different
 * type therefore fails as a ClassCastException at its assignment in bind, not as a null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.v3_features.chatinput.SearchEmojiView;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.EmojiParentView;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.CustomEmojiEditText;

public final class NewNotificationBinding {
  /**
   * The inflated root, exposed through getRoot. bind casts it to RelativeLayout, so this layout's
   * root must be that type.
   */
  private final RelativeLayout rootView;

  public final ImageView audienceCaret;

  public final TextView audienceLabel;

  public final TextView audienceSelection;

  public final BottomControls bottomControls;

  public final RelativeLayout btnAudience;

  public final RelativeLayout btnContent;

  public final ImageButton btnEmoji;

  public final ImageView contentCaret;

  public final TextView contentLabel;

  public final TextView contentSelection;

  public final EmojiParentView emojiParent;

  public final CustomEmojiEditText notificationText;

  public final TextView notificationTextLabel;

  public final EditText notificationTitle;

  public final TextView notificationTitleLabel;

  public final SearchEmojiView searchEmojiView;

  public final TextView title;

  private NewNotificationBinding(RelativeLayout rootView, ImageView audienceCaret,
      TextView audienceLabel, TextView audienceSelection, BottomControls bottomControls,
      RelativeLayout btnAudience, RelativeLayout btnContent, ImageButton btnEmoji,
      ImageView contentCaret, TextView contentLabel, TextView contentSelection,
      EmojiParentView emojiParent, CustomEmojiEditText notificationText,
      TextView notificationTextLabel, EditText notificationTitle, TextView notificationTitleLabel,
      SearchEmojiView searchEmojiView, TextView title) {
    this.rootView = rootView;
    this.audienceCaret = audienceCaret;
    this.audienceLabel = audienceLabel;
    this.audienceSelection = audienceSelection;
    this.bottomControls = bottomControls;
    this.btnAudience = btnAudience;
    this.btnContent = btnContent;
    this.btnEmoji = btnEmoji;
    this.contentCaret = contentCaret;
    this.contentLabel = contentLabel;
    this.contentSelection = contentSelection;
    this.emojiParent = emojiParent;
    this.notificationText = notificationText;
    this.notificationTextLabel = notificationTextLabel;
    this.notificationTitle = notificationTitle;
    this.notificationTitleLabel = notificationTitleLabel;
    this.searchEmojiView = searchEmojiView;
    this.title = title;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent. The root gets no parent-derived layout params and is not
   * attached, which suits callers that attach the view themselves.
   */
  public static NewNotificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static NewNotificationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false here. Attaching manually below keeps the returned view the inflated
    // root, which bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.fragment_new_notification, parent, false);
    // addView needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NewNotificationBinding bind(View rootView) {
    int id;
    // Every step sets id before the lookup and breaks on null, so control reaches the throw only
    // with id naming the first missing view. For example, a layout without emoji_parent passes ten
    // lookups, breaks with id equal to R.id.emoji_parent, and the exception names emoji_parent.
    // Later ids are never checked in that case.
    missingId: {
      id = R.id.audience_caret;
      ImageView audienceCaret = ViewBindings.findChildViewById(rootView, id);
      if (audienceCaret == null) {
        break missingId;
      }

      id = R.id.audience_label;
      TextView audienceLabel = ViewBindings.findChildViewById(rootView, id);
      if (audienceLabel == null) {
        break missingId;
      }

      id = R.id.audience_selection;
      TextView audienceSelection = ViewBindings.findChildViewById(rootView, id);
      if (audienceSelection == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_audience;
      RelativeLayout btnAudience = ViewBindings.findChildViewById(rootView, id);
      if (btnAudience == null) {
        break missingId;
      }

      id = R.id.btn_content;
      RelativeLayout btnContent = ViewBindings.findChildViewById(rootView, id);
      if (btnContent == null) {
        break missingId;
      }

      id = R.id.btn_emoji;
      ImageButton btnEmoji = ViewBindings.findChildViewById(rootView, id);
      if (btnEmoji == null) {
        break missingId;
      }

      id = R.id.content_caret;
      ImageView contentCaret = ViewBindings.findChildViewById(rootView, id);
      if (contentCaret == null) {
        break missingId;
      }

      id = R.id.content_label;
      TextView contentLabel = ViewBindings.findChildViewById(rootView, id);
      if (contentLabel == null) {
        break missingId;
      }

      id = R.id.content_selection;
      TextView contentSelection = ViewBindings.findChildViewById(rootView, id);
      if (contentSelection == null) {
        break missingId;
      }

      id = R.id.emoji_parent;
      EmojiParentView emojiParent = ViewBindings.findChildViewById(rootView, id);
      if (emojiParent == null) {
        break missingId;
      }

      // Assigned to the declared type CustomEmojiEditText, so a plain EditText under
      // notification_text would throw ClassCastException here. notification_title below accepts
      // any EditText.
      id = R.id.notification_text;
      CustomEmojiEditText notificationText = ViewBindings.findChildViewById(rootView, id);
      if (notificationText == null) {
        break missingId;
      }

      id = R.id.notification_text_label;
      TextView notificationTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (notificationTextLabel == null) {
        break missingId;
      }

      id = R.id.notification_title;
      EditText notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.notification_title_label;
      TextView notificationTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitleLabel == null) {
        break missingId;
      }

      id = R.id.search_emoji_view;
      SearchEmojiView searchEmojiView = ViewBindings.findChildViewById(rootView, id);
      if (searchEmojiView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned views. The root cast to RelativeLayout
      // throws if the layout's root has another type.
      return new NewNotificationBinding((RelativeLayout) rootView, audienceCaret, audienceLabel,
          audienceSelection, bottomControls, btnAudience, btnContent, btnEmoji, contentCaret,
          contentLabel, contentSelection, emojiParent, notificationText, notificationTextLabel,
          notificationTitle, notificationTitleLabel, searchEmojiView, title);
    }
    // getResourceName yields the package:type/entry name of the failed id. It is thrown as a
    // NullPointerException so callers never receive a holder with null fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
