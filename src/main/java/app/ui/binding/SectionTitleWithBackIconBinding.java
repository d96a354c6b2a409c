/*
 * Gives typed access to a title bar layout with a back arrow image and a page title text. The only
 * inflate takes a parent and passes the inflated root to bind. bind finds both children in order
 * and throws a NullPointerException naming the first missing id.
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

public final class SectionTitleWithBackIconBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backArrow;

  @NonNull
  public final TextView pageTitleText;

  private SectionTitleWithBackIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backArrow, @NonNull TextView pageTitleText) {
    this.rootView = rootView;
    this.backArrow = backArrow;
    this.pageTitleText = pageTitleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionTitleWithBackIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so addView below does any attaching. A true attachToParent
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.view_section_title_with_back_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionTitleWithBackIconBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view leaves the block with that id set.
    int id;
    missingId: {
      id = R.id.topBarArrow;
      ImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      // This is checked only after topBarArrow was found, so if both views are missing the message
      // names topBarArrow.
      id = R.id.topBarPageTitle;
      TextView pageTitleText = ViewBindings.findChildViewById(rootView, id);
      if (pageTitleText == null) {
        break missingId;
      }

      // The cast to ConstraintLayout fails with ClassCastException when the root is some other
      // type.
      return new SectionTitleWithBackIconBinding((ConstraintLayout) rootView, backArrow,
          pageTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
