/*
 * Gathers the views of one inflated layout into a single object: a rating bar, an emoji-capable
 * text field, icon buttons, emoji panels, a scroll view and bottom controls. Callers can call
 * inflate, which inflates the layout and passes its root to bind, or call bind directly on a root
 * they already hold. bind looks up each child by id in a fixed order and builds the object only
 * when every lookup succeeds. The first missing id stops the search, and bind throws an exception
 * that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.v3_features.chatinput.SearchEmojiView;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.EmojiParentView;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.CustomEmojiEditText;

public final class AddFeedbackRedesignBinding {
  /**
   * Private and reached only through getRoot. bind passes the same cast root for this field and
   * for constraintLayout, so both refer to one view.
   */
  private final ConstraintLayout rootView;

  public final BottomControls bottomControls;

  public final LinearLayout buttonsLayout;

  public final ImageButton cameraIcon;

  public final ImageButton closeIcon;

  public final HorizontalScrollView contentScrollView;

  public final ImageButton emojiIcon;

  public final EmojiParentView emojiParent;

  public final CustomEmojiEditText feedbackText;

  /**
   * Looked up under the id line; the id name does not match the field name.
   */
  public final View divider;

  public final LinearLayout contentLayout;

  public final ImageButton photoIcon;

  public final RatingBar ratingBar;

  public final ConstraintLayout constraintLayout;

  public final SearchEmojiView searchEmojiView;

  public final ImageButton soundIcon;

  private AddFeedbackRedesignBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull LinearLayout buttonsLayout,
      @NonNull ImageButton cameraIcon, @NonNull ImageButton closeIcon,
      @NonNull HorizontalScrollView contentScrollView, @NonNull ImageButton emojiIcon,
      @NonNull EmojiParentView emojiParent, @NonNull CustomEmojiEditText feedbackText,
      @NonNull View divider, @NonNull LinearLayout contentLayout, @NonNull ImageButton photoIcon,
      @NonNull RatingBar ratingBar, @NonNull ConstraintLayout constraintLayout,
      @NonNull SearchEmojiView searchEmojiView, @NonNull ImageButton soundIcon) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.buttonsLayout = buttonsLayout;
    this.cameraIcon = cameraIcon;
    this.closeIcon = closeIcon;
    this.contentScrollView = contentScrollView;
    this.emojiIcon = emojiIcon;
    this.emojiParent = emojiParent;
    this.feedbackText = feedbackText;
    this.divider = divider;
    this.contentLayout = contentLayout;
    this.photoIcon = photoIcon;
    this.ratingBar = ratingBar;
    this.constraintLayout = constraintLayout;
    this.searchEmojiView = searchEmojiView;
    this.soundIcon = soundIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddFeedbackRedesignBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddFeedbackRedesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it. attachToRoot false
    // makes inflate return the inflated root instead of parent, so bind always receives the
    // layout's own top view. When attachToParent is true, parent must not be null, because addView
    // is then called on it.
    View root = inflater.inflate(R.layout.activity_add_feedback_redesign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddFeedbackRedesignBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw below, so
    // each null check needs only one statement. Lookups run in the listed order and stop at the
    // first absent view. For example, if buttons_layout and camera_icon are both missing, only
    // buttons_layout is reported and camera_icon is never checked.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.camera_icon;
      ImageButton cameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = R.id.close_icon;
      ImageButton closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.content_sv;
      HorizontalScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.emoji_icon;
      ImageButton emojiIcon = ViewBindings.findChildViewById(rootView, id);
      if (emojiIcon == null) {
        break missingId;
      }

      id = R.id.emoji_parent;
      EmojiParentView emojiParent = ViewBindings.findChildViewById(rootView, id);
      if (emojiParent == null) {
        break missingId;
      }

      id = R.id.feedback_text;
      CustomEmojiEditText feedbackText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.line;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.photo_icon;
      ImageButton photoIcon = ViewBindings.findChildViewById(rootView, id);
      if (photoIcon == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // The root itself becomes constraintLayout. This cast runs before the last two lookups, so a
      // root of another type fails here with ClassCastException even when search_emoji_view or
      // sound_icon is also absent.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.search_emoji_view;
      SearchEmojiView searchEmojiView = ViewBindings.findChildViewById(rootView, id);
      if (searchEmojiView == null) {
        break missingId;
      }

      id = R.id.sound_icon;
      ImageButton soundIcon = ViewBindings.findChildViewById(rootView, id);
      if (soundIcon == null) {
        break missingId;
      }

      // Reached only when all fourteen child lookups have returned a view.
      return new AddFeedbackRedesignBinding((ConstraintLayout) rootView, bottomControls,
          buttonsLayout, cameraIcon, closeIcon, contentScrollView, emojiIcon, emojiParent,
          feedbackText, divider, contentLayout, photoIcon, ratingBar, constraintLayout,
          searchEmojiView, soundIcon);
    }
    // getResourceName turns the numeric id into its full resource name, of the form
    // package:type/entry, so the message is readable. It throws Resources.NotFoundException if
    // these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so callers need no try block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
