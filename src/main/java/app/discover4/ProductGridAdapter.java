/*
 * A two-column product grid adapter that shows ten skeleton cells while its list is empty, unless
 * showPlaceholders is false, and real product cells once data is added. Each real cell picks one
 * file to use as its thumbnail according to the product's type, shows the price only for type 5,
 * and overlays a lock when the product is community-locked. Clicks on real cells go to the
 * listener's onGridItemClick; skeleton cells ignore clicks.
 */
package app.discover4;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Product;

import java.util.ArrayList;
import java.util.List;

import app.sticker.LockedContentDialogs;
import app.util.AppUtils;
import app.util.ImageLoader;

public class ProductGridAdapter extends RecyclerView.Adapter<ProductGridAdapter.ProductViewHolder> {
    private final Context context;
    private final List<Product> products;
    /**
     * Only onGridItemClick is called on this listener.
     */
    private ForYouAdapter.PurchaseListener listener;
    /**
     * When -1, the layout's own bottom padding is kept. Any other value is applied to each cell's
     * parentView when it is bound.
     */
    public int bottomPadding = -1;
    public boolean showPlaceholders = true;

    public ProductGridAdapter(Context context) {
        this.context = context;
        this.products = new ArrayList<>();
    }

    /**
     * Appends to the list. For example, after 6 products, adding 4 inserts positions 6 to 9.
     */
    public void addData(List<Product> data) {
        int startIndex = products.size();
        products.addAll(data);
        // the first products take the place of the skeleton cells: the count changes
        if (startIndex == 0) notifyDataSetChanged();
        else notifyItemRangeInserted(startIndex, data.size());
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        // Positions past the list only exist in skeleton mode (10 cells, 0 products), where
        // bind(null) draws a skeleton.
        if (position >= products.size()) {
            holder.bind(null);
        } else {
            holder.bind(products.get(position));
        }
    }

    /**
     * Returns the adapter's own list. Changes made through it are not announced to the
     * RecyclerView.
     */
    public List<Product> getData() {
        return products;
    }

    @Override
    public int getItemCount() {
        // Empty list: 10 skeleton cells, or 0 when showPlaceholders is false. Otherwise one cell
        // per product.
        if (products.size() == 0) {
            if (!showPlaceholders) {
                return 0;
            }
            return 10;
        } else {
            return products.size();
        }
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_profile_content_grid, parent, false);
        return new ProductViewHolder(view);
    }

    public void setOnProductClickListener(ForYouAdapter.PurchaseListener listener) {
        this.listener = listener;
    }

    /**
     * After clearing, the grid falls back to 10 skeletons when showPlaceholders is true.
     */
    public void removeData() {
        products.clear();
        notifyDataSetChanged();
    }

    protected class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, priceText;
        View deleteButton;
        ImageView imageView;
        ProgressBar progressBar;
        LinearLayout lockedOverlay;
        View emptyView, emptyView2, parentView;
        Product product;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.tv_product_name);
            this.priceText = itemView.findViewById(R.id.tv_product_price);
            this.deleteButton = itemView.findViewById(R.id.iv_delete);
            this.lockedOverlay = itemView.findViewById(R.id.locked_overlay);
            this.imageView = itemView.findViewById(R.id.img_product_media);
            this.progressBar = itemView.findViewById(R.id.pb_product_media);
            this.parentView = itemView.findViewById(R.id.parentView);

            this.emptyView = itemView.findViewById(R.id.empty_fake_view);
            this.emptyView2 = itemView.findViewById(R.id.empty_fake_view_2);
            // two-column grid: half of the screen width minus the margins
            float itemWidth = (itemView.getContext().getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(48)) / 2f;
            // For example, if the screen is 1080 px and dpToPx(48) and dpToPx(4) give 144 and 12,
            // each cell is (1080 − 144) / 2 − 12 = 456 px wide.
            itemWidth -= AppUtils.dpToPx(4);
            parentView.getLayoutParams().width = (int) itemWidth;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The product is null on skeleton cells, so taps on them do nothing.
                    if (product != null) {
                        if (listener != null) {
                            listener.onGridItemClick(product);
                        }
                    }
                }
            });
        }

        public void bind(Product product) {
            // The padding is only reset when it differs, which avoids a layout pass on every bind.
            if (bottomPadding != -1) {
                if (parentView.getPaddingBottom() != bottomPadding) {
                    parentView.setPadding(parentView.getPaddingLeft(), parentView.getPaddingTop(),
                            parentView.getPaddingRight(), bottomPadding);
                }
            }
            this.product = product;
            // A skeleton cell has a blank name, no image, price, delete button or lock, and two
            // grey bars.
            if (product == null) {
                nameText.setText(" ");
                priceText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.GONE);
                lockedOverlay.setVisibility(View.GONE);

                emptyView.setVisibility(View.VISIBLE);
                // The first bar gets a width from AppUtils.randomInRange between 50 and 130 dp, so
                // skeleton rows vary in length.
                emptyView.getLayoutParams().width = AppUtils.randomInRange(AppUtils.dpToPx(50), AppUtils.dpToPx(130));
                emptyView2.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                emptyView2.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // Type 5 products show a formatted price. For other types the price view is
                // hidden, which also clears what a recycled cell showed before.
                if (product.type == 5) {
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(product.getFormattedPrice(false));
                } else {
                    priceText.setVisibility(View.GONE);
                }

                deleteButton.setVisibility(View.GONE);
                // The overlay is set in both branches so recycled cells do not keep a previous
                // product's lock.
                if (LockedContentDialogs.isCommunityLocked(product)) {
                    lockedOverlay.setVisibility(View.VISIBLE);
                } else {
                    lockedOverlay.setVisibility(View.GONE);
                }

                // With no files, the product's placeholder resource is shown and the spinner is
                // hidden.
                if (product.file != null && product.file.size() > 0) {
                    ProductFileModel file = null;
                    switch (product.type) {
                        case 1:
                        case 2:
                            // Types 1 and 2 use the last file whose fileType is 1. The loop does
                            // not stop at the first match.
                            for (ProductFileModel productFile : product.file) {
                                if (productFile.fileType == 1) {
                                    file = productFile;
                                }
                            }
                            break;
                        // Type 5 uses the first file, whatever its fileType.
                        case 5:
                            file = product.file.get(0);
                            break;
                        default:
                            // Other types use the last file whose fileType is 0.
                            for (ProductFileModel productFile : product.file) {
                                if (productFile.fileType == 0) {
                                    file = productFile;
                                }
                            }
                    }

                    // No matching file leaves file null, which falls back to the placeholder image
                    // just like an empty file list.
                    if (file != null) {
                        ImageLoader.loadUrlWithPlaceholder(AppUtils.getProductThumbUrl(file), imageView, true,
                                progressBar, null, product.getPlaceholderResource());
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Glide.with(imageView).load(product.getPlaceholderResource()).into(imageView);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    Glide.with(imageView).load(product.getPlaceholderResource()).into(imageView);
                }
                // The name is set in bold on every bind, for real products only.
                nameText.setText(product.name);
                nameText.setTypeface(null, Typeface.BOLD);
            }
        }
    }
}
