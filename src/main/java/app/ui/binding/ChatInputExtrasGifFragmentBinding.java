/*
 * Gives typed access to the GIF fragment layout: a RecyclerView named gifs, an attribution
 * ImageView, a progress bar, a search field and the root itself. inflate creates the layout and
 * delegates to bind, which looks up four child IDs in order and throws naming the first one
 * missing. The layout field is not looked up by ID; it is the root view cast, so it always refers
 * to the same object as getRoot().
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class ChatInputExtrasGifFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView gifs;

  @NonNull
  public final ImageView giphyAttribution;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final EditText search;

  private ChatInputExtrasGifFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView gifs, @NonNull ImageView giphyAttribution,
      @NonNull ProgressBar progress, @NonNull ConstraintLayout layout, @NonNull EditText search) {
    this.rootView = rootView;
    this.gifs = gifs;
    this.giphyAttribution = giphyAttribution;
    this.progress = progress;
    this.layout = layout;
    this.search = search;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatInputExtrasGifFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatInputExtrasGifFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; the addView below does, and it needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.chat_input_extras_gif_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatInputExtrasGifFragmentBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // id is updated before each lookup, so on a break it names the view that was absent. search is
    // checked last, after the root cast.
    missingId: {
      id = R.id.gifs;
      RecyclerView gifs = ViewBindings.findChildViewById(rootView, id);
      if (gifs == null) {
        break missingId;
      }

      id = R.id.giphy_attribution;
      ImageView giphyAttribution = ViewBindings.findChildViewById(rootView, id);
      if (giphyAttribution == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // No lookup or null check here: layout is just rootView cast, so it cannot be missing and is
      // the same object as the root passed to the constructor.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      return new ChatInputExtrasGifFragmentBinding((ConstraintLayout) rootView, gifs,
          giphyAttribution, progress, layout, search);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
