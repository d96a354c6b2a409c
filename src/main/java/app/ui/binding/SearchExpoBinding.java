/*
 * Binds the search screen layout: shared bottom controls, a cancel text view, a clear icon, the
 * search EditText, its containing row and the results RecyclerView. inflate creates the layout and
 * calls bind. bind looks up the six children in order, then wraps them with the root
 * ConstraintLayout or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

import androidx.viewbinding.ViewBindings;

public final class SearchExpoBinding {
    private final ConstraintLayout rootView;

    public final BottomControls controls;
    /**
     * This is declared as a TextView even though the name suggests a button, so only TextView
     * methods are available on it without a cast.
     */
    public final TextView btnCancel;
    public final ImageView btnClearSearch;
    public final EditText etSearch;
    public final LinearLayout layoutSearch;
    public final RecyclerView rvSearchExpo;

    private SearchExpoBinding(ConstraintLayout rootView, BottomControls controls,
                              TextView btnCancel, ImageView btnClearSearch, EditText etSearch,
                              LinearLayout layoutSearch, RecyclerView rvSearchExpo) {
        this.rootView = rootView;
        this.controls = controls;
        this.btnCancel = btnCancel;
        this.btnClearSearch = btnClearSearch;
        this.etSearch = etSearch;
        this.layoutSearch = layoutSearch;
        this.rvSearchExpo = rvSearchExpo;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * There are six nested checks. For example, if et_search is missing, the message names
     * et_search, and layout_search and rv_search_expo are not searched.
     */
    public static SearchExpoBinding bind(View view) {
        int id;
        missingId:
        {
            // bottom_controls is the same id name used by other layouts in this package; the
            // lookup searches only within this view, so those layouts do not affect it.
            id = R.id.bottom_controls;
            BottomControls controls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
            if (controls != null) {
                id = R.id.btn_cancel;
                TextView btnCancel = ViewBindings.findChildViewById(view, R.id.btn_cancel);
                if (btnCancel != null) {
                    id = R.id.btn_clear_search;
                    ImageView btnClearSearch = ViewBindings.findChildViewById(view, R.id.btn_clear_search);
                    if (btnClearSearch != null) {
                        id = R.id.et_search;
                        EditText etSearch = ViewBindings.findChildViewById(view, R.id.et_search);
                        if (etSearch != null) {
                            id = R.id.layout_search;
                            LinearLayout layoutSearch = ViewBindings.findChildViewById(view, R.id.layout_search);
                            if (layoutSearch != null) {
                                id = R.id.rv_search_expo;
                                RecyclerView rvSearchExpo = ViewBindings.findChildViewById(view, R.id.rv_search_expo);
                                if (rvSearchExpo != null) {
                                    // The root is cast here, after all children are found, so a
                                    // wrong root type yields ClassCastException instead of the
                                    // missing-view message.
                                    return new SearchExpoBinding((ConstraintLayout) view, controls, btnCancel, btnClearSearch, etSearch, layoutSearch, rvSearchExpo);
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SearchExpoBinding inflate(LayoutInflater layoutInflater) {
        // Delegates with a null parent and no attach; the root gets no container layout params.
        return inflate(layoutInflater, null, false);
    }

    public static SearchExpoBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns this layout's root; attaching, when
        // requested, is done separately below.
        View rootView = layoutInflater.inflate(R.layout.activity_search_expo, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
