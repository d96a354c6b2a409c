/*
 * Feeds a two-column discover search list built from a search response, mixing section headers,
 * half-width grid tiles, full-width media cards and user rows, and autoplays the most visible
 * media card. updateItems flattens GetDiscoverSearchData into an ordered list of
 * DiscoverSearchItem. getItemViewType maps each item type to a layout id, which onCreateViewHolder
 * then uses to pick a holder class, while getItemSpanSize gives the matching column span. While
 * attached, a scroll listener calls autoPlayVisibleVideo each time scrolling goes idle; it picks
 * the playable holder with the tallest on-screen area, pauses the previously tracked card and asks
 * that holder to start playback through the shared PlayerViewModel. currentVideoHolder is the one
 * piece of playback state shared by autoplay, pauseVideo and setPlaybackState, and clicks go
 * either to the constructor's ProductActionListener or to the ForYouAdapter listener passed to
 * setPlayerListener.
 */
package app.recents

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.discover.models.ProductFileModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetDiscoverSearchData
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.ProductOwner
import com.beldetix.flom.payment.CartManager
import com.beldetix.flom.rich_text.RichTextModels
import com.beldetix.flom.views.DotsForRVControllerView
import com.beldetix.flom.views.MarketButtonWithAnimation
import app.chat.ProductBottomSheet
import app.discover4.DiscoverMediaAdapter
import app.discover4.ForYouAdapter
import app.player.PlayerViewModel
import app.session.UserSession
import app.sticker.LockedContentDialogs
import app.ui.binding.DiscoverSearchUserItemBinding
import app.ui.binding.ForYouMixContentBinding
import app.ui.binding.ItemDiscoverSearchHeaderBinding
import app.ui.binding.ItemProductGridNewBinding
import app.util.AppUtils
import app.util.ChatActions
import app.util.ImageLoader
import com.google.gson.Gson
import java.util.ArrayList
import java.util.Locale

/**
 * activity supplies strings, theme attributes, colors and the window flag used during autoplay.
 * productListener may be null, and then tile, card and user-row selection clicks do nothing.
 */
