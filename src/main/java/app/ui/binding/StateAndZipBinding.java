/*
 * Binds the state and ZIP entry screen, R.layout.activity_state_and_zip, to bottom controls, a
 * state selection button, a ZIP code EditText and three SectionTitle labels. Both inflate
 * overloads end in bind. bind resolves the six IDs in order and passes them with the root to the
 * private constructor. If an ID is missing, it throws instead of returning a partial binding.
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

public final class StateAndZipBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ButtonWithArrowAndIcon selectStateButton;

  @NonNull
  public final EditText zipCodeInput;

  /**
   * This field and the two below share the SectionTitle type, so only the ID lookup in bind tells
   * them apart.
   */
  @NonNull
  public final SectionTitle stateLabel;

  @NonNull
  public final SectionTitle title;

  @NonNull
  public final SectionTitle zipLabel;

  private StateAndZipBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls,
      @NonNull ButtonWithArrowAndIcon selectStateButton, @NonNull EditText zipCodeInput,
      @NonNull SectionTitle stateLabel, @NonNull SectionTitle title,
      @NonNull SectionTitle zipLabel) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.selectStateButton = selectStateButton;
    this.zipCodeInput = zipCodeInput;
    this.stateLabel = stateLabel;
    this.title = title;
    this.zipLabel = zipLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StateAndZipBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, nothing is attached and no parent-based layout parameters apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StateAndZipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root, which bind needs for its cast. A
    // true attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_state_and_zip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StateAndZipBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so a break leaves it naming the first missing view. A
    // missing btn_select_state is reported even if et_zip_code is also absent.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_select_state;
      ButtonWithArrowAndIcon selectStateButton = ViewBindings.findChildViewById(rootView, id);
      if (selectStateButton == null) {
        break missingId;
      }

      id = R.id.et_zip_code;
      EditText zipCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (zipCodeInput == null) {
        break missingId;
      }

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

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new StateAndZipBinding((ConstraintLayout) rootView, bottomControls,
          selectStateButton, zipCodeInput, stateLabel, title, zipLabel);
    }
    // The message carries the resolved package:type/name string for the ID stored in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
