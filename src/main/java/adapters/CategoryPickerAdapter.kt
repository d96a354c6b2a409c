/*
 * Shows a fixed list of categories as rows and marks, with a badge and a background, the one whose
 * _id equals the preselected category's. A tapped row's category goes to the listener. The list
 * and the selection are given once at construction and nothing here changes them, so a new
 * selection needs a new adapter.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Category

/**
 * Rows of categories to pick from; the selected one is marked. A tap reports the row's category.
 */
class CategoryPickerAdapter(
    private val context: Context,
    private val categories: List<Category>,
    private val selectedCategory: Category?,
    private val listener: OnCategoryClickListener
) : RecyclerView.Adapter<CategoryPickerAdapter.ViewHolder>() {

    interface OnCategoryClickListener {
        fun onCategorySelected(category: Category)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false))
    }

    override fun getItemCount(): Int = categories.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        // Selection is matched by _id, not by object, so a preselected category fetched separately
        // still matches. With no preselected category no row is marked.
        val selected = selectedCategory != null && category._id == selectedCategory._id
        holder.nameView.text = category.name
        // Both marks are set on every bind, either way, because recycled rows keep the visibility
        // of the row they last showed.
        holder.selectedBadge.visibility = if (selected) View.VISIBLE else View.GONE
        holder.selectedBackground.visibility = if (selected) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { listener.onCategorySelected(category) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById<TextView>(R.id.itemCategoryName)!!
        val selectedBadge: ImageView = itemView.findViewById<ImageView>(R.id.selectedBadge)!!
        val selectedBackground: View = itemView.findViewById<View>(R.id.view_selected_background)!!
    }
}
