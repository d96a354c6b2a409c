/*
 * Binds a dialog layout with a ConstraintLayout root to six typed child views: a bottom control
 * bar, a select button, an edit field and three section titles. The inflate overloads inflate the
 * layout and pass its root to bind. bind looks up each child in a fixed order and throws on the
 * first one that is absent; otherwise it builds the immutable holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.payment.components.ButtonWithArrowAndIcon;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

/**
 * Every public field is final and non-null once construction succeeds, because only bind calls the
 * constructor.
 */
public final class StateZipCodeDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ButtonWithArrowAndIcon btnSelectState;

  @NonNull
  public final EditText etZipCode;

  @NonNull
  public final SectionTitle stateLabel;

  @NonNull
  public final SectionTitle title;

  @NonNull
  public final SectionTitle zipLabel;

  private StateZipCodeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull ButtonWithArrowAndIcon btnSelectState,
      @NonNull EditText etZipCode, @NonNull SectionTitle stateLabel, @NonNull SectionTitle title,
      @NonNull SectionTitle zipLabel) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnSelectState = btnSelectState;
    this.etZipCode = etZipCode;
    this.stateLabel = stateLabel;
    this.title = title;
    this.zipLabel = zipLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateZipCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StateZipCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root, not the parent.
    // Attaching, if requested, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_state_and_zip_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StateZipCodeDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    // A break leaves this block with id set to the lookup that failed, so the code after it names
    // the first absent view.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_select_state;
      ButtonWithArrowAndIcon btnSelectState = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectState == null) {
        break missingId;
      }

      id = R.id.et_zip_code;
      EditText etZipCode = ViewBindings.findChildViewById(rootView, id);
      if (etZipCode == null) {
        break missingId;
      }

      // Field names do not follow the ids one for one (st_state_label fills stateLabel, st_title
      // fills title), so searching for a field name will not find its id.
      id = R.id.st_state_label;
      SectionTitle stateLabel = ViewBindings.findChildViewById(rootView, id);
      if (stateLabel == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.st_zip_label;
      SectionTitle zipLabel = ViewBindings.findChildViewById(rootView, id);
      if (zipLabel == null) {
        break missingId;
      }

      // title, stateLabel and zipLabel share the SectionTitle type, so putting them in the wrong
      // order would compile and bind the wrong labels.
      return new StateZipCodeDialogBinding((ConstraintLayout) rootView, bottomControls,
          btnSelectState, etZipCode, stateLabel, title, zipLabel);
    }
    // Example: if et_zip_code is absent, id still equals R.id.et_zip_code, and the message carries
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
