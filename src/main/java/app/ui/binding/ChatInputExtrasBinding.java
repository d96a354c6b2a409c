/*
 * Binds the chat_input_extras_view layout, exposing its pager, separator and four tab labels as
 * typed fields. inflate builds the tree and passes it to bind. bind checks each required child in
 * turn and throws with the name of the first one that is absent. The root serves twice, as the
 * private rootView and as the public contentLayout, so both fields point at the same
 * ConstraintLayout.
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
import androidx.viewpager2.widget.ViewPager2;

import com.beldetix.flom.messenger.R;

public final class ChatInputExtrasBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Same object as the root, taken from a cast in bind rather than found by id, so it can never be
   * reported missing.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView emojiTab;

  @NonNull
  public final TextView flomojiTab;

  @NonNull
  public final TextView gifTab;

  @NonNull
  public final TextView stickerTab;

  private ChatInputExtrasBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 pager,
      @NonNull ConstraintLayout contentLayout, @NonNull View separator, @NonNull TextView emojiTab,
      @NonNull TextView flomojiTab, @NonNull TextView gifTab, @NonNull TextView stickerTab) {
    this.rootView = rootView;
    this.pager = pager;
    this.contentLayout = contentLayout;
    this.separator = separator;
    this.emojiTab = emojiTab;
    this.flomojiTab = flomojiTab;
    this.gifTab = gifTab;
    this.stickerTab = stickerTab;
  }

  @NonNull
  public static ChatInputExtrasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_input_extras_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatInputExtrasBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // id is set before each lookup, so after a break it names the view that was not found. The
    // checks run in this order: pager, separator, then the emoji, flomoji, gif and sticker tabs.
    missingId: {
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root itself is this layout; the cast throws ClassCastException if the inflated top
      // view is not a ConstraintLayout, before the later children are checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tab_emoji;
      TextView emojiTab = ViewBindings.findChildViewById(rootView, id);
      if (emojiTab == null) {
        break missingId;
      }

      id = R.id.tab_flomoji;
      TextView flomojiTab = ViewBindings.findChildViewById(rootView, id);
      if (flomojiTab == null) {
        break missingId;
      }

      id = R.id.tab_gif;
      TextView gifTab = ViewBindings.findChildViewById(rootView, id);
      if (gifTab == null) {
        break missingId;
      }

      id = R.id.tab_sticker;
      TextView stickerTab = ViewBindings.findChildViewById(rootView, id);
      if (stickerTab == null) {
        break missingId;
      }

      return new ChatInputExtrasBinding((ConstraintLayout) rootView, pager, contentLayout,
          separator, emojiTab, flomojiTab, gifTab, stickerTab);
    }
    // Reached only through a break; the resource name of the absent view becomes part of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
