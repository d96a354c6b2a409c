/*
 * Shows engagement details for one product passed in the launching intent: a header with its
 * image, name, price or rating and publish date, then a paged list of users for the selected
 * category, plus a slide-up feedback panel. bindViews wires the tabs, list, search field and
 * keyboard, and then onCreate requests page 1 of the "likes" category. Tabs, the scroll listener
 * and the debounced search all lead to loadDetails or fetchDashboardDetails. Those share the page,
 * hasNext, loading and category fields and append to one adapter, which they clear when page is 1.
 */
package com.beldetix.flom.dashboard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapters.DashboardDetailsAdapter
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.beldetix.flom.chat.MediaPreviewActivity
import com.beldetix.flom.dashboard.models.DashboardProductDetailsItem
import com.beldetix.flom.dashboard.models.DashboardProductDetailsResponse
import com.beldetix.flom.discover.AddFeedbackActivityRedesign
import com.beldetix.flom.discover.models.ProductFileModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.ProductOwner
import com.beldetix.flom.networking.models.Review
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.CartManager
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.ReceiptActivity
import com.beldetix.flom.profile.AudioPlayerActivity
import com.beldetix.flom.profile.UserProfileActivity
import com.beldetix.flom.views.BottomControls
import com.beldetix.flom.views.FeedbackView
import retrofit2.Call
import retrofit2.Response
import app.ui.binding.ActivityDashboardItemDetailsBinding
import keyboard.KeyboardVisibility
import app.session.UserSession
import app.util.AnimationUtils
import app.util.AppUtils
import app.util.CurrencyConverter
import app.util.ImageLoader
import app.util.SimpleTextWatcher

/**
 * Product type 5 is handled differently throughout: it gets a price, a rating, the sold tab,
 * reviews and review editing, while every other type gets comments and the blesses tab.
 */
class DashboardItemDetailsActivity : BaseActivity(), FeedbackView.FeedbackListener {

    private lateinit var binding: ActivityDashboardItemDetailsBinding
    /**
     * Captured when the keyboard opens so the panel can be restored when it closes; it stays 0
     * until the keyboard has opened once.
     */
    private var panelHeight = 0
    lateinit var product: Product
    /**
     * Page being requested; reset to 1 by tab changes and searches, raised by the scroll listener
     * and lowered again when a later page gets an error response.
     */
    var page = 1
    var hasNext = true
    /**
     * Set only by the scroll listener and cleared in every request callback, so scrolling cannot
     * start a second page request while one is in flight.
     */
    var loading = false
    private var searchText: String? = null
    /**
     * Changed only by loadDetails when it is given an explicit category; searches, later pages and
     * the item click handler all use this value.
     */
    var category: String = "likes"
        private set
    lateinit var adapter: DashboardDetailsAdapter

    private val handler = Handler(Looper.getMainLooper())

    // Runs the search once typing has paused
    private val searchRunnable = Runnable { runSearch() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDashboardItemDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // onCreate requires the product under the "product" key, as start supplies it, because the
        // lateinit field is read right after.
        val extras = intent.extras
        if (extras != null) {
            val p = extras.getParcelable<Product>("product")
            if (p != null) {
                product = p
            }
        }

        // Replaces the owner that came with the parcel by one built from the signed-in user,
        // before the product is bound to the feedback view.
        product.owner = ProductOwner.generateOwnerFromUserModel(UserSession.getInstance().currentUser)

        bindViews()
        loadDetails()

    }