class DiscoverSearchAdapter(
    private var activity: Activity,
    private val playerViewModel: PlayerViewModel,
    private val productListener: ProductActionListener?
) :
    RecyclerView.Adapter<DiscoverSearchAdapter.ItemViewHolder>() {

    // Data class to hold different item types
    data class DiscoverSearchItem(
        val type: DiscoverItemType,
        val sectionHeader: SectionHeader? = null,
        val user: ProductOwner? = null,
        val product: Product? = null
    )

    data class SectionHeader(val name: String)

    /**
     * VIDEO, PODCAST, TEXT_STORY and PRODUCT all share the grid tile layout and the half-width
     * span. FOR_YOU gets the full-width media card, which is the only holder here that extends
     * PlayableViewHolder and can autoplay.
     */
    enum class DiscoverItemType {
        SECTION_HEADER, VIDEO, PODCAST, TEXT_STORY, PRODUCT, USER, FOR_YOU
    }

    /**
     * The whole list is rebuilt by updateItems. Click handlers look their item up by
     * bindingAdapterPosition at click time, so they follow the current list rather than the one
     * that was bound.
     */
    private var items: MutableList<DiscoverSearchItem> = ArrayList()
    /**
     * Stays null until setPlayerListener is called. Every media-card handler that forwards to it
     * checks for null first, so share, subscribe, owner, like and media-open clicks do nothing
     * before it is set.
     */
    private var playerListener: ForYouAdapter.ProductActionListener? = null
    /**
     * Set on attach and cleared on detach. autoPlayVisibleVideo returns at once while it is null.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the card whose media autoPlayHolder last started. It is replaced but never reset to
     * null in this class, so pauseVideo and setPlaybackState keep targeting that card after it
     * scrolls away, until another card starts.
     */
    private var currentVideoHolder: VideoProductViewHolder? = null

    fun setPlayerListener(playerListener: ForYouAdapter.ProductActionListener) {
        this.playerListener = playerListener
    }

    /**
     * Отслеживает видимые видео при скролле
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only the change to idle triggers autoplay, so a fling across several cards starts at
            // most the one that is most visible when motion stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Log.d("PLayerViewModel", "Scroll end")
                autoPlayVisibleVideo()
            }
        }
    }

    private fun setupScrollListener() {
        // The listener is added on attach and removed on detach. Playback is re-evaluated once
        // scrolling settles to idle, not on each scroll frame.
        recyclerView?.addOnScrollListener(scrollListener)
    }

    /**
     * Scans the visible range from first to last and returns the adapter position of the
     * PlayableViewHolder that shows the most pixels in height, or -1 if none qualifies. Headers,
     * grid tiles and user rows fail the safe cast and are skipped. For example, if the card at 3
     * shows 400 px and the card at 4 shows 650 px, the method returns 4. Because the test is
     * strict (>), a tie keeps the earlier position.
     */
    private fun findMostVisiblePosition(
        recyclerView: RecyclerView,
        first: Int,
        last: Int
    ): Int {
        var bestPosition = -1
        var maxVisibility = 0

        for (i in first..last) {
            val holder = recyclerView.findViewHolderForAdapterPosition(i) as? PlayableViewHolder

            if (holder == null) continue

            val itemView = holder.itemView
            val rect = Rect()
            // The rect is the view's clipped on-screen area in window coordinates, so a card that
            // is half scrolled off counts only the part that is shown.
            itemView.getGlobalVisibleRect(rect)

            // считаем вертикальную видимость
            val visibleHeight = rect.bottom - rect.top

            // maxVisibility starts at 0, so a holder with no visible height can never be chosen.
            if (visibleHeight > maxVisibility) {
                maxVisibility = visibleHeight
                bestPosition = i
            }
        }

        return bestPosition
    }

    /**
     * Only VideoProductViewHolder can start playback here, so any other PlayableViewHolder subtype
     * is ignored. The holder is passed to itself because autoPlayHolder compares that argument
     * with currentVideoHolder and then stores it.
     */
    private fun playVideoInParent(holder: PlayableViewHolder) {

        Log.d("PlayerViewModel", "Play video in parent adapter")
        if (holder is VideoProductViewHolder) {
            holder.autoPlayHolder(holder)
        }
    }

    /**
     * Runs on scroll idle and can also be called from outside the adapter. It acts only when the
     * DISCOVER_AUTOPLAY preference equals 1; any other value leaves playback unchanged.
     */
    fun autoPlayVisibleVideo() {
        val rv = recyclerView ?: return

        if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1) {
            // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager. Any
            // other layout manager throws ClassCastException here.
            val layoutManager = rv.layoutManager as LinearLayoutManager
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()

            val mostVisiblePos = findMostVisiblePosition(rv, first, last)

            // The nullable cast lets a position with no holder fall through without starting
            // anything.
            val holder = rv.findViewHolderForAdapterPosition(mostVisiblePos) as PlayableViewHolder?
            if (holder != null && holder.isPlayable()) {
                // The tracked holder's media is paused before a different one starts, so two tracked
                // holders never play at once. pauseVideo does nothing when no holder is tracked
                // yet.
                if (currentVideoHolder !== holder) {
                    pauseVideo()
                }
                // Calling this again for the holder that is already tracked is harmless.
                // autoPlayHolder returns early when that holder is current and the player is
                // playing, so repeated idle events do not restart the card.
                playVideoInParent(holder)
            }
        }
    }

    /**
     * The inner holders read the activity, the listener and the view model through these getters.
     */
    fun getActivity(): Activity {
        return activity
    }

    fun getProductListener(): ProductActionListener? {
        return productListener
    }

    fun getPlayerViewModel(): PlayerViewModel {
        return playerViewModel
    }

    /**
     * Layout resource ids double as view type ids, so onCreateViewHolder can switch on the same
     * constants. The four product types that share one layout also share one pool of recycled
     * holders.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item.type) {
            DiscoverItemType.SECTION_HEADER -> R.layout.item_discover_search_header
            DiscoverItemType.VIDEO, DiscoverItemType.PODCAST,
            DiscoverItemType.TEXT_STORY, DiscoverItemType.PRODUCT -> R.layout.item_product_grid_new
            DiscoverItemType.USER -> R.layout.item_discover_search_user

            DiscoverItemType.FOR_YOU -> R.layout.item_for_you_mix_content
        }
    }

    /**
     * Returns 2 for a full row and 1 for half a row, so two grid tiles share a row. For example,
     * header, tile, tile, FOR_YOU card gives the rows [header], [tile tile], [card].
     */
    fun getItemSpanSize(position: Int): Int {
        val item = items[position]
        return when (item.type) {
            DiscoverItemType.SECTION_HEADER -> 2 // Full width
            DiscoverItemType.VIDEO, DiscoverItemType.PODCAST,
            DiscoverItemType.TEXT_STORY, DiscoverItemType.PRODUCT -> 1 // Half width
            DiscoverItemType.USER -> 2 // Full width

            DiscoverItemType.FOR_YOU -> 2
        }
    }

    /**
     * The view is stored before the listener is added, because setupScrollListener reads the
     * stored field.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        setupScrollListener()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The listener is removed from the view passed in, not from the field, so it comes off
        // even if the field already points elsewhere.
        recyclerView.removeOnScrollListener(scrollListener)
        // The identity check keeps the field when it already refers to a different RecyclerView.
        if (this.recyclerView === recyclerView) {
            this.recyclerView = null
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * viewType is always one of the layout ids from getItemViewType. Any id not matched above,
     * including item_discover_search_user, falls through to UserViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            R.layout.item_product_grid_new -> {
                val b = ItemProductGridNewBinding.inflate(inflater, parent, false)
                ProductGridViewHolder(b)
            }

            R.layout.item_discover_search_header -> {
                val b = ItemDiscoverSearchHeaderBinding.inflate(inflater, parent, false)
                SectionHeaderViewHolder(b)
            }

            R.layout.item_for_you_mix_content -> {
                val b = ForYouMixContentBinding.inflate(inflater, parent, false)
                VideoProductViewHolder(b)
            }

            else -> {
                val b = DiscoverSearchUserItemBinding.inflate(inflater, parent, false)
                UserViewHolder(b)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Section header ViewHolder
    inner class SectionHeaderViewHolder(private val t: ItemDiscoverSearchHeaderBinding) :
        ItemViewHolder(t.root) {
        /**
         * A header item with no sectionHeader clears the title, because the text is set to null.
         */
        override fun bind(item: DiscoverSearchItem) {
            t.title.text = item.sectionHeader?.name
        }
    }

    /**
     * Each holder binds from a whole DiscoverSearchItem, so onBindViewHolder needs no type checks.
     */
    abstract class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: DiscoverSearchItem)
    }

    /**
     * Marks the holders that autoplay may consider. findMostVisiblePosition filters on this type,
     * and autoPlayVisibleVideo checks isPlayable before starting.
     */
    abstract class PlayableViewHolder(itemView: View) : ItemViewHolder(itemView) {
        abstract fun isPlayable(): Boolean
    }

    abstract class BaseVideoViewHolder(itemView: View) : PlayableViewHolder(itemView)

    // Media ViewHolder
    inner class VideoProductViewHolder(private val t: ForYouMixContentBinding) :
        BaseVideoViewHolder(t.root) {
        /**
         * A horizontal pager over the product's files. It is public because setPlaybackState
         * reaches it through currentVideoHolder.
         */
        val mediaAdapter: DiscoverMediaAdapter

        /**
         * Set by bindProduct and read by the click handlers and by autoplay, so they act on the
         * product last bound to this holder. It is null until the first bind.
         */
        private var product: Product? = null
        private val ownerInfoLayout: LinearLayout
        private val ownerAvatar: ImageView
        private val avatarProgress: ProgressBar
        private val ownerName: TextView
        private val subscribeButton: TextView

        fun getProduct(): Product? {
            return product
        }

        private val mediaRecycler: RecyclerView
        private val dotsView: DotsForRVControllerView
        private val mediaContainer: ConstraintLayout
        private val parentLayout: ConstraintLayout
        private val contentName: TextView
        private val shareButton: ImageButton
        private val likeButton: ImageButton
        private val availableCount: TextView
        private val viewTypeCount: TextView
        private val viewCount: TextView
        private val uploadTime: TextView
        private val productPrice: TextView
        private val makeOfferButton: MarketButtonWithAnimation
        private val authorsLayout: View
        private val authorBackImage: ImageView
        private val authorsTitle: TextView
        private val authorsDesc: TextView
        private val shareAuthorButton: ImageButton
        private val likeAuthorButton: ImageButton
        private val uploadTimeAuthor: TextView
        private val imageOverlay: View
        private val lockedOverlay: View
        private val lockedOverlayAuthor: View
        /**
         * Views of the regular media card. They are hidden together for text stories (type 4) and
         * shown together for all other types, after which availableCount and makeOfferButton are
         * hidden again unless the product is type 5.
         */
        private val visibleViews: MutableList<View> = ArrayList()

        /**
         * Exposed so the like callbacks inside onLikeClick can refresh both heart icons.
         */
        val likeBtn: ImageButton
            get() {
                return likeButton
            }
        val likeAuthorBtn: ImageButton
            get() {
                return likeAuthorButton
            }

        override fun bind(item: DiscoverSearchItem) {
            item.product?.let { bindProduct(it) }
        }

        /**
         * Lays out one card by product type. Type 4 shows the author layout with a title, a
         * flattened rich-text description and a background image. Every other type shows the media
         * card with a pager of files, a view or listen count and the upload time, and type 5 adds
         * the price, the stock count and the bag button. Each branch sets every visibility
         * explicitly, because a recycled holder may still show the layout of another type.
         */
        fun bindProduct(product: Product) {
            this.product = product
            if (LockedContentDialogs.isCommunityLocked(product)) {
                lockedOverlay.setVisibility(View.VISIBLE)
                lockedOverlayAuthor.setVisibility(View.VISIBLE)
            } else {
                lockedOverlay.setVisibility(View.GONE)
                lockedOverlayAuthor.setVisibility(View.GONE)
            }
            // For type 5 the owner row is hidden. Otherwise the avatar spinner is shown before
            // loading and passed to ImageLoader, with ic_default_user as the placeholder.
            if (product.type == 5) {
                ownerInfoLayout.setVisibility(View.GONE)
            } else {
                ownerName.setText(product.owner.name)
                avatarProgress.setVisibility(View.VISIBLE)
                ImageLoader.loadUrlWithPlaceholder(
                    AppUtils.getUserAvatarUrl(product.owner.avatar), ownerAvatar,
                    false, avatarProgress, null, R.drawable.ic_default_user
                )
                ownerInfoLayout.setVisibility(View.VISIBLE)
            }

            // The label depends on whether the owner's id is in the session's followedBusinessIds.
            // A followed owner gets the orange "subscribed" text; anyone else gets "subscribe" in
            // the theme's green_dark_light color.
            if (UserSession.getInstance().followedBusinessIds
                    .contains(product.owner._id)
            ) {
                subscribeButton.setText(R.string.subscribed)
                subscribeButton.setTextColor(
                    ContextCompat.getColor(
                        getActivity(),
                        R.color.orange
                    )
                )
            } else {
                subscribeButton.setText(R.string.subscribe)
                // resolveAttribute with resolveRefs set to true leaves the color's resource id in
                // typedValue.resourceId, which ContextCompat.getColor then loads.
                val typedValue = TypedValue()
                getActivity().getTheme()
                    .resolveAttribute(R.attr.green_dark_light, typedValue, true)
                subscribeButton.setTextColor(
                    ContextCompat.getColor(
                        getActivity(),
                        typedValue.resourceId
                    )
                )
            }

            // Both heart buttons get the same state, because each layout branch shows only one of
            // them.
            if (UserSession.getInstance().likedProductIds.contains(product._id)) {
                likeButton.setImageResource(R.drawable.ic_heart_like_green)
                likeAuthorButton.setImageResource(R.drawable.ic_heart_like_green)
            } else {
                val typedValue = TypedValue()
                getActivity().getTheme()
                    .resolveAttribute(R.attr.discoverVideoLikeDrawable, typedValue, true)
                likeButton.setImageResource(typedValue.resourceId)
                likeAuthorButton.setImageResource(typedValue.resourceId)
            }

            // The dots start hidden. Only a type 5 product with more than one file shows them
            // again below, and only then are they attached to the pager.
            dotsView.setVisibility(View.GONE)

            if (product.type == 4) {
                for (view in visibleViews) {
                    view.setVisibility(View.GONE)
                }

                authorsLayout.setVisibility(View.VISIBLE)

                authorsTitle.setText(product.name)
                // The description is parsed as RichTextModel JSON, and the non-empty paragraph
                // texts are joined with a blank line between them. For example, the paragraphs
                // "A", "" and "B" give "A\n\nB". If fromJson returns null the text is empty, and
                // any exception during parsing or joining also leaves it empty.
                try {
                    val parser = Gson()
                    val richTextModel =
                        parser.fromJson(product.description, RichTextModels.RichTextModel::class.java)
                    val stringBuilder = StringBuilder()
                    if (richTextModel != null) {
                        for (textModel in richTextModel.paragraphs) {
                            if (!TextUtils.isEmpty(textModel!!.text)) {
                                if (stringBuilder.length > 0) {
                                    stringBuilder.append("\n\n")
                                }
                                stringBuilder.append(textModel.text)
                            }
                        }
                    }
                    authorsDesc.setText(stringBuilder.toString())
                } catch (e: Exception) {
                    authorsDesc.setText("")
                }

                uploadTimeAuthor.setText(
                    AppUtils.formatLastSeen(
                        product.created,
                        getActivity().getResources()
                    )
                )

                // Picks the last file whose fileType is 0, since each later match overwrites the
                // earlier one. If there is no such file, the product's placeholder is shown on a
                // main_green background and imageOverlay is hidden.
                var productFileModel: ProductFileModel? = null
                for (fileModel in product.file) {
                    if (fileModel.fileType == 0) {
                        productFileModel = fileModel
                    }
                }

                if (productFileModel == null) {
                    authorBackImage.setImageResource(product.getPlaceholderResource())
                    authorBackImage.setBackgroundColor(
                        ContextCompat.getColor(getActivity(), R.color.main_green)
                    )

                    imageOverlay.setVisibility(View.GONE)
                } else {
                    ImageLoader.loadUrl(
                        AppUtils.getProductThumbUrl(productFileModel),
                        authorBackImage,
                        false
                    )
                    // The background is reset to transparent so that green left over from an
                    // earlier placeholder bind does not remain behind the loaded image.
                    authorBackImage.setBackgroundColor(Color.TRANSPARENT)
                    imageOverlay.setVisibility(View.VISIBLE)
                }
            } else {
                for (view in visibleViews) {
                    view.setVisibility(View.VISIBLE)
                }
                authorsLayout.setVisibility(View.GONE)

                contentName.setText(product.name)
                // The views used only by type 5 are hidden first and shown again in the type 5
                // branch below.
                availableCount.setVisibility(View.GONE)
                productPrice.setVisibility(View.GONE)
                makeOfferButton.setVisibility(View.GONE)

                viewTypeCount.setText(getActivity().getString(R.string.views))
                // For type 1 with files, the media height follows the first file's aspect ratio.
                // "H, 1.5:1" makes the height equal the width divided by 1.5. The ratio is saved
                // as a tag to mark that the layout was changed, and the else branch restores 1:1
                // only when such a tag exists, so unchanged holders skip the constraint pass.
                if (product.type == 1 && product.file.size > 0) {
                    val aspectRatio = product.file[0].file.aspectRatio
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(parentLayout)
                    constraintSet.setDimensionRatio(
                        mediaContainer.getId(),
                        "H, " + aspectRatio + ":1"
                    )
                    constraintSet.applyTo(parentLayout)
                    mediaContainer.setTag(aspectRatio)
                } else if (mediaContainer.getTag() != null) {
                    mediaContainer.setTag(null)
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(parentLayout)
                    constraintSet.setDimensionRatio(mediaContainer.getId(), "H, 1:1")
                    constraintSet.applyTo(parentLayout)
                }
                if (product.type == 5) {
                    productPrice.setVisibility(View.VISIBLE)
                    productPrice.setText(product.getFormattedPrice(false))
                    availableCount.setVisibility(View.VISIBLE)
                    availableCount.setText(
                        String.format(
                            Locale.getDefault(),
                            "%d %s",
                            product.itemCount,
                            if (product.itemCount == 1) getActivity().getString(R.string.item_available) else getActivity().getString(
                                R.string.items_available
                            )
                        )
                    )
                    makeOfferButton.setVisibility(View.VISIBLE)
                    // A product already in the cart always shows "view bag". Otherwise the button
                    // shows "add to bag" for a fixed price and "offer" for a negotiable one.
                    if (!product.isNegotiable) {
                        if (CartManager.containsProduct(product)) {
                            makeOfferButton.setText(R.string.view_bag)
                        } else {
                            makeOfferButton.setText(R.string.add_to_bag)
                        }
                    } else {
                        if (CartManager.containsProduct(product)) {
                            makeOfferButton.setText(R.string.view_bag)
                        } else {
                            makeOfferButton.setText(R.string.offer)
                        }
                    }

                    if (product.file != null && product.file.size > 1) {
                        dotsView.setVisibility(View.VISIBLE)
                    } else {
                        dotsView.setVisibility(View.GONE)
                    }
                } else if (product.type == 3) {
                    viewTypeCount.setText(getActivity().getString(R.string.listens))
                }
                viewCount.setText(AppUtils.formatCompactNumber(product.numberOfViews))
                uploadTime.setText(
                    AppUtils.formatLastSeen(
                        product.created,
                        getActivity().getResources()
                    )
                )

                // The pager gets the full file list and the product. The dots are attached
                // afterwards, and only when visible.
                mediaAdapter.setData(product.file)
                mediaAdapter.setProduct(product)

                if (dotsView.getVisibility() == View.VISIBLE) {
                    dotsView.attachRecyclerView(mediaRecycler)
                }
            }
        }

        fun pauseMedia() {
            mediaAdapter.pausePlayback()
        }

        /**
         * Starts the file on the pager's current page in the shared player. It points the
         * PlayerViewModel at that page's player view, loads the file by index, plays it and
         * records this holder as currentVideoHolder. It returns early when this holder is current
         * and already playing, when the product is community-locked, or when autoplay is off. If
         * the page's holder is not laid out, nothing plays and nothing is recorded, although
         * keep-screen-on has already been added.
         */
        fun autoPlayHolder(holder: VideoProductViewHolder) {
            // Если плеер уже играет это видео — ничего не делаем
            if (currentVideoHolder == holder && getPlayerViewModel().player?.isPlaying == true) {
                return
            }
            if (LockedContentDialogs.isCommunityLocked(holder.getProduct())) {
                return
            }

            if (FlomApplication.getPreferences().getInt("DISCOVER_AUTOPLAY") == 1) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                // The page index from the dots view is used both to find the page's holder and as
                // the file index passed to playProductFile.
                val pos: Int = dotsView.getCurrentPage()

                val media =
                    mediaRecycler.findViewHolderForAdapterPosition(pos) as DiscoverMediaAdapter.MediaViewHolder?

                if (media != null) {
                    // The output view is set before playProductFile and play, so the video renders
                    // in this page.
                    getPlayerViewModel().setPlayerView(media.playerView)

                    getPlayerViewModel().playProductFile(
                        holder.getProduct(),
                        pos
                    )

                    getPlayerViewModel().play()

                    mediaAdapter.setCurrentHolder(media)

                    currentVideoHolder = holder

                    // The current holder is recorded in both adapters before progress updates
                    // restart, so that later playback state changes reach this page.
                    media.restartProgressUpdates()
                }
            }
        }

        /**
         * On the user's own product, a tap only toggles the like. On anyone else's product, a tap
         * opens ProductBottomSheet if the product is already liked; if it is not, the tap likes it
         * first and opens the sheet only once the session shows it as liked. The sheet's primary
         * action forwards a buy to playerListener, and its secondary action toggles the like. Each
         * success callback re-reads likedProductIds instead of flipping the icon, so the hearts
         * match the session state.
         */
        private val onLikeClick: View.OnClickListener =
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (playerListener != null) {
                        val product = getProduct()
                        if (product != null) {
                            if (UserSession.isCurrentUserId(product.owner._id)) {
                                // Свой продукт — только лайк
                                ChatActions.like(
                                    getActivity(),
                                    getProduct()!!._id,
                                    object : ChatActions.ActionCallback() {
                                        override fun onSuccess() {
                                            if (UserSession.getInstance()
                                                    .likedProductIds
                                                    .contains(getProduct()!!._id)
                                            ) {
                                                likeBtn
                                                    .setImageResource(R.drawable.ic_heart_like_green)
                                                likeAuthorBtn
                                                    .setImageResource(R.drawable.ic_heart_like_green)
                                            } else {
                                                val typedValue = TypedValue()
                                                getActivity().getTheme().resolveAttribute(
                                                    R.attr.discoverVideoLikeDrawable, typedValue,
                                                    true
                                                )
                                                likeBtn.setImageResource(typedValue.resourceId)
                                                likeAuthorBtn
                                                    .setImageResource(typedValue.resourceId)
                                            }
                                        }
                                    })
                            } else {
                                // Где покупка есть
                                val productActionListener: ProductBottomSheet.ProductActionListener =
                                    object : ProductBottomSheet.ProductActionListener {
                                        override fun onPrimaryAction(product: Product) {
                                            // Для покупки
                                            playerListener?.onBuyProduct(getProduct())
                                        }

                                        override fun onSecondaryAction(product: Product) {
                                            ChatActions.like(
                                                getActivity(),
                                                getProduct()!!._id,
                                                object : ChatActions.ActionCallback() {
                                                    override fun onSuccess() {
                                                        if (UserSession.getInstance()
                                                                .likedProductIds
                                                                .contains(getProduct()!!._id)
                                                        ) {
                                                            likeBtn
                                                                .setImageResource(R.drawable.ic_heart_like_green)
                                                            likeAuthorBtn
                                                                .setImageResource(R.drawable.ic_heart_like_green)
                                                        } else {
                                                            val typedValue = TypedValue()
                                                            getActivity().getTheme()
                                                                .resolveAttribute(
                                                                    R.attr.discoverVideoLikeDrawable,
                                                                    typedValue, true
                                                                )
                                                            likeBtn.setImageResource(
                                                                typedValue.resourceId
                                                            )
                                                            likeAuthorBtn.setImageResource(
                                                                typedValue.resourceId
                                                            )
                                                        }
                                                    }
                                                })
                                        }
                                    }

                                // The sheet is built before the like call, so the success callback
                                // can show the same instance.
                                val bottomSheet = ProductBottomSheet(
                                    getActivity(),
                                    getProduct()!!,
                                    productActionListener
                                )
                                if (UserSession.getInstance()
                                        .likedProductIds
                                        .contains(getProduct()!!._id)
                                ) {
                                    bottomSheet.show()
                                } else {
                                    ChatActions.like(
                                        getActivity(),
                                        getProduct()!!._id,
                                        object : ChatActions.ActionCallback() {
                                            override fun onSuccess() {
                                                if (UserSession.getInstance()
                                                        .likedProductIds
                                                        .contains(getProduct()!!._id)
                                                ) {
                                                    likeBtn
                                                        .setImageResource(R.drawable.ic_heart_like_green)
                                                    likeAuthorBtn
                                                        .setImageResource(R.drawable.ic_heart_like_green)
                                                    bottomSheet.show()
                                                } else {
                                                    val typedValue = TypedValue()
                                                    getActivity().getTheme().resolveAttribute(
                                                        R.attr.discoverVideoLikeDrawable, typedValue,
                                                        true
                                                    )
                                                    likeBtn.setImageResource(typedValue.resourceId)
                                                    likeAuthorBtn
                                                        .setImageResource(typedValue.resourceId)
                                                }
                                            }
                                        })
                                }
                            }
                        }
                    }
                }
            }

        /**
         * Forwards the bound product's owner. It needs both playerListener and a bound product.
         */
        private val onSubscribeClick =
            View.OnClickListener { view: View? ->
                if (playerListener != null && getProduct() != null) {
                    playerListener?.onSubscribeClick(getProduct()!!.owner)
                }
            }

        /**
         * Reads the product from items at the current position, not from the product field, and
         * reports it to productListener. At NO_POSITION (-1), getOrNull returns null and the click
         * is dropped.
         */
        private val onMediaClick =
            View.OnClickListener { view: View? ->
                items.getOrNull(bindingAdapterPosition)?.product?.let { product ->
                    getProductListener()?.onProductSelected(product)
                }
            }

        private val onOwnerClick =
            View.OnClickListener { view: View? ->
                if (playerListener != null && getProduct() != null) {
                    playerListener?.onOwnerInfoClick(getProduct()!!.owner)
                }
            }

        private val onShareClick =
            View.OnClickListener { view: View? ->
                if (playerListener != null && getProduct() != null) {
                    playerListener?.onShareProduct(getProduct()!!)
                }
            }

        /**
         * True only for type 1 or type 5 products whose first file is a video.
         */
        override fun isPlayable(): Boolean {
            return (product!!.type == 1 ||
                    product!!.type == 5) &&
                    product!!.isFirstFileVideo()
        }

        /**
         * Finds every view by id under the binding root and fills visibleViews for the type-4
         * toggle. It sets up the media pager as a horizontal LinearLayoutManager with
         * PagerSnapHelper, so the pager snaps to one file per page. The listeners are created once
         * per holder and read the bound product at click time.
         */
        init {
            ownerInfoLayout = t.root.findViewById(R.id.owner_info_ll)
            ownerAvatar = t.root.findViewById(R.id.img_owner_avatar)
            avatarProgress = t.root.findViewById(R.id.pb_avatar)
            ownerName = t.root.findViewById(R.id.tv_owner_name)
            subscribeButton = t.root.findViewById(R.id.btn_subscribe)
            mediaRecycler = t.root.findViewById(R.id.rv_media)
            dotsView = t.root.findViewById(R.id.dots_view_for_media)
            mediaContainer = t.root.findViewById(R.id.rl_media)
            parentLayout = t.root.findViewById(R.id.cl_parent)
            contentName = t.root.findViewById(R.id.tv_content_name)
            shareButton = t.root.findViewById(R.id.btn_share)
            likeButton = t.root.findViewById(R.id.img_btn_like)
            availableCount = t.root.findViewById(R.id.tv_number_of_available)
            viewTypeCount = t.root.findViewById(R.id.tv_number_of_view_type)
            viewCount = t.root.findViewById(R.id.tv_number_of_view)
            uploadTime = t.root.findViewById(R.id.upload_time_tv)
            productPrice = t.root.findViewById(R.id.tv_product_price)
            makeOfferButton = t.root.findViewById(R.id.button_pay_make_offer)
            authorsLayout = t.root.findViewById(R.id.authors_cl)
            authorBackImage = t.root.findViewById(R.id.author_back_image)
            authorsTitle = t.root.findViewById(R.id.tv_authors_title)
            authorsDesc = t.root.findViewById(R.id.tv_authors_desc)
            shareAuthorButton = t.root.findViewById(R.id.btn_share_author)
            likeAuthorButton = t.root.findViewById(R.id.img_btn_like_author)
            uploadTimeAuthor = t.root.findViewById(R.id.upload_time_tv_author)
            imageOverlay = t.root.findViewById(R.id.image_overlay)
            lockedOverlay = t.root.findViewById(R.id.locked_overlay)
            lockedOverlayAuthor = t.root.findViewById(R.id.locked_overlay_author)
            visibleViews.add(mediaContainer)
            visibleViews.add(t.root.findViewById<View>(R.id.ll_views_likes)!!)
            visibleViews.add(contentName)
            visibleViews.add(likeButton)
            visibleViews.add(shareButton)
            visibleViews.add(availableCount)
            visibleViews.add(makeOfferButton)
            mediaRecycler.setLayoutManager(
                LinearLayoutManager(
                    getActivity(),
                    RecyclerView.HORIZONTAL,
                    false
                )
            )
            PagerSnapHelper().attachToRecyclerView(mediaRecycler)
            mediaAdapter = DiscoverMediaAdapter(getActivity(), getPlayerViewModel())
            mediaRecycler.setAdapter(mediaAdapter)

            subscribeButton.setOnClickListener(onSubscribeClick)
            ownerInfoLayout.setOnClickListener(onOwnerClick)
            shareAuthorButton.setOnClickListener(onShareClick)
            shareButton.setOnClickListener(onShareClick)
            mediaRecycler.setOnClickListener(onMediaClick)
            mediaAdapter.setListener(object : DiscoverMediaAdapter.MediaActionListener {
                override fun onMediaOpened(mediaFile: ProductFileModel) {
                    if (playerListener != null && getProduct() != null) {
                        playerListener?.onMediaClick(getProduct()!!)
                    }
                }

                // Finds the file's index in product.file by equality; a file not in the list gives
                // -1 and nothing plays. Unlike autoPlayHolder, this does not set the player view
                // or currentVideoHolder.
                override fun onPlayRequested(mediaFile: ProductFileModel) {
                    val product = getProduct()!!

                    val fileIndex = product.file.indexOf(mediaFile)
                    if (fileIndex != -1) {
                        getPlayerViewModel().playProductFile(product, fileIndex)
                    }
                }
            })
            likeButton.setOnClickListener(onLikeClick)
            likeAuthorButton.setOnClickListener(onLikeClick)

            // A tap anywhere on the card reports the product through productListener, the same as
            // onMediaClick.
            t.root.setOnClickListener(onMediaClick)
        }
    }

    // Owner ViewHolder
    inner class UserViewHolder(private val t: DiscoverSearchUserItemBinding) :
        ItemViewHolder(t.root) {

        /**
         * The name is set even when user is null, which clears it, but the avatar loads only when
         * a user is present.
         */
        override fun bind(item: DiscoverSearchItem) {
            t.name.text = item.user?.name

            item.user?.let { owner ->
                ImageLoader.loadUrlWithPlaceholder(
                    AppUtils.getUserAvatarUrl(owner.avatar),
                    t.avatar,
                    true,
                    null,
                    null,
                    R.drawable.ic_default_user
                )
            }
        }

        init {
            // Looks up the owner by current position, so a row clicked while it has no position
            // does nothing.
            t.root.setOnClickListener {
                items.getOrNull(bindingAdapterPosition)?.user?.let { owner ->
                    getProductListener()?.onOwnerSelected(owner)
                }
            }
        }
    }

    // Grid ViewHolder for products and media
    inner class ProductGridViewHolder(private val t: ItemProductGridNewBinding) :
        ItemViewHolder(t.root) {

        /**
         * Grid tiles show only a static thumbnail, so every video view is hidden on each bind.
         * This also undoes any state left from an earlier bind of a recycled tile.
         */
        override fun bind(item: DiscoverSearchItem) {
            t.productName.text = item.product?.name

            t.videoViewHolder.visibility = View.GONE

            t.pbProductMedia.visibility = View.GONE
            t.rlVideo.visibility = View.GONE
            t.btnMuteVideo.visibility = View.GONE

            // The if-expression sets the price text only in the PRODUCT branch and then yields the
            // visibility for the price view.
            t.productPrice.visibility =
                if (item.type === DiscoverItemType.PRODUCT) {
                    t.productPrice.text = item.product?.getFormattedPrice(false)
                    View.VISIBLE
                } else View.GONE

            // Uses the first file's thumbnail with a default media placeholder. A product with no
            // files loads its placeholder resource instead.
            item.product?.let { product ->
                if (!product.file.isEmpty()) {
                    val thumbUrl: String = AppUtils.getProductThumbUrl(product.file[0])

                    Glide.with(t.productMedia)
                        .load(thumbUrl)
                        .placeholder(R.drawable.ic_default_product_media)
                        .into(t.productMedia)
                } else {
                    Glide.with(t.productMedia)
                        .load(product.placeholderResource)
                        .into(t.productMedia)
                }

                if (LockedContentDialogs.isCommunityLocked(product)) {
                    t.lockedOverlay.visibility = View.VISIBLE
                } else {
                    t.lockedOverlay.visibility = View.GONE
                }
            }
        }

        init {
            t.root.setOnClickListener {
                items.getOrNull(bindingAdapterPosition)?.product?.let { product ->
                    getProductListener()?.onProductSelected(product)
                }
            }
        }
    }

    /**
     * Replaces the list in this order: products header, products, users header, users. Each header
     * is added only if its section is non-empty. With 3 products and 2 users the list holds 7
     * items. When type is given, every product item gets that type, and FOR_YOU also changes the
     * product header to "best pick for you".
     */
    fun updateItems(newData: GetDiscoverSearchData, type: DiscoverItemType?) {
        val oldSize = items.size
        items.clear()

        // Add products section
        if (newData.products.size > 0) {
            items.add(
                DiscoverSearchItem(
                    DiscoverItemType.SECTION_HEADER,
                    sectionHeader = SectionHeader(
                        if (type == DiscoverItemType.FOR_YOU) getActivity().getString(R.string.best_pick_for_you) else getActivity().getString(
                            R.string.products
                        )
                    )
                )
            )
        }

        val newProducts = newData.products.map {
            DiscoverSearchItem(
                type ?: when (it.type) {
                    1 -> DiscoverItemType.VIDEO
                    3 -> DiscoverItemType.PODCAST
                    4 -> DiscoverItemType.TEXT_STORY
                    else -> DiscoverItemType.FOR_YOU
                },
                product = it
            )
        }

        items.addAll(newProducts)

        // Add users section
        if (newData.users.size > 0) {
            items.add(
                DiscoverSearchItem(
                    DiscoverItemType.SECTION_HEADER,
                    sectionHeader = SectionHeader(
                        getActivity().getString(R.string.users)
                    )
                )
            )
        }

        val newUsers = newData.users.map {
            DiscoverSearchItem(
                DiscoverItemType.USER,
                user = it
            )
        }

        items.addAll(newUsers)

        val newSize = items.size

        // Old and new rows are reported as whole ranges rather than diffed, so every row is
        // rebound. Going from 5 rows to 7 reports the removal of positions 0 to 4 and the
        // insertion of 0 to 6.
        notifyItemRangeRemoved(0, oldSize)
        notifyItemRangeInserted(0, newSize)
    }

    /**
     * Receives selections from grid tiles, media-card taps and user rows.
     */
    interface ProductActionListener {
        fun onProductSelected(product: Product)
        fun onOwnerSelected(owner: ProductOwner)
    }

    /**
     * Forwards a playback state change only to the tracked holder. Does nothing when none is tracked.
     */
    fun setPlaybackState(playbackState: Int) {
        currentVideoHolder?.mediaAdapter?.onPlaybackStateChanged(playbackState)
    }

    /**
     * Pauses only the tracked card's media and leaves currentVideoHolder set. Because
     * autoPlayHolder's early return also checks that the player is playing, a paused current card
     * can be started again.
     */
    fun pauseVideo() {
        Log.d("PlayerViewModel", "Pause video in parent adapter")
        if (currentVideoHolder != null && currentVideoHolder != null) {
            currentVideoHolder!!.pauseMedia()
        }
    }
}
