/*
 * Gives typed access to a selectable row made of an image, a radio button, a title and a subtitle
 * under a ConstraintLayout root. Only the three-argument inflate exists, so callers always pass a
 * parent, which may be null, and an attach flag. inflate hands the detached or freshly added root
 * to bind, which looks up the four IDs in order and throws a NullPointerException naming the first
 * one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class RadioButtonTitleSubtitleBinding {
    private final ConstraintLayout rootView;

    public final ImageView imageView;

    public final RadioButton radioButton;

    public final TextView subtitleView;

    public final TextView titleView;

    private RadioButtonTitleSubtitleBinding(
            ConstraintLayout rootView,
            ImageView imageView,
            RadioButton radioButton,
            TextView subtitleView,
            TextView titleView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.radioButton = radioButton;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    public static RadioButtonTitleSubtitleBinding bind(View view) {
        // id follows the lookup in progress. If image_view and radio_button resolve but
        // tv_subtitle does not, id is R.id.tv_subtitle when control reaches the throw, so the
        // message names the subtitle view, not the title.
        int id = R.id.image_view;

        ImageView imageView = ViewBindings.findChildViewById(view, R.id.image_view);
        if (imageView != null) {
            id = R.id.radio_button;

            RadioButton radioButton = ViewBindings.findChildViewById(view, R.id.radio_button);
            if (radioButton != null) {
                id = R.id.tv_subtitle;

                TextView subtitleView = ViewBindings.findChildViewById(view, R.id.tv_subtitle);
                if (subtitleView != null) {
                    id = R.id.tv_title;

                    TextView titleView = ViewBindings.findChildViewById(view, R.id.tv_title);
                    if (titleView != null) {
                        // The root is cast rather than looked up, so a root of another type throws
                        // ClassCastException after all four lookups succeed.
                        return new RadioButtonTitleSubtitleBinding((ConstraintLayout) view, imageView, radioButton, subtitleView, titleView);
                    }
                }
            }
        }

        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RadioButtonTitleSubtitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, so it returns the row root. When attachToParent is
        // true, addView adds the row, and a null parent would throw NullPointerException at that
        // call.
        View view = inflater.inflate(R.layout.item_radio_button_title_subtitle, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
