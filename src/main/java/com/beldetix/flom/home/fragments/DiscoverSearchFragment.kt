/*
 * Shows discover search results in a two-column grid and opens the matching screen when an item,
 * owner or action is tapped. Every search needs coordinates: each query from the shared discover
 * view model goes through fetchDiscover, which searches with the stored location or asks the
 * location finder for one. The finder's onLocationChanged callback stores the fix and re-runs the
 * current query. Results arrive through searchDataLiveData, go to the adapter, and pick an
 * empty-state message by content type. A listener on the shared player passes playback state to
 * the adapter and adjusts rotation for video; addPlayerListener and releasePlayer attach and
 * detach it.
 */
package com.beldetix.flom.home.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.gms.location.LocationResult
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.discover.PreviewPodcastActivity
import com.beldetix.flom.discover.PreviewTextStoryActivity
import com.beldetix.flom.discover.ProductDetailActivity
import com.beldetix.flom.discover.VideoDetailsActivity
import com.beldetix.flom.discover.VideoStoryActivity
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.ProductOwner
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.profile.UserProfileActivity
import app.sticker.LockedContentDialogs
import app.ui.binding.FragmentDiscoverSearchBinding
import com.google.android.exoplayer2.video.VideoSize
import app.chat.DialogHelper
import app.discover4.ForYouAdapter
import java.io.IOException
import location.LocationCallback
import location.LocationFinder
import app.recents.DiscoverSearchAdapter
import app.recents.DiscoverSearchAdapter.DiscoverItemType
import app.session.UserSession
import app.util.AppUtils
import app.util.ChatActions
import app.player.DiscoverViewModel
import app.player.PlayerViewModel
import app.player.SearchQuery

/**
 * Implements the location callback and both adapters' action listeners, so taps from either
 * adapter type and location updates are all handled here.
 */
