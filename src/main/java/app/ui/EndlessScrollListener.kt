/*
 * Calls loadNextPage when a downward scroll nears the end of the list. Subclasses supply isLoading
 * and isLastPage, which gate each request, so nothing is requested while a load is running or
 * after the last page.
 */
package app.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.InvalidClassException

abstract class EndlessScrollListener(private val layoutManager: RecyclerView.LayoutManager) : RecyclerView.OnScrollListener() {

    /**
     * Only linear and grid managers give the first visible position used below, so any other
     * manager fails when the listener is built.
     */
    init {
        if (layoutManager !is LinearLayoutManager && layoutManager !is GridLayoutManager) {
            throw InvalidClassException("Layout manager must be either of LinearLayoutManager and GridLayoutManager")
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val earlyScrollThreshold = 5
        if (dy > 0) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val pastVisibleItems =
                when (layoutManager) {
                    is LinearLayoutManager -> {
                        layoutManager.findFirstVisibleItemPosition()
                    }
                    is GridLayoutManager -> {
                        layoutManager.findFirstVisibleItemPosition()
                    }
                    else -> {
                        0
                    }
                }
            // With 10 children attached, first visible position 86 and 100 items, 10 + 86 + 5 =
            // 101 reaches 100, so loading starts five items early.
            if (!isLoading() &&
                !isLastPage() &&
                (visibleItemCount + pastVisibleItems + earlyScrollThreshold) >= totalItemCount
            ) {
                // A first visible position of RecyclerView.NO_POSITION (-1), as when nothing is
                // shown, triggers no load.
                if (pastVisibleItems >= 0) {
                    loadNextPage()
                }
            }
        }
    }

    abstract fun loadNextPage()

    abstract fun isLoading(): Boolean

    abstract fun isLastPage(): Boolean
}
