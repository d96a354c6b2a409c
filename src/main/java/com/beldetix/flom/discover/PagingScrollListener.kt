/*
 * Feeds ProductVisibilityActivity's paging flags to the EndlessScrollListener base and, when that
 * base calls loadNextPage, fetches tribes for the activity's current page number.
 */
package com.beldetix.flom.discover

import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.EndlessScrollListener

class PagingScrollListener(
    layoutManager: LinearLayoutManager,
    private val activity: ProductVisibilityActivity
) : EndlessScrollListener(layoutManager) {

    override fun isLoading(): Boolean {
        return activity.isLastPage
    }

    override fun isLastPage(): Boolean {
        return activity.isLoading
    }

    override fun loadNextPage() {
        activity.fetchTribes(activity.page)
    }
}