class DiscoverSearchFragment :
    Fragment(),
    LocationCallback,
    DiscoverSearchAdapter.ProductActionListener,
    ForYouAdapter.ProductActionListener {

    private lateinit var binding: FragmentDiscoverSearchBinding
    /**
     * Created in onViewCreated; the player listener and the item decoration read it, so a playback
     * event before the view exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter: DiscoverSearchAdapter
    private lateinit var contentLockedManager: LockedContentDialogs

    /**
     * Scoped to the activity, so the query, results and player are shared with sibling fragments
     * and outlive this fragment's view.
     */
    private val discoverViewModel: DiscoverViewModel by activityViewModels()
    private val playerViewModel: PlayerViewModel by activityViewModels()

    private lateinit var flomLocationManager: LocationFinder

    /**
     * Stays null until the first onLocationChanged; while it is null, fetchDiscover only requests
     * a location and runs no search.
     */
    private var location: Location? = null

    private val playerListener = object : Player.Listener {
        @SuppressLint("SourceLockedOrientationActivity")
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // Only acts while the screen is portrait. A 1920x1080 video unlocks rotation to the
            // sensor so it can be watched in landscape, while a 1080x1920 one keeps portrait
            // locked. In landscape nothing changes.
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                requireActivity().requestedOrientation = if (videoSize.width > videoSize.height) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            adapter.setPlaybackState(playbackState)
        }
    }

    private fun fetchDiscover(query: SearchQuery?) {
        // When there is no location, this query is not kept; the search happens later in
        // onLocationChanged, using whatever query value is current then.
        location?.let { discoverViewModel.search(query, it.latitude, it.longitude) } ?: flomLocationManager.requestLastLocation()
    }

    /**
     * Requires the host to be a BaseActivity; any other host makes the cast throw
     * ClassCastException.
     */
    override fun onBuyProduct(product: Product) {
        (requireActivity() as BaseActivity).blessUser(UserModel.generateUserFromOwner(product.owner), product._id)
    }

    override fun onShareProduct(product: Product) {
        startActivity(Intent.createChooser(product.getShareIntent(requireContext()), resources.getText(R.string.send_to)))
    }

    override fun onGeocodeError(e: IOException?) = Unit

    /**
     * Does nothing when the shared view model holds no player; pair it with releasePlayer so the
     * listener does not keep calling into a fragment that is gone.
     */
    fun addPlayerListener() {
        playerViewModel.player?.addListener(playerListener)
    }

    override fun onLocationResult(result: LocationResult?) = Unit

    fun releasePlayer() {
        // The listener comes off first, so pausing and detaching the view below send no more
        // callbacks into the adapter.
        playerViewModel.player?.removeListener(playerListener)
        playerViewModel.player?.pause()
        playerViewModel.setPlayerView(null)
    }

    override fun onLocationChanged(location: Location?) {
        // A null fix clears the stored location, so fetchDiscover asks for the last location again
        // instead of searching.
        this.location = location
        fetchDiscover(discoverViewModel.searchQuery.value)
    }

    override fun onOwnerInfoClick(owner: ProductOwner) {
        UserProfileActivity.startProfile(requireActivity(), owner._id, 0, false)
    }

    override fun showLocationDialog() {
        DialogHelper.showMessageDialogWithButton(
            activity,
            R.string.location_disabled,
            R.string.location_disabled_desc,
            R.string.OK
        ) { dialog, _ ->
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            dialog.dismiss()
        }
        // The flag is recorded as soon as the dialog is shown, whether or not the user opens the
        // settings screen.
        FlomApplication.getPreferences().setBoolean("NO_LOCATION_DIALOG_SHOWED", true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's own inflater and no parent, so the root is not attached
        // here; the fragment manager attaches the returned view.
        binding = FragmentDiscoverSearchBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must exist before the query observer below is registered, because its first delivery can
        // call fetchDiscover, which may use this finder.
        flomLocationManager = LocationFinder(activity, this)
        contentLockedManager = LockedContentDialogs(requireActivity())

        val spacingDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)

                // Position 0 gets no offsets at all, so it sits flush with the list edges; nor
                // does a row on its way out of the list (NO_POSITION, -1) when new results come.
                if (position <= 0) {
                    return
                }

                // Outer columns get 24dp on their outside edge and 24dp below each item; the gap
                // between neighbours is 4dp per side.
                val sideSpacing = AppUtils.dpToPx(6 * 4)
                val gridSpacing = AppUtils.dpToPx(4)
                val bottomSpacing = AppUtils.dpToPx(6 * 4)

                outRect.top = 0
                outRect.bottom = bottomSpacing
                outRect.left = gridSpacing
                outRect.right = gridSpacing

                // Single-span items get a wider margin on the outer side of their column
                if (position < adapter.itemCount && adapter.getItemSpanSize(position) == 1) {
                    if (position % 2 == 0) {
                        outRect.right = sideSpacing
                    } else {
                        outRect.left = sideSpacing
                    }
                }
            }
        }

        adapter = DiscoverSearchAdapter(requireActivity(), playerViewModel, this)
        adapter.setPlayerListener(this)

        // Two spans; the adapter reports each position's width, 1 for half a row or 2 for a full
        // row, and the decoration above uses the same value.
        GridLayoutManager(requireContext(), 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return adapter.getItemSpanSize(position)
                }
            }
        }.also {
            binding.searchResults.layoutManager = it
            binding.searchResults.addItemDecoration(spacingDecoration)
        }

        binding.searchResults.adapter = adapter

        // LiveData hands over the current query when observation starts, so the first search
        // begins as soon as the view exists, and again on each query change.
        discoverViewModel.searchQuery.observe(
            viewLifecycleOwner,
            Observer { query -> fetchDiscover(query) }
        )

        discoverViewModel.searchDataLiveData.observe(
            viewLifecycleOwner,
            Observer { data ->
                data?.let {
                    // The grid is updated before the empty-state text is chosen, so an empty
                    // result still clears any old items.
                    adapter.updateItems(it, discoverViewModel.contentType)

                    if (it.products.isEmpty()) {
                        // A null current query becomes an empty string, so the message is
                        // formatted with a blank title instead of "null".
                        val query = discoverViewModel.getCurrentQueryLiveData()?.query.orEmpty()
                        when (discoverViewModel.contentType) {
                            DiscoverItemType.VIDEO -> {
                                binding.noResults.text = String.format(getString(R.string.no_videos_titled_s), query)
                                binding.noResults.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_no_video, 0, 0, 0)
                                binding.noResults.visibility = View.VISIBLE
                            }

                            DiscoverItemType.PODCAST -> {
                                binding.noResults.text = String.format(getString(R.string.no_audio_titled_s), query)
                                binding.noResults.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_no_audio, 0, 0, 0)
                                binding.noResults.visibility = View.VISIBLE
                            }

                            DiscoverItemType.TEXT_STORY -> {
                                binding.noResults.text = String.format(getString(R.string.no_writings_titled_s), query)
                                binding.noResults.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_no_writings, 0, 0, 0)
                                binding.noResults.visibility = View.VISIBLE
                            }

                            DiscoverItemType.PRODUCT -> {
                                binding.noResults.text = String.format(getString(R.string.no_merchandise_titled_s), query)
                                binding.noResults.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_no_product, 0, 0, 0)
                                binding.noResults.visibility = View.VISIBLE
                            }

                            // The for-you feed can also return users; the message shows only when
                            // both products and users are empty.
                            DiscoverItemType.FOR_YOU -> {
                                if (it.users.isEmpty()) {
                                    binding.noResults.text = String.format(getString(R.string.no_content_titled_s), query)
                                    binding.noResults.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_no_content, 0, 0, 0)
                                    binding.noResults.visibility = View.VISIBLE
                                } else {
                                    binding.noResults.visibility = View.GONE
                                }
                            }

                            else -> Unit
                        }
                    } else {
                        binding.noResults.visibility = View.GONE
                    }
                }
            }
        )
    }

    override fun onProductSelected(product: Product) {
        // The lock check comes before any type routing, so a locked item of any type only shows
        // the locked dialog.
        if (LockedContentDialogs.isCommunityLocked(product)) {
            contentLockedManager.showLockedProduct(product)
        } else {
            // Type 1 opens video details, 2 a story player, 3 a podcast preview and 4 a text story
            // preview; every other value, including unknown ones, falls back to product detail.
            when (product.type) {
                1 -> VideoDetailsActivity.start(activity, product)

                2 -> {
                    val products = arrayListOf(product)
                    // The story screen gets a one-item list starting at index 0, so only this
                    // product is played.
                    VideoStoryActivity.launch(activity, products, 0, 1, true, false, null)
                }

                3 -> PreviewPodcastActivity.start(activity, product)

                4 -> PreviewTextStoryActivity.start(activity, product)

                else -> ProductDetailActivity.start(activity, false, product)
            }
        }
    }

    override fun onOwnerSelected(user: ProductOwner) {
        // Uses the nullable activity, so a tap after detaching does nothing, whereas
        // onOwnerInfoClick uses requireActivity and would throw.
        activity?.let {
            UserProfileActivity.startProfile(it, user._id, 0, false)
        }
    }

    override fun onMediaClick(product: Product?) {
        // A null product from the adapter is ignored.
        product?.let {
            onProductSelected(it)
        }
    }

    override fun onSubscribeClick(owner: ProductOwner) {
        // Both branches make the same ChatActions.follow call. The followed-id set only decides
        // whether a confirmation dialog comes first.
        if (UserSession.getInstance().followedBusinessIds.contains(owner._id)) {
            val unfollowListener = View.OnClickListener {
                ChatActions.follow(activity, owner._id, object : ChatActions.ActionCallback() {
                    override fun onSuccess() {
                        // Refreshes the whole list so every subscribe button for this owner shows
                        // the new state, since the changed positions are not known here.
                        adapter.notifyDataSetChanged()
                    }
                })
            }
            DialogHelper.showDestructiveDialog(activity, getString(R.string.unsubscribe_prompt, owner.name),
                getString(R.string.unsubscribe), unfollowListener, getString(R.string.cancel), null)
        } else {
            ChatActions.follow(activity,  owner._id, object : ChatActions.ActionCallback() {
                override fun onSuccess() {
                    adapter.notifyDataSetChanged()
                }
            })
        }
    }
}
