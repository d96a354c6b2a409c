/*
 * Holds direct references to the edit field, helper text and title of one inflated layout. inflate
 * builds the view tree and passes its root to bind. bind looks up each child by id in a fixed
 * order, then either fills every final field at once or throws, naming the first id it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

/** View bindings for {@code R.layout.view_edit_text_with_title_and_helper}. */
public final class EditTextWithTitleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView helperText;

  @NonNull
  public final TextView titleText;

  private EditTextWithTitleBinding(@NonNull ConstraintLayout rootView, @NonNull EditText editText,
      @NonNull TextView helperText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.editText = editText;
    this.helperText = helperText;
    this.titleText = titleText;
  }

  @NonNull
  public static EditTextWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent only supplies layout parameters. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_edit_text_with_title_and_helper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextWithTitleBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it holding the id of the first missing view.
    missingId: {
      id = R.id.tfEditText;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.tfHelperText;
      TextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      id = R.id.tfTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new EditTextWithTitleBinding((ConstraintLayout) rootView, editText, helperText,
          titleText);
    }
    // The exception text ends with the resource name of that id, of the form package:id/tfTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
