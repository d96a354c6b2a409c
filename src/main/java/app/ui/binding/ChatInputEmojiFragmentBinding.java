/*
 * Wraps the chat_input_extras_emoji_fragment layout, whose ConstraintLayout root holds one
 * required EmojiParentView under the emoji_parent id. inflate builds the tree and hands its root
 * to bind, which checks for that child and throws, naming it, when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.v3_features.chatinput.extras.fragments.EmojiParentView;

public final class ChatInputEmojiFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmojiParentView emojiParent;

  /**
   * Same object as the root: bind assigns the cast root view to both fields, so this field needs
   * no separate lookup.
   */
  @NonNull
  public final ConstraintLayout layout;

  private ChatInputEmojiFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmojiParentView emojiParent, @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.emojiParent = emojiParent;
    this.layout = layout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatInputEmojiFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatInputEmojiFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_input_extras_emoji_fragment, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatInputEmojiFragmentBinding bind(@NonNull View rootView) {
    // The first lookup that fails leaves the block with its id set.
    int id;
    missingId: {
      id = R.id.emoji_parent;
      EmojiParentView emojiParent = ViewBindings.findChildViewById(rootView, R.id.emoji_parent);
      if (emojiParent == null) {
        break missingId;
      }

      // No lookup and no id change happen here, because the root itself is the view. Only the cast
      // can fail, and it fails with ClassCastException rather than the missing-view error.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new ChatInputEmojiFragmentBinding((ConstraintLayout) rootView, emojiParent, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
