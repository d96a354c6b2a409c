/*
 * Binds the feedback requirement dialog layout. inflate builds the tree from
 * R.layout.dialog_bottom_feedback_requirement, bind resolves its controls, image and text by id,
 * and the private constructor stores them for callers. If any of these views is missing, bind
 * throws a NullPointerException that names the missing id.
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

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import androidx.viewbinding.ViewBindings;

public final class DialogBottomFeedbackRequirementBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Resolved from R.id.dialog_bottom_controls, not R.id.bottom_controls, so the id differs from
   * the field's name.
   */
  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  private DialogBottomFeedbackRequirementBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ImageView image, @NonNull TextView text) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.image = image;
    this.text = text;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomFeedbackRequirementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomFeedbackRequirementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the result is the layout root. Attaching is left
    // to the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_bottom_feedback_requirement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomFeedbackRequirementBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // On a null lookup the break skips the constructor call, and id then holds the id that failed,
    // for example R.id.text if only the text view is absent.
    missingId: {
      id = R.id.dialog_bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new DialogBottomFeedbackRequirementBinding((ConstraintLayout) rootView, bottomControls,
          image, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
