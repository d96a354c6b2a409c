/*
 * Gives typed access to the bottom dialog used for picking a date range: a DatePicker, text views
 * for the start and end dates, and the bottom controls. inflate creates the layout unattached,
 * adds it to the parent only when asked, and calls bind. bind resolves the four child IDs in order
 * and throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

public final class DashboardDatePickBinding {
    private final ConstraintLayout rootView;

    public final BottomControls bottomControls;

    public final DatePicker datePicker;

    public final TextView endDateValue;

    public final TextView startDateValue;

    private DashboardDatePickBinding(
            ConstraintLayout rootView,
            BottomControls bottomControls,
            DatePicker datePicker,
            TextView endDateValue,
            TextView startDateValue) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.datePicker = datePicker;
        this.endDateValue = endDateValue;
        this.startDateValue = startDateValue;
    }

    public static DashboardDatePickBinding bind(View view) {
        // id tracks the lookup in progress. For example, if bottom_controls and date_picker are
        // found but end_date_value is missing, id ends as R.id.end_date_value and the message
        // names that resource.
        int id = R.id.bottom_controls;

        BottomControls bottomControls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
        if (bottomControls != null) {
            id = R.id.date_picker;

            DatePicker datePicker = ViewBindings.findChildViewById(view, R.id.date_picker);
            if (datePicker != null) {
                id = R.id.end_date_value;

                TextView endDateValue = ViewBindings.findChildViewById(view, R.id.end_date_value);
                if (endDateValue != null) {
                    id = R.id.start_date_value;

                    TextView startDateValue = ViewBindings.findChildViewById(view, R.id.start_date_value);
                    if (startDateValue != null) {
                        // The root is not looked up by ID but cast. A non-ConstraintLayout root
                        // throws ClassCastException only after all four children have been found.
                        return new DashboardDatePickBinding((ConstraintLayout) view, bottomControls, datePicker, endDateValue, startDateValue);
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DashboardDatePickBinding inflate(LayoutInflater inflater) {
        // A null parent and false mean no parent supplies layout parameters and addView is never
        // reached.
        return inflate(inflater, null, false);
    }

    public static DashboardDatePickBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout root, not the parent, so bind
        // searches the right tree. Attaching is left to the explicit addView below.
        View view = inflater.inflate(R.layout.dialog_dashboard_date_pick_bottom, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
