package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.beldetix.flom.messenger.R;

/**
 * Binds the views of dialog_flomoji_preview. The root is exposed both through getRoot and as
 * containerLayout.
 */
public final class DialogFlomojiPreviewBinding {
    /**
     * The root view of this layout file.
     */
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final SimpleDraweeView emojiImage;
    @NonNull
    public final LinearLayout imageAndNameLayout;
    /**
     * The root view itself.
     */
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final TextView amountView;
    @NonNull
    public final TextView creditAmountView;
    @NonNull
    public final TextView loadingView;
    @NonNull
    public final TextView superBlessNameView;

    /**
     * root and containerLayout always receive the same ConstraintLayout from bind.
     */
    private DialogFlomojiPreviewBinding(@NonNull ConstraintLayout root,
            @NonNull SimpleDraweeView emojiImage,
            @NonNull LinearLayout imageAndNameLayout,
            @NonNull ConstraintLayout containerLayout,
            @NonNull TextView amountView,
            @NonNull TextView creditAmountView,
            @NonNull TextView loadingView,
            @NonNull TextView superBlessNameView) {
        this.root = root;
        this.emojiImage = emojiImage;
        this.imageAndNameLayout = imageAndNameLayout;
        this.containerLayout = containerLayout;
        this.amountView = amountView;
        this.creditAmountView = creditAmountView;
        this.loadingView = loadingView;
        this.superBlessNameView = superBlessNameView;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root view.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        // This returns the same instance as containerLayout.
        return root;
    }

    /**
     * Inflate and return a new layout binding instance.
     *
     * @param inflater The inflater for all views in the hierarchy of this binding.
     * @return The new instance of generated binding.
     */
    @NonNull
    public static DialogFlomojiPreviewBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_* attributes yield no LayoutParams until a
        // parent adds the view.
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
    public static DialogFlomojiPreviewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        @SuppressWarnings("ConstantConditions")
        @NonNull
        View rootView = inflater.inflate(R.layout.dialog_flomoji_preview, root, false);
        // The inflater always gets false, so the returned view is this layout's root and bind
        // searches it. With attachToRoot true, root must be non-null or addView throws a
        // NullPointerException.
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
    public static DialogFlomojiPreviewBinding bind(@NonNull View root) {
        // iv_fresco_emoji must be a SimpleDraweeView. The other ids need their declared types, or
        // the cast throws ClassCastException. The first id missing below root throws a
        // NullPointerException naming it.
        View $emojiImage = ViewBindings.findChildViewById(root, R.id.iv_fresco_emoji);
        if ($emojiImage == null) {
            String missingId = root.getResources().getResourceName(R.id.iv_fresco_emoji);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        SimpleDraweeView emojiImage = (SimpleDraweeView) $emojiImage;
        View $imageAndNameLayout = ViewBindings.findChildViewById(root, R.id.ll_img_and_name);
        if ($imageAndNameLayout == null) {
            String missingId = root.getResources().getResourceName(R.id.ll_img_and_name);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout imageAndNameLayout = (LinearLayout) $imageAndNameLayout;
        // The root is cast directly instead of looked up, because findChildViewById only searches
        // below root. This throws ClassCastException if the root is not a ConstraintLayout.
        ConstraintLayout containerLayout = (ConstraintLayout) root;
        View $amountView = ViewBindings.findChildViewById(root, R.id.tv_amount);
        if ($amountView == null) {
            String missingId = root.getResources().getResourceName(R.id.tv_amount);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView amountView = (TextView) $amountView;
        View $creditAmountView = ViewBindings.findChildViewById(root, R.id.tv_credit_amount);
        if ($creditAmountView == null) {
            String missingId = root.getResources().getResourceName(R.id.tv_credit_amount);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView creditAmountView = (TextView) $creditAmountView;
        View $loadingView = ViewBindings.findChildViewById(root, R.id.tv_loading);
        if ($loadingView == null) {
            String missingId = root.getResources().getResourceName(R.id.tv_loading);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView loadingView = (TextView) $loadingView;
        View $superBlessNameView = ViewBindings.findChildViewById(root, R.id.tv_super_bless_name);
        if ($superBlessNameView == null) {
            String missingId = root.getResources().getResourceName(R.id.tv_super_bless_name);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView superBlessNameView = (TextView) $superBlessNameView;
        // containerLayout is passed twice: once as the private root and once as the public field.
        return new DialogFlomojiPreviewBinding(containerLayout,
                emojiImage,
                imageAndNameLayout,
                containerLayout,
                amountView,
                creditAmountView,
                loadingView,
                superBlessNameView);
    }
}
