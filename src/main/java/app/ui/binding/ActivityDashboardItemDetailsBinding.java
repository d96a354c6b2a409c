/*
 * Wraps one inflated layout in an object whose fields hold typed references to its views, so
 * callers reach views without repeated ID lookups. Control always ends in bind: the one-argument
 * inflate delegates to the three-argument inflate, which inflates the layout, optionally attaches
 * it, and calls bind. bind checks every required ID under the given root in a fixed order, stops
 * with a NullPointerException naming the first ID it does not find, casts each view to its
 * declared type, and passes them all to the private constructor. The root ConstraintLayout is
 * stored twice, as the private root and as the public contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.dashboard.DashboardStaticTabView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.FeedbackView;

/**
 * Instances can only come from the static inflate and bind methods because the constructor is
 * private, and every field is final, so a binding always points at the same view objects for its
 * whole life.
 */
public final class ActivityDashboardItemDetailsBinding {
    /**
     * The root view of this layout file.
     */
    @NonNull
    private final ConstraintLayout root;
    /**
     * A ConstraintLayout found under the ID above_search_cl, separate from the root, which is also
     * a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout aboveSearchLayout;
    @NonNull
    public final BottomControls bottomControls;
    @NonNull
    public final FeedbackView commentsView;
    @NonNull
    public final LinearLayout reviewsLayout;
    @NonNull
    public final LinearLayout topLayout;
    @NonNull
    public final LinearLayout typeLayout;
    /**
     * The root view itself.
     */
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TextView priceView;
    @NonNull
    public final ImageView productImageView;
    @NonNull
    public final TextView productItemNameView;
    @NonNull
    public final TextView publishedView;
    @NonNull
    public final ImageView reviewsIconView;
    @NonNull
    public final TextView reviewsLabelView;
    @NonNull
    public final TextView reviewsValueView;
    /**
     * The list view is only located and cast here; no adapter or layout manager is set on it.
     */
    @NonNull
    public final RecyclerView itemDetailsList;
    @NonNull
    public final EditText searchEdit;
    /**
     * The only field typed as DashboardStaticTabView; bind casts the view with ID tab_in_item
     * straight to that class.
     */
    @NonNull
    public final DashboardStaticTabView tabInItem;
    @NonNull
    public final TextView typeLabelView;
    @NonNull
    public final TextView typeValueView;

