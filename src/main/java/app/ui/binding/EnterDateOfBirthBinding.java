/*
 * Binds the date-of-birth entry screen: bottom controls, a click-intercept View, the date EditText
 * and its LinearLayout, and four TextViews, all under a ConstraintLayout root. inflate builds the
 * layout and passes its root to bind. bind looks up all eight ids in a fixed order and either
 * returns a complete instance or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import androidx.viewbinding.ViewBindings;

public final class EnterDateOfBirthBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  /**
   * Typed as plain View, so any widget class carrying date_of_birth_click_intercept satisfies the
   * binding.
   */
  @NonNull
  public final View dateOfBirthClickIntercept;

  @NonNull
  public final EditText dateOfBirthEdit;

  @NonNull
  public final LinearLayout dateOfBirthLayout;

  @NonNull
  public final TextView almostThereText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView phoneNumberText;

  @NonNull
  public final TextView titleText;

  private EnterDateOfBirthBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull View dateOfBirthClickIntercept,
      @NonNull EditText dateOfBirthEdit, @NonNull LinearLayout dateOfBirthLayout,
      @NonNull TextView almostThereText, @NonNull TextView infoText,
      @NonNull TextView phoneNumberText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.dateOfBirthClickIntercept = dateOfBirthClickIntercept;
    this.dateOfBirthEdit = dateOfBirthEdit;
    this.dateOfBirthLayout = dateOfBirthLayout;
    this.almostThereText = almostThereText;
    this.infoText = infoText;
    this.phoneNumberText = phoneNumberText;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnterDateOfBirthBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnterDateOfBirthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root itself. When attaching, addView
    // places it in parent with the layout params that parent produced during inflation.
    View root = inflater.inflate(R.layout.activity_enter_date_of_birth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnterDateOfBirthBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.date_of_birth_click_intercept;
      View dateOfBirthClickIntercept = ViewBindings.findChildViewById(rootView, id);
      if (dateOfBirthClickIntercept == null) {
        break missingId;
      }

      id = R.id.et_date_of_birth;
      EditText etDateOfBirth = ViewBindings.findChildViewById(rootView, id);
      if (etDateOfBirth == null) {
        break missingId;
      }

      id = R.id.ll_date_of_birth;
      LinearLayout llDateOfBirth = ViewBindings.findChildViewById(rootView, id);
      if (llDateOfBirth == null) {
        break missingId;
      }

      // The four TextViews are checked in the order tv_almost_there, tv_info, tv_phone_number,
      // tv_title, so when several are missing the earliest of these is reported.
      id = R.id.tv_almost_there;
      TextView tvAlmostThere = ViewBindings.findChildViewById(rootView, id);
      if (tvAlmostThere == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_phone_number;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and runs only after all eight lookups have
      // succeeded.
      return new EnterDateOfBirthBinding((ConstraintLayout) rootView, bottomControls,
          dateOfBirthClickIntercept, etDateOfBirth, llDateOfBirth, tvAlmostThere, tvInfo,
          tvPhoneNumber, tvTitle);
    }
    // id still holds the id whose lookup returned null; getResourceName expands it to its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
