/*
 * Gives typed access to the children of the add-business-info layout, so callers do not repeat
 * view lookups. Instances come only from the static factories. Either inflate overload builds the
 * tree from R.layout.activity_add_business_info and hands it to bind, which resolves eleven
 * children by id and calls the private constructor. Every reference is final and set once, so a
 * binding stays tied to the one view tree it was built from. A layout without any required child
 * fails in bind with a NullPointerException, so no partial binding is ever created.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.PickerWithSelection;
import com.beldetix.flom.views.SectionTitle;

public final class ActivityAddBusinessInfoBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the view it receives to
   * ConstraintLayout, so a layout with another root type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText etEndHours;

  @NonNull
  public final EditText etStartHours;

  @NonNull
  public final PickerWithSelection pickerCategory;

  @NonNull
  public final PickerWithSelection pickerLocation;

  @NonNull
  public final SectionTitle stBusinessInfo;

  @NonNull
  public final SwitchCompat switchLocationVisibility;

  @NonNull
  public final TextView tvWorkingHours;

  private ActivityAddBusinessInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull Button btnSave, @NonNull ConstraintLayout clBottom,
      @NonNull View divider, @NonNull EditText etEndHours, @NonNull EditText etStartHours,
      @NonNull PickerWithSelection pickerCategory, @NonNull PickerWithSelection pickerLocation,
      @NonNull SectionTitle stBusinessInfo, @NonNull SwitchCompat switchLocationVisibility,
      @NonNull TextView tvWorkingHours) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.clBottom = clBottom;
    this.divider = divider;
    this.etEndHours = etEndHours;
    this.etStartHours = etStartHours;
    this.pickerCategory = pickerCategory;
    this.pickerLocation = pickerLocation;
    this.stBusinessInfo = stBusinessInfo;
    this.switchLocationVisibility = switchLocationVisibility;
    this.tvWorkingHours = tvWorkingHours;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddBusinessInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is left unattached,
    // so the caller must place getRoot() in a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddBusinessInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here, so the parent only supplies layout params.
    // Attaching, when asked for, happens through addView below, which throws NullPointerException
    // if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_business_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddBusinessInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The block is left by return on success. Each break jumps past it to the throw, with id still
    // holding the lookup that failed. ViewBindings.findChildViewById searches the root's
    // descendants but not the root itself, and it returns null for every id when the root is not a
    // ViewGroup.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // End hours are checked before start hours, so if both are missing, the error names
      // et_end_hours.
      id = R.id.et_end_hours;
      EditText etEndHours = ViewBindings.findChildViewById(rootView, id);
      if (etEndHours == null) {
        break missingId;
      }

      id = R.id.et_start_hours;
      EditText etStartHours = ViewBindings.findChildViewById(rootView, id);
      if (etStartHours == null) {
        break missingId;
      }

      id = R.id.picker_category;
      PickerWithSelection pickerCategory = ViewBindings.findChildViewById(rootView, id);
      if (pickerCategory == null) {
        break missingId;
      }

      id = R.id.picker_location;
      PickerWithSelection pickerLocation = ViewBindings.findChildViewById(rootView, id);
      if (pickerLocation == null) {
        break missingId;
      }

      id = R.id.st_business_info;
      SectionTitle stBusinessInfo = ViewBindings.findChildViewById(rootView, id);
      if (stBusinessInfo == null) {
        break missingId;
      }

      id = R.id.switch_location_visibility;
      SwitchCompat switchLocationVisibility = ViewBindings.findChildViewById(rootView, id);
      if (switchLocationVisibility == null) {
        break missingId;
      }

      id = R.id.tv_working_hours;
      TextView tvWorkingHours = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkingHours == null) {
        break missingId;
      }

      return new ActivityAddBusinessInfoBinding((ConstraintLayout) rootView, btnBack, btnSave,
          clBottom, divider, etEndHours, etStartHours, pickerCategory, pickerLocation,
          stBusinessInfo, switchLocationVisibility, tvWorkingHours);
    }
    // getResourceName gives the full package:type/entry form. For example, a missing btn_save
    // yields a message ending in ":id/btn_save".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