    private fun bindViews() {
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }
        })
        binding.bottomControls.setPrimaryButtonVisibility(false)

        val thumbImage = product.thumbImageFile
        if (thumbImage != null) {
            val thumbUrl: String? = AppUtils.getProductThumbUrl(thumbImage)
            ImageLoader.loadUrl(thumbUrl, binding.productImageView, true)
        } else {
            binding.productImageView.setImageResource(product.placeholderResource)
        }
        binding.productItemNameView.setText(product.name)

        if (product.type == 5) {
            binding.priceView.setText(product.getFormattedPrice(false))
            // The rating shows only when positive, with one decimal, so a rate of 4.46 reads
            // "4.5".
            if (product.rate > 0.0) {
                binding.reviewsValueView.setVisibility(View.VISIBLE)
                binding.reviewsValueView.setText(String.format("%.1f", product.rate))
                binding.reviewsIconView.setImageResource(R.drawable.ic_reviews_24)
            }
        } else {
            binding.priceView.setVisibility(View.GONE)
            binding.reviewsIconView.setImageResource(R.drawable.ic_new_comment_white_24px)
            binding.reviewsLabelView.setText(getString(R.string.comments))
        }

        val date = String.format("%s %s", getString(R.string.published_), AppUtils.formatDate("d/MM/yy", product.created))
        binding.publishedView.setText(date)


        val titles: ArrayList<String> = ArrayList()
        val ids: ArrayList<Int> = ArrayList()

        // Both tab sets use ids 1 to 3, and only the middle title depends on the product type,
        // matching the middle category the tab callback picks.
        if (product.type == 5) {
            titles.add(getString(R.string.likes))
            ids.add(1)
            titles.add(getString(R.string.sold))
            ids.add(2)
            titles.add(getString(R.string.views_first_capital))
            ids.add(3)
        } else {
            titles.add(getString(R.string.likes))
            ids.add(1)
            titles.add(getString(R.string.blesses))
            ids.add(2)
            titles.add(getString(R.string.views_first_capital))
            ids.add(3)
        }
        binding.tabInItem.setTabs(titles, ids)
        binding.tabInItem.setTabCallback(object : DashboardStaticTabView.StaticTabSelectedListener {
            override fun onTabSelected(position: Int) {
                // Clearing the field also fires the text watcher, so besides the load below,
                // runSearch reloads page 1 of the newly stored category 300 ms later.
                binding.searchEdit.setText("")
                page = 1
                if (product.type == 5) {
                    // Position 1 maps to likes, 2 to sold-regular and any other value to views;
                    // the same position picks the label below.
                    var category = "views"
                    if (position == 1) {
                        category = "likes"
                    } else if (position == 2) {
                        category = "sold-regular"
                    }
                    loadDetails(category)
                    binding.typeLabelView.setText(
                        if (position == 1) getString(R.string.likes) else if (position == 2) getString(R.string.sold) else (getString(
                            R.string.views_first_capital
                        ))
                    )
                } else {
                    // Same mapping as above, with blesses as the middle category.
                    var category = "views"
                    if (position == 1) {
                        category = "likes"
                    } else if (position == 2) {
                        category = "blesses"
                    }
                    loadDetails(category)
                    binding.typeLabelView.setText(
                        if (position == 1) getString(R.string.likes) else if (position == 2) getString(R.string.blesses) else (getString(
                            R.string.views_first_capital
                        ))
                    )
                }
            }
        })

        // Button 1 corresponds to likes, which is the category onCreate loads first.
        binding.tabInItem.setActiveButton(1)

        adapter = DashboardDetailsAdapter(activity)
        adapter.showTotals = false
        adapter.showLabels = true
        adapter.setNegotiable(product.isNegotiable)
        binding.itemDetailsList.setLayoutManager(LinearLayoutManager(activity))
        binding.itemDetailsList.setAdapter(adapter)
        binding.itemDetailsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.layoutManager != null) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val pos = layoutManager.findLastVisibleItemPosition()
                    // Load the next page when the list is near its end
                    if (pos != RecyclerView.NO_POSITION && pos >= recyclerView.adapter!!.itemCount - 2 && hasNext && !loading) {
                        // Setting loading before raising page stops later scroll events from
                        // requesting again; with 20 rows, the request fires once position 18 is
                        // visible.
                        loading = true
                        page++
                        if (binding.searchEdit.text.toString().length > 0) {
                            fetchDashboardDetails(binding.searchEdit.text.toString())
                        } else {
                            loadDetails()
                        }
                    }
                }
            }
        })
        adapter.setOnItemClickListener(object : DashboardDetailsAdapter.ItemClickListener {
            override fun onItemClick(item: DashboardProductDetailsItem) {
                // Only sold and blesses rows open a receipt, keyed by the row's _id; clicks on
                // likes and views rows do nothing.
                if (category.startsWith("sold") || category == "blesses") {
                    ReceiptActivity.startReceipt(activity, item._id, false)
                }
            }
        })

        KeyboardVisibility.observe(activity, object : KeyboardVisibility.Callback {
            override fun onKeyboardVisibilityChanged(isVisible: Boolean, keyboardHeight: Int) {
                toggleDetailsPanel(isVisible, keyboardHeight)
            }
        })

        binding.searchEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Each edit cancels the pending search and schedules a new one, so characters
                // typed within 300 ms of each other lead to one search for the final text.
                handler.removeCallbacks(searchRunnable)
                handler.postDelayed(searchRunnable, 300)
            }
        })

        if (product.type == 5) {
            // The activity is the feedback listener, so the view's callbacks arrive in the
            // overrides further down.
            binding.commentsView.bind(product, FeedbackView.ContentType.REVIEW, this)
        } else {
            binding.commentsView.bind(product, FeedbackView.ContentType.COMMENT, this)
        }
        binding.reviewsLayout.setOnClickListener(View.OnClickListener { view: View? -> onShowFeedbackClick(view) })
    }

    // Collapses the panel above the search field while the keyboard is shown
    private fun toggleDetailsPanel(isVisible: Boolean, keyboardHeight: Int) {
        if (isVisible) {
            // The height is read before animating so the closing branch can animate back from it.
            panelHeight = binding.aboveSearchLayout.getHeight()
            AnimationUtils.animateHeightWithListener(0, panelHeight, binding.aboveSearchLayout, 300, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    binding.aboveSearchLayout.setVisibility(View.GONE)
                }
            })
        } else {
            // Visibility must be restored first because the opening branch leaves the panel GONE
            // when its animation ends.
            binding.aboveSearchLayout.setVisibility(View.VISIBLE)
            AnimationUtils.animateHeight(panelHeight, 0, binding.aboveSearchLayout, 300)
        }
    }

    private fun onShowFeedbackClick(view: View?) {
        showFeedbackPanel()
    }

    private fun showFeedbackPanel() {
        if (binding.commentsView.getVisibility() == View.VISIBLE) return
        binding.commentsView.setVisibility(View.VISIBLE)
        var height = binding.commentsView.getHeight()
        // A view that has not been laid out yet reports height 0, so the screen height is used to
        // start the panel fully below view.
        if (height == 0) {
            height = resources.displayMetrics.heightPixels
        }
        // Slides the panel up to its resting place over 300 ms; onRefresh runs the reverse.
        AnimationUtils.animateTranslationY(binding.commentsView, height.toFloat(), 0f, 300, null)
    }

    override fun onProductAction(product: Product) {
        CartManager.addProduct(product, 1)
        PaymentActivity.startCart(this)
    }

    private fun searchProducts(search: String) {
        // A new search always starts from page 1, and an empty query falls back to the plain
        // category load instead of the search endpoint.
        page = 1
        if (search.length == 0) {
            loadDetails()
        } else {
            fetchDashboardDetails(search)
        }
    }

    private fun runSearch() {
        searchText = binding.searchEdit.text.toString()
        searchProducts(binding.searchEdit.text.toString())
    }

    /**
     * An explicit category is stored before the request so later pages, searches and row clicks
     * follow it; with none given, the stored one is used.
     */
    private fun loadDetails(category: String? = null) {
        var showProgress = false
        // Only a first page shows progress here, and the callback's two flags get the opposite
        // value, so they are true for later pages.
        if (page == 1) {
            showProgress = true
            showProgress()
        }
        var cat = category
        if (category != null) {
            this.category = category
            cat = category
        } else {
            cat = this.category
        }
        val productService = RetrofitServices.getDashboardV1Service()
        // Kept so a failure can tell whether a tab change or search has reset page since this call
        // was made.
        val requestedPage = page
        val call = productService.getDashboardProductDetails(cat, page, product._id, RequestHeaders.getHeaders(activity))
        call.enqueue(object : BaseResponseCallback<DashboardProductDetailsResponse?>(activity, !showProgress, !showProgress) {
            override fun onCustomSuccess(call: Call<DashboardProductDetailsResponse?>?, response: Response<DashboardProductDetailsResponse?>?) {
                super.onCustomSuccess(call, response)
                loading = false
                if (response != null && response.body() != null) {
                    val item = response.body()!!.data
                    if (item != null) {
                        // For sold-regular the summary is sold count over stock, e.g. "3/10". For
                        // blesses it is the count in parentheses, then the local amount with
                        // grouping and two decimals, then the currency code, e.g. "(4) 1,250.00"
                        // in an English locale. Every other category shows the total alone.
                        if (cat == "sold-regular") {
                            binding.typeValueView.setText(String.format("%d/%d", item.soldNumber, product.itemCount))
                        } else if (cat == "blesses") {
                            binding.typeValueView.setText(String.format("(%s) %,.2f %s", item.total, item.localTotalAmount, CurrencyConverter.currencyCode))
                        } else {
                            binding.typeValueView.setText(String.format("%d", item.total))
                        }
                        hasNext = item.hasNext
                        // A first page replaces the list and later pages append to it, which is
                        // how scrolling builds up rows.
                        if (page == 1) {
                            adapter.clearData()
                        }
                        // Likes go in the adapter's first list slot, while views, blesses and both
                        // sold categories use the second.
                        when (cat) {
                            "likes" -> {
                                if (item.likes != null) {
                                    adapter.addItems(item.likes, null, null)
                                }
                            }
                            "views" -> {
                                if (item.views != null) {
                                    adapter.addItems(null, item.views, null)
                                }
                            }
                            "blesses" -> {
                                if (item.blesses != null) {
                                    adapter.addItems(null, item.blesses, null)
                                }
                            }
                            "sold-regular", "sold-offer" -> {
                                if (item.sold != null) {
                                    adapter.addItems(null, item.sold, null)
                                }
                            }
                        }
                    }
                }
            }

            override fun onCustomFailed(call: Call<DashboardProductDetailsResponse?>?, response: Response<DashboardProductDetailsResponse?>?) {
                super.onCustomFailed(call, response)
                loading = false
                // An error response rolls back the page the scroll listener advanced, so the next
                // trigger asks for the same page again; e.g. a failed page 3 leaves page at 2, and
                // the next scroll requests 3.
                if (page == requestedPage && page > 1) page -= 1
            }

            override fun onFailure(call: Call<DashboardProductDetailsResponse?>, t: Throwable) {
                super.onFailure(call, t)
                // A transport failure only clears loading, and page stays where the scroll
                // listener put it.
                loading = false
            }
        })
    }

    /**
     * Searches the stored category for the text at the current page; unlike loadDetails it shows
     * no progress of its own, passes true for both callback flags and leaves the summary value
     * untouched.
     */
    private fun fetchDashboardDetails(search: String) {
        val productService = RetrofitServices.getDashboardV1Service()
        val requestedPage = page
        val call = productService.searchDashboardProductDetails(category, page, product._id, search, RequestHeaders.getHeaders(activity))
        call.enqueue(object : BaseResponseCallback<DashboardProductDetailsResponse?>(activity, true, true) {
            override fun onCustomSuccess(call: Call<DashboardProductDetailsResponse?>?, response: Response<DashboardProductDetailsResponse?>?) {
                super.onCustomSuccess(call, response)
                loading = false
                if (response != null && response.body() != null) {
                    val item = response.body()!!.data
                    if (item != null) {
                        hasNext = item.hasNext
                        // Same page handling and list slots as loadDetails, keyed by the stored
                        // category.
                        if (page == 1) {
                            adapter.clearData()
                        }
                        when (category) {
                            "likes" -> {
                                if (item.likes != null) {
                                    adapter.addItems(item.likes, null, null)
                                }
                            }
                            "views" -> {
                                if (item.views != null) {
                                    adapter.addItems(null, item.views, null)
                                }
                            }
                            "blesses" -> {
                                if (item.blesses != null) {
                                    adapter.addItems(null, item.blesses, null)
                                }
                            }
                            "sold-regular", "sold-offer" -> {
                                if (item.sold != null) {
                                    adapter.addItems(null, item.sold, null)
                                }
                            }
                        }
                    }
                }
            }

            override fun onCustomFailed(call: Call<DashboardProductDetailsResponse?>?, response: Response<DashboardProductDetailsResponse?>?) {
                super.onCustomFailed(call, response)
                loading = false
                if (page == requestedPage && page > 1) page -= 1
            }

            override fun onFailure(call: Call<DashboardProductDetailsResponse?>, t: Throwable) {
                super.onFailure(call, t)
                loading = false
            }
        })
    }

    override fun onFileSelected(file: ProductFileModel?) {
        val uri = Uri.parse(AppUtils.getProductFileUrl(file))
        MediaPreviewActivity.startWithImageUri(activity, uri)
    }

    override fun onCountChanged(count: Int) {}
    override fun onRefresh() {
        // Slides the panel down by its own height and hides it at the end, which lets
        // showFeedbackPanel's visibility check pass again.
        AnimationUtils.animateTranslationY(binding.commentsView, 0f, binding.commentsView.getHeight().toFloat(), 300, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                binding.commentsView.setVisibility(View.GONE)
            }
        })
    }

    override fun onAddReview(user: UserModel, product: Product) {
        PaymentActivity.startOwnerPayment(this, user, product._id)
    }

    override fun onFileRemoved(file: ProductFileModel?) {
        val url: String = AppUtils.getProductFileUrl(file)
        // Passes the file URL as an image path, not as a Uri as onFileSelected does.
        MediaPreviewActivity.startWithImagePath(activity, url)
    }

    override fun onFileUserAction(file: ProductFileModel?, user: UserModel?) {
        val url = AppUtils.getProductFileUrl(file)
        // Requires a non-null user, whose name and the product name fill the title resource.
        val title = getString(R.string.audio_comment_title, user!!.name, product.name)
        AudioPlayerActivity.start(activity, url, user, title)
    }

    override fun onTextAction(userId: String) {
        UserProfileActivity.start(this, userId, 0, true)
    }

    override fun onEditReview(review: Review?) {
        // The review may be null and is passed through unchanged.
        if (product.type == 5) {
            AddFeedbackActivityRedesign.start(activity, product, AddFeedbackActivityRedesign.FeedbackType.REVIEW, review)
        } else {
            AddFeedbackActivityRedesign.start(activity, product, AddFeedbackActivityRedesign.FeedbackType.COMMENT, review)
        }
    }

    companion object {
        /**
         * Puts the product, as a Parcelable, under the same "product" key onCreate reads.
         */
        fun start(activity: Activity, product: Product) {
            val intent = Intent(activity, DashboardItemDetailsActivity::class.java)
            intent.putExtra("product", product as Parcelable)
            activity.startActivity(intent)
        }
    }

}
