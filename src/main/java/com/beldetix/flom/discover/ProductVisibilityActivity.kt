/*
 * Edits a visibility setting (public, tribes or community) together with lists of chosen tribe and
 * community ids, and hands it back to the caller. A ProductVisibilitySelection arrives as the
 * PRODUCT_VISIBILITY extra, is changed in place by radio-button changes and by item clicks in two
 * RecyclerView adapters, and is parceled back as productVisibilityResult when the screen is left.
 * Tribes are loaded page by page from the server through fetchTribes, and PagingScrollListener
 * reads isLoading, isLastPage and page to drive it. Communities come from the current user's
 * session. After every tribe page loads, applySelection re-marks items whose ids are already in
 * the selection.
 */
package com.beldetix.flom.discover

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.beldetix.flom.discover.ProductVisibilityActivity.ProductVisibility.COMMUNITY
import com.beldetix.flom.discover.ProductVisibilityActivity.ProductVisibility.PUBLIC
import com.beldetix.flom.discover.ProductVisibilityActivity.ProductVisibility.TRIBE
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.GetTribesResponse
import com.beldetix.flom.networking.models.Tribe
import com.beldetix.flom.networking.models.UserMembershipPlan
import app.ui.binding.ItemTribeVisibilityBinding
import app.ui.binding.ProductVisibilityBinding
import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.Response
import app.session.UserSession
import app.util.AppUtils.joinWithComma

class ProductVisibilityActivity : BaseActivity() {
    /**
     * Paging state shared with PagingScrollListener: isLastPage turns true once the server's total
     * is reached, isLoading is true while a request is in flight, and page is the next page to
     * request, starting at 1.
     */
    internal var isLastPage = false
    internal var isLoading = false
    internal var page = 1

    /**
     * This default is used only when the launching intent carries no PRODUCT_VISIBILITY extra.
     * Otherwise onCreate replaces it, and the adapters' click callbacks then mutate it in place.
     */
    private var selection = ProductVisibilitySelection(PUBLIC)

    internal fun fetchTribes(pageNumber: Int) {
        // Set before the request so the scroll listener sees a load in progress; both the success
        // and failure callbacks clear it.
        isLoading = true
        RetrofitServices.getRetrofitV1Service().getTribesList(
            null, null, "content", null, pageNumber, RequestHeaders.getHeaders(this@ProductVisibilityActivity)
        ).enqueue(object : BaseResponseCallback<GetTribesResponse>(this@ProductVisibilityActivity, true, false) {
            override fun onCustomSuccess(call: Call<GetTribesResponse>?, apiResponse: Response<GetTribesResponse>?) {
                super.onCustomSuccess(call, apiResponse)
                val data = apiResponse?.body()?.data ?: return
                // page still holds the requested number here, so the first page replaces the list
                // and later pages append to it.
                if (page == 1) {
                    tribeVisibilityAdapter.setData(data.tribes)
                } else {
                    tribeVisibilityAdapter.addData(data.tribes)
                }
                // Compares the items covered so far with the total. Example: 20 per page, page 2,
                // total 45 gives 40 < 45, so page becomes 3; page 3 gives 60 >= 45, so isLastPage
                // is set.
                if ((data.pagination.itemsPerPage * data.pagination.page) < data.pagination.total) {
                    page++
                } else {
                    isLastPage = true
                }
                isLoading = false
                // The empty-state text shows only when the server reports zero tribes in total.
                binding.noTribesText.visibility = if (data.pagination.total == 0) VISIBLE else GONE
                // Newly created models start unselected, so ids already in the selection are
                // re-marked after every page.
                tribeVisibilityAdapter.applySelection(selection.tribeIds)
            }


            // page is not advanced on failure, so the next call asks for the same page again.
            override fun onCustomFailed(call: Call<GetTribesResponse>?, apiResponse: Response<GetTribesResponse>?) {
                super.onCustomFailed(call, apiResponse)
                Log.e("GetTribesList", apiResponse.toString())
                isLoading = false
            }
        })
    }

    private lateinit var binding: ProductVisibilityBinding
    private lateinit var tribeVisibilityAdapter: TribeVisibilityAdapter
    private lateinit var communityVisibilityAdapter: CommunityVisibilityAdapter
    private lateinit var pagingScrollListener: PagingScrollListener

