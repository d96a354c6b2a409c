/*
 * Binds the template-name dialog layout to typed fields. inflate creates the view tree from its
 * layout resource, and bind resolves three required children by id, storing them with the root
 * that getRoot returns. A missing child stops binding with a NullPointerException naming its
 * resource.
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
import com.beldetix.flom.views.BottomControls;

public final class TemplateNameDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final EditText templateNameEdit;

  @NonNull
  public final TextView dialogTitle;

  private TemplateNameDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull EditText templateNameEdit,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.templateNameEdit = templateNameEdit;
    this.dialogTitle = dialogTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateNameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateNameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here rather than by the inflater. As a result, attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_template_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateNameDialogBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, R.id.bottom_controls);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.template_name;
      EditText templateNameEdit = ViewBindings.findChildViewById(rootView, R.id.template_name);
      if (templateNameEdit == null) {
        break missingId;
      }

      // For example, if bottom_controls and template_name resolve but title does not, id equals
      // R.id.title at the break. The exception message then names that resource.
      id = R.id.title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, R.id.title);
      if (dialogTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the dialog's root view is not a ConstraintLayout.
      return new TemplateNameDialogBinding((ConstraintLayout) rootView, bottomControls,
          templateNameEdit, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
