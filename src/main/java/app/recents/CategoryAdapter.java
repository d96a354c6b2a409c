/*
 * Lists categories and highlights the one whose _id matches the selected category with a badge and
 * a background. setCategories replaces the list and the selection together, then redraws
 * everything. A tap reports the category at the bound position to the OnCategoryClickListener,
 * which is read at click time and so can be set or replaced at any point. Until setCategories is
 * first called the list is null and the count is zero.
 */
package app.recents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    List<Category> categories;
    Category selectedCategory;
    Context context;
    private OnCategoryClickListener clickListener;

    public CategoryAdapter(Context context, Category selectedCategory) {
        this.selectedCategory = selectedCategory;
        this.context = context;

    }

    public CategoryAdapter(Context context) {

        this.context = context;
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.CategoryViewHolder holder, final int position) {
        holder.bindItem(position);
        // The listener captures the bind-time position, so rows must be rebound after the list
        // changes; setCategories does this through notifyDataSetChanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    Category category = categories.get(position);
                    clickListener.onCategorySelected(category);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (categories != null) {
            return categories.size();
        } else {
            return 0;
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public void setCategories(List<Category> categories, Category selectedCategory) {
        if (this.categories == null)
            this.categories = new ArrayList<>();

        this.categories.clear();
        this.categories.addAll(categories);
        this.selectedCategory = selectedCategory;
        notifyDataSetChanged();
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the full Category object that was tapped, not just its id.
     */
    public interface OnCategoryClickListener {
        void onCategorySelected(Category categoryId);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView selectedBadge;
        View selectedBackground;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.itemCategoryName);
            selectedBadge = itemView.findViewById(R.id.selectedBadge);
            selectedBackground = itemView.findViewById(R.id.view_selected_background);
        }

        public void bindItem(final int position) {
            final Category category = categories.get(position);
            // Both markers are hidden first so that a reused holder does not keep a highlight from
            // a row bound earlier. They are shown again only when this row's _id equals the
            // selected category's _id.
            selectedBadge.setVisibility(View.GONE);
            selectedBackground.setVisibility(View.GONE);
            if (selectedCategory != null && category._id.equals(selectedCategory._id)) {
                selectedBadge.setVisibility(View.VISIBLE);
                selectedBackground.setVisibility(View.VISIBLE);
            }

            nameView.setText(category.name);
        }
    }
}
