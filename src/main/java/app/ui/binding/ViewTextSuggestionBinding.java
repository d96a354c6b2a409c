/*
 * Binds a suggestion view holding a ViewPager2 for emoji pages and a dots indicator for it, inside
 * a ConstraintLayout root. inflate creates the view and hands it to bind. bind resolves both
 * children by id, in that order, and throws with the resource name of the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.DotsForRVControllerView;

import androidx.viewbinding.ViewBindings;

public final class ViewTextSuggestionBinding {
  private final ConstraintLayout rootView;

  public final DotsForRVControllerView dotsController;

  public final ViewPager2 emojiPager;

  private ViewTextSuggestionBinding(ConstraintLayout rootView,
      DotsForRVControllerView dotsController, ViewPager2 emojiPager) {
    this.rootView = rootView;
    this.dotsController = dotsController;
    this.emojiPager = emojiPager;
  }

  public static ViewTextSuggestionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching is done afterwards, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_text_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewTextSuggestionBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.dots_controller;
      // The explicit cast makes a view of the wrong class under dots_controller fail here with
      // ClassCastException rather than as a missing view.
      DotsForRVControllerView dotsController = (DotsForRVControllerView) ViewBindings.findChildViewById(rootView, id);
      if (dotsController == null) {
        break missingId;
      }

      id = R.id.page_emoji_search;
      // Reached only when the dots controller was found. A failure here leaves id set to
      // R.id.page_emoji_search for the message below.
      ViewPager2 emojiPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (emojiPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws even after both children were
      // found.
      return new ViewTextSuggestionBinding((ConstraintLayout) rootView, dotsController, emojiPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
