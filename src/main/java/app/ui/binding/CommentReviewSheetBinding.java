/*
 * Wraps one inflated bottom-sheet layout in an object that holds typed references to its feedback
 * view and its root layout. Callers either inflate the layout through inflate, which then calls
 * bind, or hand an existing root straight to bind. bind fails fast with a NullPointerException
 * that names the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.FeedbackView;

public final class CommentReviewSheetBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FeedbackView commentsView;

  @NonNull
  public final RelativeLayout contentLayout;

  private CommentReviewSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull FeedbackView commentsView, @NonNull RelativeLayout contentLayout) {
    this.rootView = rootView;
    this.commentsView = commentsView;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentReviewSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentReviewSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent only supplies layout parameters. The
    // explicit addView below does the attaching, which means a non-null parent is needed whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_comment_review_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentReviewSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view leaves the block with that id set.
    int id;
    missingId: {
      id = R.id.comments_view;
      FeedbackView commentsView = ViewBindings.findChildViewById(rootView, id);
      if (commentsView == null) {
        break missingId;
      }

      // The root itself serves as the content layout, so it is cast rather than looked up by id.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      return new CommentReviewSheetBinding((RelativeLayout) rootView, commentsView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