    /**
     * Called once from onCreate after the selection has been restored, so the initial radio
     * button, label, list and adapter match its visibility; the branches mirror
     * onVisibilityChanged. The change listener is attached only at the end, so the check() calls
     * here do not trigger it.
     */
    private fun setupViews() {
        val layoutManager = LinearLayoutManager(this)
        binding.selectionList.layoutManager = layoutManager
        // Scroll paging is attached only while TRIBE is shown; community items come all at once
        // from the session.
        pagingScrollListener = PagingScrollListener(layoutManager, this)
        when (selection.visibility) {
            PUBLIC -> {
                binding.radioGroup.check(R.id.rb_public)
                binding.selectLabel.visibility = GONE
                binding.selectionList.removeOnScrollListener(pagingScrollListener)
                binding.selectionList.visibility = GONE
            }

            TRIBE -> {
                binding.radioGroup.check(R.id.rb_tribe)
                binding.selectLabel.text = getString(R.string.select_tribe)
                binding.selectLabel.visibility = VISIBLE
                binding.selectionList.addOnScrollListener(pagingScrollListener)
                binding.selectionList.adapter = tribeVisibilityAdapter
                binding.selectionList.visibility = VISIBLE
            }

            COMMUNITY -> {
                binding.radioGroup.check(R.id.rb_community)
                binding.selectLabel.text = getString(R.string.select_community)
                binding.selectLabel.visibility = VISIBLE
                binding.selectionList.removeOnScrollListener(pagingScrollListener)
                binding.selectionList.adapter = communityVisibilityAdapter
                binding.selectionList.visibility = VISIBLE
            }
        }
        // The tribe adapter is still empty here, because fetchTribes runs after setupViews; the
        // marks take effect when the success callback applies the selection again.
        tribeVisibilityAdapter.applySelection(selection.tribeIds)
        // Communities are the current user's creatorMemberships, loaded in full with no paging.
        communityVisibilityAdapter.setData(UserSession.getInstance().currentUser.creatorMemberships)
        communityVisibilityAdapter.applySelection(selection.communityIds)
        binding.radioGroup.setOnCheckedChangeListener(this::onVisibilityChanged)
        binding.backButton.setOnClickListener(this::onBackClicked)
    }

