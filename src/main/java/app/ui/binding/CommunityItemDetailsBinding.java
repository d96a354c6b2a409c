/*
 * Wraps the views of the community item details layout in one object, so callers reach them as
 * typed fields instead of repeated lookups. The inflate methods build the layout and pass its root
 * to bind. bind looks up each required child by id and casts the root. It then either returns an
 * instance whose child fields were all checked non-null, or throws an exception that names the
 * first child it could not find. getRoot hands back the inflated ConstraintLayout so a screen can
 * display it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;

import androidx.viewbinding.ViewBindings;

public final class CommunityItemDetailsBinding {
    /**
     * This is the same object as container, because bind casts one view for both; it is exposed
     * only through getRoot.
     */
    private final ConstraintLayout rootView;

    public final CardView avatarCard;
    public final ImageView avatarImage;
    public final BottomControls controls;
    public final TextView nameText;
    /**
     * This is filled from the root itself and not from a child lookup, so it always refers to the
     * same layout as getRoot().
     */
    public final ConstraintLayout container;
    public final TextView planText;
    public final RecyclerView communityList;

    private CommunityItemDetailsBinding(ConstraintLayout rootView, CardView avatarCard,
                                        ImageView avatarImage, BottomControls controls,
                                        TextView nameText, ConstraintLayout container,
                                        TextView planText, RecyclerView communityList) {
        this.rootView = rootView;
        this.avatarCard = avatarCard;
        this.avatarImage = avatarImage;
        this.controls = controls;
        this.nameText = nameText;
        this.container = container;
        this.planText = planText;
        this.communityList = communityList;
    }

    /**
     * Lookups run in a fixed order and stop at the first null. id is reassigned before each
     * lookup, so when control falls out of the labelled block it still holds the id that failed.
     * For example, if avatar_cv is found but avatar_iv is not, id holds R.id.avatar_iv and the
     * message names that view.
     */
    public static CommunityItemDetailsBinding bind(View view) {
        int id;
        // No break targets this label. The block only groups the nested checks, and any failed
        // check leaves it by falling through to the throw below.
        missingId:
        {
            id = R.id.avatar_cv;
            CardView avatarCv = ViewBindings.findChildViewById(view, R.id.avatar_cv);
            if (avatarCv != null) {
                id = R.id.avatar_iv;
                ImageView avatarIv = ViewBindings.findChildViewById(view, R.id.avatar_iv);
                if (avatarIv != null) {
                    id = R.id.bottom_controls;
                    BottomControls bottomControls = ViewBindings.findChildViewById(view, R.id.bottom_controls);
                    if (bottomControls != null) {
                        id = R.id.name_tv;
                        TextView nameTv = ViewBindings.findChildViewById(view, R.id.name_tv);
                        if (nameTv != null) {
                            // The root layout doubles as the container
                            ConstraintLayout constraintLayout = (ConstraintLayout) view;
                            id = R.id.plan_tv;
                            TextView planTv = ViewBindings.findChildViewById(view, R.id.plan_tv);
                            if (planTv != null) {
                                id = R.id.rv_community_item;
                                RecyclerView rvCommunityItem = ViewBindings.findChildViewById(view, R.id.rv_community_item);
                                if (rvCommunityItem != null) {
                                    // view is cast once for rootView and once above as
                                    // constraintLayout. A root that is not a ConstraintLayout
                                    // fails with ClassCastException, but only after the first four
                                    // children have been found.
                                    return new CommunityItemDetailsBinding((ConstraintLayout) view, avatarCv, avatarIv, bottomControls, nameTv, constraintLayout, planTv, rvCommunityItem);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry form, so the message names the
        // missing view by its declared id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CommunityItemDetailsBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the root gets no layout params from a container and is not attached
        // anywhere.
        return inflate(layoutInflater, null, false);
    }

    public static CommunityItemDetailsBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that inflate returns the new root rather than parent,
        // while a given parent still supplies layout params. Attaching is done by hand below, so
        // bind always receives the layout's own root.
        View rootView = layoutInflater.inflate(R.layout.activity_dashboard_community_item_details, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // bind runs after any attach, so a layout missing a child may already have been added to
        // parent when the exception is thrown.
        return bind(rootView);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
