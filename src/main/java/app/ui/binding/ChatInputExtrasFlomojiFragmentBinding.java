/*
 * Binds a ConstraintLayout-rooted layout holding a ViewPager2, a CircleIndicator3 and an EditText.
 * Either inflate overload inflates the layout and passes the root to bind. bind resolves the three
 * children by ID and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import com.beldetix.flom.messenger.R;

/**
 * A class for binding R.layout.chat_input_extras_flomoji_fragment layout resource file.
 */
public final class ChatInputExtrasFlomojiFragmentBinding {
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * The {@code ci_emojis} view.
   */
  public final me.relex.circleindicator.CircleIndicator3 emojiIndicator;

  /**
   * The {@code search} view.
   */
  public final android.widget.EditText searchField;

  /**
   * The {@code vp_emojis} view.
   */
  public final androidx.viewpager2.widget.ViewPager2 emojiPager;

  private ChatInputExtrasFlomojiFragmentBinding(
      androidx.constraintlayout.widget.ConstraintLayout rootView,
      me.relex.circleindicator.CircleIndicator3 emojiIndicator, android.widget.EditText searchField,
      androidx.viewpager2.widget.ViewPager2 emojiPager) {
    this.rootView = rootView;
    this.emojiIndicator = emojiIndicator;
    this.searchField = searchField;
    this.emojiPager = emojiPager;
  }

  @androidx.annotation.NonNull
  public static ChatInputExtrasFlomojiFragmentBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    int id;
    // Lookups run in the order ci_emojis, search, vp_emojis. id holds the ID being tried, so the
    // error path reports exactly the first one that came back null.
    missingId: {
      id = R.id.ci_emojis;
      me.relex.circleindicator.CircleIndicator3 emojiIndicator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emojiIndicator == null) {
        break missingId;
      }

      id = R.id.search;
      android.widget.EditText searchField = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.vp_emojis;
      androidx.viewpager2.widget.ViewPager2 emojiPager = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emojiPager == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here. Any other root type throws ClassCastException
      // after the lookups have succeeded.
      return new ChatInputExtrasFlomojiFragmentBinding(
          (androidx.constraintlayout.widget.ConstraintLayout) rootView, emojiIndicator, searchField,
          emojiPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @androidx.annotation.NonNull
  public static ChatInputExtrasFlomojiFragmentBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ChatInputExtrasFlomojiFragmentBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
      @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
    // The inflater itself is never asked to attach. attachToParent true with a null parent fails
    // at addView.
    android.view.View root = inflater.inflate(R.layout.chat_input_extras_flomoji_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }
}