    /**
     * Only switches the displayed list and the visibility. Both id lists are kept, and
     * toTribeIdsParam and toCommunityIdsParam ignore the one that does not match the visibility.
     */
    private fun onVisibilityChanged(radioGroup: RadioGroup, id: Int) {
        when (id) {
            R.id.rb_public -> {
                binding.selectLabel.visibility = GONE
                binding.selectionList.removeOnScrollListener(pagingScrollListener)
                binding.selectionList.visibility = GONE
                selection.visibility = PUBLIC
            }

            R.id.rb_tribe -> {
                binding.selectLabel.text = getString(R.string.select_tribe)
                binding.selectLabel.visibility = VISIBLE
                binding.selectionList.addOnScrollListener(pagingScrollListener)
                binding.selectionList.adapter = tribeVisibilityAdapter
                binding.selectionList.visibility = VISIBLE
                selection.visibility = TRIBE
            }

            R.id.rb_community -> {
                binding.selectLabel.text = getString(R.string.select_community)
                binding.selectLabel.visibility = VISIBLE
                binding.selectionList.removeOnScrollListener(pagingScrollListener)
                binding.selectionList.adapter = communityVisibilityAdapter
                binding.selectionList.visibility = VISIBLE
                selection.visibility = COMMUNITY
            }
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * Both the on-screen back button and system back end here, so the caller always receives
     * RESULT_OK with the current selection under productVisibilityResult.
     */
    override fun onBackPressed() {
        val result = Intent()
        result.putExtra("productVisibilityResult", selection)
        setResult(RESULT_OK, result)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProductVisibilityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Click callbacks keep the selection's id lists in step with each model's toggled flag:
        // selecting adds the id, deselecting removes it.
        tribeVisibilityAdapter = TribeVisibilityAdapter { model ->
            if (model.selected) {
                selection.tribeIds.add(model.tribe._id)
            } else {
                selection.tribeIds.remove(model.tribe._id)
            }
        }
        communityVisibilityAdapter = CommunityVisibilityAdapter { model ->
            if (model.selected) {
                selection.communityIds.add(model.plan._id)
            } else {
                selection.communityIds.remove(model.plan._id)
            }
        }
        // Must run before setupViews, which reads selection.visibility; the adapters must exist
        // first as well, because setupViews uses them.
        selection = intent.getParcelableExtra("PRODUCT_VISIBILITY") ?: selection
        setupViews()
        fetchTribes(page)
    }

    /**
     * Shows tribes with a switch each. Items are appended page by page, and toggling an item flips
     * its model and reports it through onClick.
     */
    class TribeVisibilityAdapter(
        val onClick: (model: TribeVisibilityAdapter.TribeVisibilityModel) -> Unit
    ) : RecyclerView.Adapter<TribeVisibilityAdapter.TribeViewHolder>() {
        inner class TribeViewHolder(private val binding: ItemTribeVisibilityBinding) : RecyclerView.ViewHolder(binding.root) {

            init {
                itemView.setOnClickListener { view ->
                    onItemClick(view)
                }
            }

            /**
             * Flips the model's flag, redraws that row so the switch reflects it, then passes the
             * updated model to onClick.
             */
            private fun onItemClick(view: View) {
                val adapter = this@TribeVisibilityAdapter
                val data = adapter.items[bindingAdapterPosition]
                data.selected = !data.selected
                adapter.notifyItemChanged(bindingAdapterPosition)
                adapter.onClick(adapter.items[bindingAdapterPosition])
            }

            fun bind(tribeVisibilityModel: TribeVisibilityModel) {
                binding.name.text = tribeVisibilityModel.tribe.name
                binding.selectedSwitch.isChecked = tribeVisibilityModel.selected
            }
        }

        /**
         * Declared inner, so each model is tied to its adapter instance. selected is its only
         * mutable state and is what bind shows on the switch.
         */
        inner class TribeVisibilityModel(val tribe: Tribe, var selected: Boolean)

        private var items: ArrayList<TribeVisibilityModel> = arrayListOf()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: TribeViewHolder, position: Int) {
            val product = items[position]
            holder.bind(product)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TribeViewHolder {
            val binding =
                ItemTribeVisibilityBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return TribeViewHolder(binding)
        }

        // Marks the loaded items whose ids are in the given list; never clears a mark.
        fun applySelection(selected: List<String>) {
            // Each id stops at its first matching item; the whole list is then redrawn.
            selected.forEach { selection ->
                for (item in items) {
                    if (item.tribe._id == selection) {
                        item.selected = true
                        break
                    }
                }
            }
            notifyDataSetChanged()
        }

        /**
         * Appends after the current items: with 20 items and 20 new tribes, rows 20 to 39 are
         * announced as inserted. New models start unselected.
         */
        fun addData(newData: List<Tribe>) {
            val start = items.size
            val end = newData.size
            items.addAll(newData.map { TribeVisibilityModel(it, false) })
            notifyItemRangeInserted(start, end)
        }

        /**
         * Replaces all items, announcing the removal of the old rows and then the insertion of the
         * new ones; every model starts unselected.
         */
        fun setData(newData: List<Tribe>) {
            val oldCount = items.size
            val newCount = newData.size
            items.clear()
            items.addAll(newData.map { t -> TribeVisibilityModel(t, false) })
            notifyItemRangeRemoved(0, oldCount)
            notifyItemRangeInserted(0, newCount)
        }
    }

    /**
     * Same structure as TribeVisibilityAdapter but over UserMembershipPlan. It reuses the tribe
     * item layout and is filled in one setData call with no appending.
     */
    class CommunityVisibilityAdapter(
        val onClick: (model: CommunityVisibilityAdapter.CommunityVisibilityModel) -> Unit
    ) : RecyclerView.Adapter<CommunityVisibilityAdapter.CommunityViewHolder>() {

        inner class CommunityViewHolder(private val binding: ItemTribeVisibilityBinding) : RecyclerView.ViewHolder(binding.root) {

            init {
                itemView.setOnClickListener { view ->
                    onItemClick(view)
                }
            }

            private fun onItemClick(view: View) {
                val adapter = this@CommunityVisibilityAdapter
                val data = adapter.items[bindingAdapterPosition]
                data.selected = !data.selected
                adapter.notifyItemChanged(bindingAdapterPosition)
                adapter.onClick(adapter.items[bindingAdapterPosition])
            }

            fun bind(communityVisibilityModel: CommunityVisibilityModel) {
                binding.name.text = communityVisibilityModel.plan.name
                binding.selectedSwitch.isChecked = communityVisibilityModel.selected
            }
        }

        inner class CommunityVisibilityModel(val plan: UserMembershipPlan, var selected: Boolean)

        private var items: ArrayList<CommunityVisibilityModel> = arrayListOf()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: CommunityViewHolder, position: Int) {
            val product = items[position]
            holder.bind(product)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityViewHolder {
            val binding =
                ItemTribeVisibilityBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CommunityViewHolder(binding)
        }

        // Marks the loaded items whose ids are in the given list; never clears a mark.
        fun applySelection(selected: List<String>) {
            selected.forEach { selection ->
                for (item in items) {
                    if (item.plan._id == selection) {
                        item.selected = true
                        break
                    }
                }
            }
            notifyDataSetChanged()
        }

        fun setData(newData: List<UserMembershipPlan>) {
            val oldCount = items.size
            val newCount = newData.size
            items.clear()
            items.addAll(newData.map { p -> CommunityVisibilityModel(p, false) })
            notifyItemRangeRemoved(0, oldCount)
            notifyItemRangeInserted(0, newCount)
        }
    }

    /**
     * Parcelable value passed into and out of the activity: the chosen visibility plus tribe and
     * community id lists, which the activity's click callbacks edit in place.
     */
    class ProductVisibilitySelection(
        var visibility: ProductVisibility,
        var tribeIds: ArrayList<String> = arrayListOf(),
        var communityIds: ArrayList<String> = arrayListOf()
    ) : Parcelable {
        @Suppress("unused")
        val visibilityValue get() = visibility.value

        /**
         * Only TRIBE yields a tribe parameter and only COMMUNITY a community parameter; any other
         * visibility gives null whatever ids are stored.
         */
        fun toTribeIdsParam() = if (visibility == PUBLIC || visibility == COMMUNITY) null else joinWithComma(tribeIds)
        fun toCommunityIdsParam() = if (visibility == PUBLIC || visibility == TRIBE) null else joinWithComma(communityIds)

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the enum name, not its value; createFromParcel must read the three fields back in
         * this same order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(visibility.name)
            out.writeStringList(tribeIds)
            out.writeStringList(communityIds)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductVisibilitySelection> = SelectionCreator()

            // Unknown values fall back to PUBLIC.
            @JvmStatic
            fun parse(value: String): ProductVisibility {
                // Matches on value, not name: parse("tribes") gives TRIBE, while parse("TRIBE")
                // falls back to PUBLIC.
                return ProductVisibility.values().find { item -> item.value == value } ?: PUBLIC
            }

            /**
             * Builds a new PUBLIC selection with empty lists on every access, so callers never
             * share its lists.
             */
            @JvmStatic
            val default get() = ProductVisibilitySelection(PUBLIC)
        }

        @Suppress("SameParameterValue")
        class SelectionCreator : Parcelable.Creator<ProductVisibilitySelection> {
            /**
             * Reads back what writeToParcel wrote, in the same order; valueOf resolves the enum by
             * its name.
             */
            override fun createFromParcel(parcel: Parcel): ProductVisibilitySelection {
                return ProductVisibilitySelection(
                    ProductVisibility.valueOf(parcel.readString()!!),
                    parcel.createStringArrayList()!!,
                    parcel.createStringArrayList()!!
                )
            }

            override fun newArray(size: Int): Array<ProductVisibilitySelection?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * value is the string that parse matches and visibilityValue exposes. SerializedName gives
     * Gson the same strings, while parceling uses the constant's name instead.
     */
    @Suppress("unused")
    enum class ProductVisibility(val value: String) {
        @SerializedName("public")
        PUBLIC("public"),
        @SerializedName("tribes")
        TRIBE("tribes"),
        @SerializedName("community")
        COMMUNITY("community")
    }

}
