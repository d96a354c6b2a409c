/*
 * Binds the wallpaper preview layout: a root ConstraintLayout holding bottom controls, a nested
 * preview layout, an ImageView, a section title and two message TextViews. inflate inflates
 * without attaching, optionally adds the root to parent, and passes that root to bind. bind
 * resolves the six child ids one after another and stops at the first that is not found, throwing
 * a NullPointerException that names it. A binding is built only when all six are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout file fragment_chat_wallpaper_preview.
 */
public final class ChatWallpaperPreviewBinding {
    /**
     * Root of the bound tree, returned by getRootView. bind casts it, so the layout's top element
     * must be a ConstraintLayout.
     */
    private final ConstraintLayout rootView;
    
    public final BottomControls bottomControls;
    
    /**
     * A ConstraintLayout found by id below the root. It is a different view from rootView,
     * although both have the same type.
     */
    public final ConstraintLayout previewLayout;
    
    public final ImageView wallpaperPreview;
    
    public final SectionTitle sectionTitle;
    
    public final TextView message1;
    
    public final TextView message2;
    
    private ChatWallpaperPreviewBinding(ConstraintLayout rootView, BottomControls bottomControls, ConstraintLayout previewLayout,
            ImageView wallpaperPreview, SectionTitle sectionTitle,
            TextView message1, TextView message2) {
        this.rootView = rootView;
        this.bottomControls = bottomControls;
        this.previewLayout = previewLayout;
        this.wallpaperPreview = wallpaperPreview;
        this.sectionTitle = sectionTitle;
        this.message1 = message1;
        this.message2 = message2;
    }
    
    public ConstraintLayout getRootView() {
        return rootView;
    }
    
    public static ChatWallpaperPreviewBinding inflate(LayoutInflater inflater,
                                                      ViewGroup parent, boolean attachToParent) {
        // With attach set to true, inflate would return parent, and bind would search the wrong
        // tree. Attaching is therefore done by hand below, after the root is known.
        View root = inflater.inflate(R.layout.fragment_chat_wallpaper_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public static ChatWallpaperPreviewBinding bind(View rootView) {
        // id holds the view currently looked up, for the missing-view error.
        int id;
        // Lookups run in the order the fields are passed to the constructor. That order decides
        // which view is reported: if tv_message1 and tv_message2 are both absent, only tv_message1
        // appears in the error.
        missingId: {
            id = R.id.bottom_controls;
            BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
            if (bottomControls == null) {
                break missingId;
            }
            
            id = R.id.cl_preview;
            ConstraintLayout previewLayout = ViewBindings.findChildViewById(rootView, id);
            if (previewLayout == null) {
                break missingId;
            }
            
            id = R.id.iv_wallpaper_preview;
            ImageView wallpaperPreview = ViewBindings.findChildViewById(rootView, id);
            if (wallpaperPreview == null) {
                break missingId;
            }
            
            id = R.id.st_title;
            SectionTitle sectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }
            
            id = R.id.tv_message1;
            TextView message1 = ViewBindings.findChildViewById(rootView, id);
            if (message1 == null) {
                break missingId;
            }
            
            id = R.id.tv_message2;
            TextView message2 = ViewBindings.findChildViewById(rootView, id);
            if (message2 == null) {
                break missingId;
            }
            
            // Reached only when all six lookups returned non-null views; the cast fails with
            // ClassCastException for a root of any other type.
            return new ChatWallpaperPreviewBinding((ConstraintLayout) rootView, bottomControls, previewLayout,
                    wallpaperPreview, sectionTitle, message1, message2);
        }
        // getResourceName turns the int id into its "package:type/entry" name, so the message
        // shows the layout id rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
