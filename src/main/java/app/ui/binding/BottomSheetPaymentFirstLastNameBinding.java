package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.EditTextWithTitle;
import com.beldetix.flom.views.SectionTitle;

/**
 * Binds the views of bottom_sheet_payment_first_last_name: a back button, a confirm button, two
 * EditTextWithTitle fields, a SectionTitle and the ConstraintLayout root.
 */
public final class BottomSheetPaymentFirstLastNameBinding {
    /**
     * The root view of this layout file.
     */
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final EditTextWithTitle firstNameField;
    @NonNull
    public final EditTextWithTitle lastNameField;
    @NonNull
    public final SectionTitle sectionTitle;

    private BottomSheetPaymentFirstLastNameBinding(@NonNull ConstraintLayout root,
            @NonNull ImageButton backButton,
            @NonNull Button confirmButton,
            @NonNull EditTextWithTitle firstNameField,
            @NonNull EditTextWithTitle lastNameField,
            @NonNull SectionTitle sectionTitle) {
        this.root = root;
        this.backButton = backButton;
        this.confirmButton = confirmButton;
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
        this.sectionTitle = sectionTitle;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root view.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflate and return a new layout binding instance.
     *
     * @param inflater The inflater for all views in the hierarchy of this binding.
     * @return The new instance of generated binding.
     */
    @NonNull
    public static BottomSheetPaymentFirstLastNameBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_* attributes produce no LayoutParams until
        // the view is added somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate and return a new layout binding instance.
     *
     * @param inflater The inflater for all views in the hierarchy of this binding.
     * @param root The parent the inflated view is added to if attachToRoot is `true`;
     * it must not be null in that case.
     * @param attachToRoot If true, the inflated view is added to `root`.
     * @return The new instance of generated binding.
     */
    @NonNull
    public static BottomSheetPaymentFirstLastNameBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        @SuppressWarnings("ConstantConditions")
        @NonNull
        View rootView = inflater.inflate(R.layout.bottom_sheet_payment_first_last_name,
                root, false);
        // Inflation is always detached, so bind sees this layout's root. Attaching requires a
        // non-null root, otherwise addView throws a NullPointerException.
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }


    /**
     * Bind views in given group to constructor arguments.
     *
     * @param root  The root view of this layout.
     * @return  The generated View Binder.
     * @throws  NullPointerException  if any of the necessary view cannot be found.
     */
    @NonNull
    public static BottomSheetPaymentFirstLastNameBinding bind(@NonNull View root) {
        // Lookups stop at the first missing id, and the thrown message names only that id. Each
        // cast requires the widget type declared in the layout.
        View $backButton = ViewBindings.findChildViewById(root, R.id.btnBack);
        if ($backButton == null) {
            String missingId = root.getResources().getResourceName(R.id.btnBack);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        ImageButton backButton = (ImageButton) $backButton;
        View $confirmButton = ViewBindings.findChildViewById(root, R.id.btnConfirm);
        if ($confirmButton == null) {
            String missingId = root.getResources().getResourceName(R.id.btnConfirm);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        Button confirmButton = (Button) $confirmButton;
        View $firstNameField = ViewBindings.findChildViewById(root, R.id.etFirstName);
        if ($firstNameField == null) {
            String missingId = root.getResources().getResourceName(R.id.etFirstName);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Both name fields share one type, so the fields are told apart only by etFirstName and
        // etLastName. Swapping those ids in the layout would swap the fields without any error.
        EditTextWithTitle firstNameField = (EditTextWithTitle) $firstNameField;
        View $lastNameField = ViewBindings.findChildViewById(root, R.id.etLastName);
        if ($lastNameField == null) {
            String missingId = root.getResources().getResourceName(R.id.etLastName);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        EditTextWithTitle lastNameField = (EditTextWithTitle) $lastNameField;
        View $sectionTitle = ViewBindings.findChildViewById(root, R.id.stTop);
        if ($sectionTitle == null) {
            String missingId = root.getResources().getResourceName(R.id.stTop);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        SectionTitle sectionTitle = (SectionTitle) $sectionTitle;
        // The root must be a ConstraintLayout; otherwise this throws ClassCastException after all
        // children are found.
        return new BottomSheetPaymentFirstLastNameBinding((ConstraintLayout) root,
                backButton,
                confirmButton,
                firstNameField,
                lastNameField,
                sectionTitle);
    }
}