    /**
     * Stores its arguments without checking them; the non-null guarantee rests entirely on bind,
     * which rejects missing views before calling this constructor.
     */
    private ActivityDashboardItemDetailsBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout aboveSearchLayout,
            @NonNull BottomControls bottomControls,
            @NonNull FeedbackView commentsView,
            @NonNull LinearLayout reviewsLayout,
            @NonNull LinearLayout topLayout,
            @NonNull LinearLayout typeLayout,
            @NonNull ConstraintLayout contentLayout,
            @NonNull TextView priceView,
            @NonNull ImageView productImageView,
            @NonNull TextView productItemNameView,
            @NonNull TextView publishedView,
            @NonNull ImageView reviewsIconView,
            @NonNull TextView reviewsLabelView,
            @NonNull TextView reviewsValueView,
            @NonNull RecyclerView itemDetailsList,
            @NonNull EditText searchEdit,
            @NonNull DashboardStaticTabView tabInItem,
            @NonNull TextView typeLabelView,
            @NonNull TextView typeValueView) {
        // bind passes the same object here and as contentLayout, so root and contentLayout are
        // always one view.
        this.root = root;
        this.aboveSearchLayout = aboveSearchLayout;
        this.bottomControls = bottomControls;
        this.commentsView = commentsView;
        this.reviewsLayout = reviewsLayout;
        this.topLayout = topLayout;
        this.typeLayout = typeLayout;
        this.contentLayout = contentLayout;
        this.priceView = priceView;
        this.productImageView = productImageView;
        this.productItemNameView = productItemNameView;
        this.publishedView = publishedView;
        this.reviewsIconView = reviewsIconView;
        this.reviewsLabelView = reviewsLabelView;
        this.reviewsValueView = reviewsValueView;
        this.itemDetailsList = itemDetailsList;
        this.searchEdit = searchEdit;
        this.tabInItem = tabInItem;
        this.typeLabelView = typeLabelView;
        this.typeValueView = typeValueView;
    }

    /**
     * Returns the root view of this layout.
     *
     * @return The root view.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same instance as the public contentLayout field, so callers can use either
        // one to reach the top of the layout.
        return root;
    }

    /**
     * Inflate and return a new layout binding instance.
     *
     * @param inflater The inflater for all views in the hierarchy of this binding.
     * @return The new instance of generated binding.
     */
    @NonNull
    public static ActivityDashboardItemDetailsBinding inflate(
            @NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the inflater has no parent to build layout
        // parameters for the root from its layout attributes; whoever adds the view later must
        // supply them.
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
    public static ActivityDashboardItemDetailsBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Always passes false for attaching, even when attachToRoot is true: LayoutInflater
        // returns the parent rather than the inflated view when it attaches, and bind needs the
        // inflated view. The parent is still used to create matching layout parameters.
        @SuppressWarnings("ConstantConditions")
        @NonNull
        View rootView = inflater.inflate(R.layout.activity_dashboard_item_details, root, false);
        // When attachToRoot is true and root is null, the addView call below throws a
        // NullPointerException; the Javadoc requires a non-null root in that case.
        if (attachToRoot) {
            root.addView(rootView);
        }
        // bind runs after attaching, so if a required view is missing, the exception is thrown
        // after rootView has already been added to the parent.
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
    public static ActivityDashboardItemDetailsBinding bind(@NonNull View root) {
        // Each block repeats one pattern: look up the ID under root, and on null turn the integer
        // ID into its full resource name for the exception message. Lookups run in declaration
        // order, so if both ll_top and price_tv were missing, the message would name ll_top,
        // because that lookup comes first.
        View $aboveSearchLayout = ViewBindings.findChildViewById(root, R.id.above_search_cl);
        if ($aboveSearchLayout == null) {
            String missingId = root.getResources().getResourceName(R.id.above_search_cl);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The cast is unchecked: a view with this ID but another class makes bind throw a
        // ClassCastException rather than the NullPointerException used for missing views.
        ConstraintLayout aboveSearchLayout = (ConstraintLayout) $aboveSearchLayout;
        View $bottomControls = ViewBindings.findChildViewById(root, R.id.bottom_controls);
        if ($bottomControls == null) {
            String missingId = root.getResources().getResourceName(R.id.bottom_controls);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        BottomControls bottomControls = (BottomControls) $bottomControls;
        View $commentsView = ViewBindings.findChildViewById(root, R.id.comments_view);
        if ($commentsView == null) {
            String missingId = root.getResources().getResourceName(R.id.comments_view);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        FeedbackView commentsView = (FeedbackView) $commentsView;
        View $reviewsLayout = ViewBindings.findChildViewById(root, R.id.ll_reviews);
        if ($reviewsLayout == null) {
            String missingId = root.getResources().getResourceName(R.id.ll_reviews);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout reviewsLayout = (LinearLayout) $reviewsLayout;
        View $topLayout = ViewBindings.findChildViewById(root, R.id.ll_top);
        if ($topLayout == null) {
            String missingId = root.getResources().getResourceName(R.id.ll_top);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout topLayout = (LinearLayout) $topLayout;
        View $typeLayout = ViewBindings.findChildViewById(root, R.id.ll_type);
        if ($typeLayout == null) {
            String missingId = root.getResources().getResourceName(R.id.ll_type);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        LinearLayout typeLayout = (LinearLayout) $typeLayout;
        // No lookup here, because the content layout is the root itself. If root is not a
        // ConstraintLayout, this cast fails, but only after the six lookups above it have passed.
        ConstraintLayout contentLayout = (ConstraintLayout) root;
        View $priceView = ViewBindings.findChildViewById(root, R.id.price_tv);
        if ($priceView == null) {
            String missingId = root.getResources().getResourceName(R.id.price_tv);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView priceView = (TextView) $priceView;
        View $productImageView = ViewBindings.findChildViewById(root, R.id.product_image_iv);
        if ($productImageView == null) {
            String missingId = root.getResources().getResourceName(R.id.product_image_iv);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        ImageView productImageView = (ImageView) $productImageView;
        View $productItemNameView = ViewBindings.findChildViewById(root, R.id.product_item_name_tv);
        if ($productItemNameView == null) {
            String missingId = root.getResources().getResourceName(R.id.product_item_name_tv);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView productItemNameView = (TextView) $productItemNameView;
        View $publishedView = ViewBindings.findChildViewById(root, R.id.published_tv);
        if ($publishedView == null) {
            String missingId = root.getResources().getResourceName(R.id.published_tv);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView publishedView = (TextView) $publishedView;
        View $reviewsIconView = ViewBindings.findChildViewById(root, R.id.reviews_icon);
        if ($reviewsIconView == null) {
            String missingId = root.getResources().getResourceName(R.id.reviews_icon);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        ImageView reviewsIconView = (ImageView) $reviewsIconView;
        View $reviewsLabelView = ViewBindings.findChildViewById(root, R.id.reviews_label);
        if ($reviewsLabelView == null) {
            String missingId = root.getResources().getResourceName(R.id.reviews_label);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView reviewsLabelView = (TextView) $reviewsLabelView;
        View $reviewsValueView = ViewBindings.findChildViewById(root, R.id.reviews_value);
        if ($reviewsValueView == null) {
            String missingId = root.getResources().getResourceName(R.id.reviews_value);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView reviewsValueView = (TextView) $reviewsValueView;
        // The RecyclerView comes from rv_item_details; like every other lookup here it is
        // required, and its absence aborts the whole binding.
        View $itemDetailsList = ViewBindings.findChildViewById(root, R.id.rv_item_details);
        if ($itemDetailsList == null) {
            String missingId = root.getResources().getResourceName(R.id.rv_item_details);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        RecyclerView itemDetailsList = (RecyclerView) $itemDetailsList;
        // The ID is search, which differs from the field name; rename the ID in the layout and
        // this lookup must change with it.
        View $searchEdit = ViewBindings.findChildViewById(root, R.id.search);
        if ($searchEdit == null) {
            String missingId = root.getResources().getResourceName(R.id.search);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        EditText searchEdit = (EditText) $searchEdit;
        View $tabInItem = ViewBindings.findChildViewById(root, R.id.tab_in_item);
        if ($tabInItem == null) {
            String missingId = root.getResources().getResourceName(R.id.tab_in_item);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The cast targets the custom tab class, so a plain view under tab_in_item in the layout
        // would fail here at runtime.
        DashboardStaticTabView tabInItem = (DashboardStaticTabView) $tabInItem;
        View $typeLabelView = ViewBindings.findChildViewById(root, R.id.type_label);
        if ($typeLabelView == null) {
            String missingId = root.getResources().getResourceName(R.id.type_label);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView typeLabelView = (TextView) $typeLabelView;
        View $typeValueView = ViewBindings.findChildViewById(root, R.id.type_value);
        if ($typeValueView == null) {
            String missingId = root.getResources().getResourceName(R.id.type_value);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        TextView typeValueView = (TextView) $typeValueView;
        // contentLayout is passed both as the first argument, which fills the private root, and as
        // the eighth, which fills the public contentLayout, so both fields point at the same view.
        return new ActivityDashboardItemDetailsBinding(contentLayout,
                aboveSearchLayout,
                bottomControls,
                commentsView,
                reviewsLayout,
                topLayout,
                typeLayout,
                contentLayout,
                priceView,
                productImageView,
                productItemNameView,
                publishedView,
                reviewsIconView,
                reviewsLabelView,
                reviewsValueView,
                itemDetailsList,
                searchEdit,
                tabInItem,
                typeLabelView,
                typeValueView);
    }
}
