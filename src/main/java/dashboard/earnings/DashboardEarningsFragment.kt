/*
 * Shows an earnings dashboard with four categories (community, marketplace, content, digital
 * gifts), a total figure, a chart and a timeline selector. Work starts in onViewCreated:
 * setupViews wires the views, then one request loads the all-time totals and another loads the
 * chart points. Picking a timeline item reloads the chart and either the all-time totals (item 4)
 * or the totals for the chosen period. Each response is written into fields that the label, total
 * and chart methods read. Tapping a chart point fills an InfoCard popup that stays until the chart
 * clears its selection.
 */
package dashboard.earnings

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.session.UserSession
import app.ui.binding.DashboardGraphCurrencyBinding
import app.ui2.DateRangePicker
import app.ui2.InfoCard
import app.util.AppUtils
import app.util.CurrencyConverter
import com.beldetix.flom.dashboard.DashboardCommunityDetailsActivity
import com.beldetix.flom.dashboard.DashboardDetailsActivity
import com.beldetix.flom.dashboard.DashboardOtherDetailsActivity
import com.beldetix.flom.dashboard.DashboardTimelineView
import com.beldetix.flom.dashboard.charts.MainDashboardChart
import com.beldetix.flom.dashboard.models.DashboardGraphInfoResponse
import com.beldetix.flom.dashboard.models.DashboardGraphResponse
import com.beldetix.flom.dashboard.models.DashboardTotalEarnedInsideResponse
import com.beldetix.flom.dashboard.models.DashboardTotalEarnedResponse
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import retrofit2.Call
import retrofit2.Response
import java.util.Calendar

class DashboardEarningsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException, so every method here depends on the view having been
     * created.
     */
    private lateinit var binding: DashboardGraphCurrencyBinding
    /**
     * The popup card for the selected chart point. It is null whenever no point is shown, and
     * onPointSelected and onSelectionCleared both use that null as the "popup hidden" flag.
     */
    var graphView: InfoCard? = null

    /**
     * Custom range bounds in epoch milliseconds, set only by the date range picker. They stay null
     * until a range is chosen and are handed back to the picker as its starting values.
     */
    var startMillis: Long? = null
    var endMillis: Long? = null

    // Totals for the whole time range ("all" timeline item)
    var earningsPrimary: DashboardTotalEarnedInsideResponse? = null
    // Totals for the selected period
    var earningsSecondary: DashboardTotalEarnedInsideResponse? = null

    /**
     * Chart points per category, replaced on each graph response that carries data and handed to
     * the chart by updateChart.
     */
    val communityItems = ArrayList<DashboardGraphInfoResponse>()
    val marketplaceItems = ArrayList<DashboardGraphInfoResponse>()
    val contentItems = ArrayList<DashboardGraphInfoResponse>()
    val otherItems = ArrayList<DashboardGraphInfoResponse>()

    /**
     * Flips the category's selected state and then refreshes the total from the new state. It then
     * copies the same state into the chart's flag for that category before redrawing, so the total
     * and the chart agree. The other three toggle handlers follow the same order.
     */
    private fun onCommunityClick(view: View?) {
        if (binding.communityItem.getSelectedItem()) {
            binding.communityItem.markUnselected()
        } else {
            binding.communityItem.markSelected()
        }
        updateTotalPrimary()
        binding.chartParent.communityEnabled = binding.communityItem.getSelectedItem()
        binding.chartParent.refresh()
    }

    private fun onContentClick(view: View?) {
        if (binding.contentItem.getSelectedItem()) {
            binding.contentItem.markUnselected()
        } else {
            binding.contentItem.markSelected()
        }
        updateTotalPrimary()
        binding.chartParent.contentEnabled = binding.contentItem.getSelectedItem()
        binding.chartParent.refresh()
    }

    private fun onOtherClick(view: View?) {
        if (binding.otherItem.getSelectedItem()) {
            binding.otherItem.markUnselected()
        } else {
            binding.otherItem.markSelected()
        }
        updateTotalPrimary()
        binding.chartParent.otherEnabled = binding.otherItem.getSelectedItem()
        binding.chartParent.refresh()
    }

    private fun onMarketplaceClick(view: View?) {
        if (binding.marketplaceItem.getSelectedItem()) {
            binding.marketplaceItem.markUnselected()
        } else {
            binding.marketplaceItem.markSelected()
        }
        updateTotalPrimary()
        binding.chartParent.marketplaceEnabled = binding.marketplaceItem.getSelectedItem()
        binding.chartParent.refresh()
    }

    /**
     * The details screens always get the all-time totals, even when a shorter period is selected.
     * Each value falls back to 0.0 if those totals have not loaded.
     */
    private fun openCommunityDetails(v: View?) {
        val total = earningsPrimary?.localCommunity ?: 0.0
        DashboardCommunityDetailsActivity.start(requireActivity(), total)
    }

    private fun openMarketplaceDetails(v: View?) {
        val total = earningsPrimary?.localMarketplace ?: 0.0
        // The credits argument is null for marketplace. The trailing argument is 1 here and 2 in
        // the content handler, which opens the same activity.
        DashboardDetailsActivity.start(requireActivity(), total, null, 1)
    }

    private fun openContentDetails(v: View?) {
        val totalLocal = earningsPrimary?.localContent ?: 0.0
        val totalCredits = earningsPrimary?.creditsContent ?: 0.0
        DashboardDetailsActivity.start(requireActivity(), totalLocal, totalCredits, 2)
    }

    private fun openOtherDetails(v: View?) {
        val totalLocal = earningsPrimary?.localOther ?: 0.0
        val totalCredits = earningsPrimary?.creditsOther ?: 0.0
        DashboardOtherDetailsActivity.start(requireActivity(), totalLocal, totalCredits)
    }

    /**
     * Writes each category's all-time local amount into its item label. For example, 1234.5 with
     * code "EUR" becomes "<label> (1,234.50 EUR)". Grouping and decimal marks follow the default
     * locale because String.format is called without one.
     */
    private fun showPrimaryLabels() {
        val code = CurrencyConverter.currencyCode
        binding.communityItem.setText(String.format(
            "%s (%,.2f %s)",
            getString(R.string.community),
            earningsPrimary?.localCommunity ?: 0.0,
            code
        ))
        binding.marketplaceItem.setText(String.format(
            "%s (%,.2f %s)",
            getString(R.string.marketplace),
            earningsPrimary?.localMarketplace ?: 0.0,
            code
        ))
        binding.contentItem.setText(String.format(
            "%s (%,.2f %s)",
            getString(R.string.content),
            earningsPrimary?.localContent ?: 0.0,
            code
        ))
        binding.otherItem.setText(String.format(
            "%s (%,.2f %s)",
            getString(R.string.digital_gifts),
            earningsPrimary?.localOther ?: 0.0,
            code
        ))
    }

    /**
     * Same layout as showPrimaryLabels, but with the period totals. Both methods write to the same
     * four views, so the response that arrives last decides which labels show.
     */
    private fun showSecondaryLabels() {
        val code = CurrencyConverter.currencyCode
        binding.communityItem.setText(String.format(
            "%s (%,.2f %s)",
            getString(R.string.community),
            earningsSecondary?.localCommunity ?: 0.0,
            code
        ))
        binding.marketplaceItem.setText(String.format(
            "%s (%,.2f %s)",
            getString(R.string.marketplace),
            earningsSecondary?.localMarketplace ?: 0.0,
            code
        ))
        binding.contentItem.setText(String.format(
            "%s (%,.2f %s)",
            getString(R.string.content),
            earningsSecondary?.localContent ?: 0.0,
            code
        ))
        binding.otherItem.setText(String.format(
            "%s (%,.2f %s)",
            getString(R.string.digital_gifts),
            earningsSecondary?.localOther ?: 0.0,
            code
        ))
    }

    /**
     * The all-time figures are used only when timeline item 4 is selected. Any other item hands
     * off to the period version, which is why the toggle handlers can always call this method.
     */
    private fun updateTotalPrimary() {
        if (binding.timelineView.selectedItemInt != 4) {
            updateTotalSecondary()
            return
        }
        // Adds only the categories that are selected and have a non-null amount. For example,
        // content 10.0 (selected), marketplace 5.5 (unselected) and community null (selected) give
        // "10.00".
        var total = 0.0
        if (binding.contentItem.getSelectedItem() && earningsPrimary?.localContent != null) total += earningsPrimary?.localContent ?: 0.0
        if (binding.marketplaceItem.getSelectedItem() && earningsPrimary?.localMarketplace != null) total += earningsPrimary?.localMarketplace ?: 0.0
        if (binding.communityItem.getSelectedItem() && earningsPrimary?.localCommunity != null) total += earningsPrimary?.localCommunity ?: 0.0
        if (binding.otherItem.getSelectedItem() && earningsPrimary?.localOther != null) total += earningsPrimary?.localOther ?: 0.0

        val code = CurrencyConverter.currencyCode
        val totalStr = String.format("%,.2f", total)
        // The text is the number, a space, then the currency code. The span covers the last
        // code.length characters, which are the code itself. For "1,234.50 EUR" (12 characters)
        // that is indices 9 to 12.
        val spannable = SpannableString("$totalStr $code")
        val size = AppUtils.dpToSp(17, requireActivity())
        // AbsoluteSizeSpan with a single int treats the size as pixels. It shrinks or grows only
        // the currency code and leaves the number at the view's own size.
        spannable.setSpan(
            AbsoluteSizeSpan(size),
            spannable.length - code.length,
            spannable.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.totalEarnedText.text = spannable
    }

    /**
     * Sums the period totals with the same selection rules as updateTotalPrimary. It is called
     * directly after a period response and indirectly through updateTotalPrimary whenever item 4
     * is not selected.
     */
    private fun updateTotalSecondary() {
        var total = 0.0
        if (binding.contentItem.getSelectedItem() && earningsSecondary?.localContent != null) total += earningsSecondary?.localContent ?: 0.0
        if (binding.marketplaceItem.getSelectedItem() && earningsSecondary?.localMarketplace != null) total += earningsSecondary?.localMarketplace ?: 0.0
        if (binding.communityItem.getSelectedItem() && earningsSecondary?.localCommunity != null) total += earningsSecondary?.localCommunity ?: 0.0
        if (binding.otherItem.getSelectedItem() && earningsSecondary?.localOther != null) total += earningsSecondary?.localOther ?: 0.0

        val code = CurrencyConverter.currencyCode
        val totalStr = String.format("%,.2f", total)
        val spannable = SpannableString("$totalStr $code")
        val size = AppUtils.dpToSp(17, requireActivity())
        spannable.setSpan(
            AbsoluteSizeSpan(size),
            spannable.length - code.length,
            spannable.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        binding.totalEarnedText.text = spannable
    }

    private fun updateChart() {
        binding.chartParent.setGraphData(communityItems, marketplaceItems, contentItems, otherItems)
    }

    /**
     * Works out a start and end time from the timeline selection and requests the chart points for
     * that window. On success it rebuilds the four point lists and pushes them to the chart.
     */
    private fun loadGraphData() {
        var start: Long = 0
        var end: Long = System.currentTimeMillis()

        val c = Calendar.getInstance()
        // Day offsets below count back from now, with the 24-hour HOUR_OF_DAY field set to 1 and
        // the minute set to 0. Seconds and milliseconds keep their current values.
        c.set(Calendar.HOUR_OF_DAY, 1)
        c.set(Calendar.MINUTE, 0)

        // Item 4 spans from the current user's created timestamp to now. Items 1 to 3 start N days
        // back and end now. Item 5 uses the picked range. Item 5 without a picked range keeps the
        // defaults of 0 and now.
        if (binding.timelineView.selectedItemInt == 4) {
            start = UserSession.getInstance().getCurrentUser().created
            end = System.currentTimeMillis()
        } else if (binding.timelineView.selectedItemInt == 1) {
            // For example, at 15:42:10 on the 20th this becomes 01:00:10 on the 19th. Calendar.add
            // carries the change across month and year boundaries.
            c.add(Calendar.DAY_OF_MONTH, -1)
            start = c.getTimeInMillis()
        } else if (binding.timelineView.selectedItemInt == 2) {
            c.add(Calendar.DAY_OF_MONTH, -7)
            start = c.getTimeInMillis()
        } else if (binding.timelineView.selectedItemInt == 3) {
            c.add(Calendar.DAY_OF_MONTH, -30)
            start = c.getTimeInMillis()
        } else if (startMillis != null && endMillis != null) {
            start = startMillis!!
            end = endMillis!!
        }

        // The request is asynchronous. Results arrive later in onCustomSuccess, and nothing here
        // waits for them.
        val call = RetrofitServices.getDashboardV1Service()
            .getGraphData(start, end, RequestHeaders.getHeaders(requireActivity()))

        call.enqueue(object : BaseResponseCallback<DashboardGraphResponse>(
            requireActivity(),
            true,
            true
        ) {
            override fun onCustomSuccess(
                call: Call<DashboardGraphResponse>?,
                apiResponse: Response<DashboardGraphResponse>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                // If the response, body or data is null, the four lists keep their previous
                // contents, but updateChart below still runs and redraws with them.
                if (apiResponse != null) {
                    val body = apiResponse.body()
                    if (body != null) {
                        val data = body.data
                        if (data != null) {
                            communityItems.clear()
                            // Points whose amount is null are dropped. Every other point is kept
                            // in server order.
                            data.community?.forEach { p ->
                                val amt = p.amount
                                if (amt?.toDouble() != null) communityItems.add(p)
                            }
                            marketplaceItems.clear()
                            data.marketplace?.forEach { p ->
                                val amt = p.amount
                                if (amt?.toDouble() != null) marketplaceItems.add(p)
                            }
                            contentItems.clear()
                            data.content?.forEach { p ->
                                val amt = p.amount
                                if (amt?.toDouble() != null) contentItems.add(p)
                            }
                            otherItems.clear()
                            data.other?.forEach { p ->
                                val amt = p.amount
                                if (amt?.toDouble() != null) otherItems.add(p)
                            }
                        }
                    }
                }
                // Called on every onCustomSuccess, even when no list was changed.
                updateChart()
            }
        })
    }

    /**
     * Requests the earned totals for a window. isSecondary chooses which field receives the data
     * and which label and total methods run. The default start of 0 and end of now are evaluated
     * at each call, so fetchTotalEarned(false) always reaches up to the current moment.
     */
    private fun fetchTotalEarned(
        isSecondary: Boolean,
        start: Long = 0,
        end: Long = System.currentTimeMillis()
    ) {
        showProgress()
        val call: Call<DashboardTotalEarnedResponse> = RetrofitServices.getDashboardV1Service()
            .getTotalEarned(start, end, RequestHeaders.getHeaders(requireActivity()))
        call.enqueue(object : BaseResponseCallback<DashboardTotalEarnedResponse>(
            requireActivity(),
            false,
            false
        ) {
            override fun onCustomSuccess(
                call: Call<DashboardTotalEarnedResponse>?,
                apiResponse: Response<DashboardTotalEarnedResponse>?
            ) {
                super.onCustomSuccess(call, apiResponse)
                if (apiResponse != null) {
                    val body = apiResponse.body()
                    if (body != null) {
                        val data = body.data
                        if (data != null) {
                            // A null response, body or data leaves both totals fields and the
                            // views unchanged.
                            if (isSecondary) {
                                earningsSecondary = data
                                showSecondaryLabels()
                                updateTotalSecondary()
                            } else {
                                earningsPrimary = data
                                showPrimaryLabels()
                                updateTotalPrimary()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds the window for items 1 to 3 or the custom range with the same Calendar rules as
     * loadGraphData, then fetches it as the period totals. Item 4 is not handled here; the
     * timeline callback sends item 4 to fetchTotalEarned(false) instead.
     */
    private fun loadEarningsForPeriod() {
        showProgress()
        var start: Long = 0
        var end: Long = System.currentTimeMillis()
        val selected = binding.timelineView.selectedItemInt

        val c = Calendar.getInstance()
        c.set(Calendar.HOUR_OF_DAY, 1)
        c.set(Calendar.MINUTE, 0)

        if (selected == 1) {
            c.add(Calendar.DAY_OF_MONTH, -1)
            start = c.getTimeInMillis()
        } else if (selected == 2) {
            c.add(Calendar.DAY_OF_MONTH, -7)
            start = c.getTimeInMillis()
        } else if (selected == 3) {
            c.add(Calendar.DAY_OF_MONTH, -30)
            start = c.getTimeInMillis()
        } else if (startMillis != null && endMillis != null) {
            start = startMillis!!
            end = endMillis!!
        }

        // true routes the result into earningsSecondary.
        fetchTotalEarned(true, start, end)
    }

    /**
     * Sets each category item's text and color, selects timeline item 4, and registers the
     * timeline, chart and item click listeners. It must run before the first fetches so that their
     * callbacks find item 4 selected.
     */
    private fun setupViews() {
        // Configure items
        binding.communityItem.setText(getString(R.string.community))
        binding.communityItem.setBackColor(
            ContextCompat.getColor(requireActivity(), R.color.pink_color_2)
        )
        binding.marketplaceItem.setText(getString(R.string.marketplace))
        binding.marketplaceItem.setBackColor(
            ContextCompat.getColor(requireActivity(), R.color.orange_dashboard_color)
        )
        binding.contentItem.setText(getString(R.string.content))
        binding.contentItem.setBackColor(
            ContextCompat.getColor(requireActivity(), R.color.main_green)
        )
        binding.otherItem.setText(getString(R.string.digital_gifts))
        binding.otherItem.setBackColor(
            ContextCompat.getColor(requireActivity(), R.color.blue_dashboard_color)
        )

        // Timeline items: 1 day (1), 7 days (2), 30 days (3), all (4), custom range (5)
        binding.timelineView.setSelectedItem(4)

        // Selecting item 4 happens before this callback exists. The first data loads are therefore
        // started from onViewCreated, not from this listener.
        binding.timelineView.setCallback(object : DashboardTimelineView.ItemSelectionListener {
            override fun onItemSelected(selectedItem: Int) {
                // Item 5 loads nothing until a range is picked. The picker opens with the previous
                // range, or null bounds the first time.
                if (selectedItem == 5) {
                    DateRangePicker.show(
                        requireActivity(),
                        startMillis,
                        endMillis,
                        object : DateRangePicker.OnRangeSelectedListener {
                            override fun onRangeSelected(millisStart: Long, millisEnd: Long) {
                                startMillis = millisStart
                                endMillis = millisEnd
                                // The item 5 label becomes both dates in the "d MMM" pattern
                                // joined by a hyphen, replacing the item's earlier text.
                                val label = String.format(
                                    "%s-%s",
                                    AppUtils.formatDate("d MMM", startMillis!!),
                                    AppUtils.formatDate("d MMM", endMillis!!)
                                )
                                binding.timelineView.setItemText(label, 5)
                                // A custom range reloads both the chart and the period totals over
                                // the same bounds.
                                loadGraphData()
                                loadEarningsForPeriod()
                            }
                        })
                } else {
                    // Preset items always reload the chart. Only the totals request differs,
                    // all-time for item 4 and period for the others.
                    loadGraphData()
                    if (selectedItem == 4) {
                        fetchTotalEarned(false)
                    } else {
                        loadEarningsForPeriod()
                    }
                }
            }
        })

        binding.communityItem.setOnClickListener { onCommunityClick(it) }
        binding.marketplaceItem.setOnClickListener { onMarketplaceClick(it) }
        binding.contentItem.setOnClickListener { onContentClick(it) }
        binding.otherItem.setOnClickListener { onOtherClick(it) }

        binding.chartParent.setCallback(object : MainDashboardChart.GraphCallback {
            override fun onPointSelected(
                community: DashboardGraphInfoResponse?,
                marketplace: DashboardGraphInfoResponse?,
                content: DashboardGraphInfoResponse?,
                other: DashboardGraphInfoResponse?
            ) {
                // The card is created and attached only once per popup. Later point selections
                // reuse it until onSelectionCleared removes it.
                if (graphView == null) {
                    graphView = InfoCard(requireActivity(), null)
                    binding.popupContainer.addView(graphView)
                    binding.popupContainer.setVisibility(View.VISIBLE)
                }

                val code = CurrencyConverter.currencyCode

                // Default text for a category with no point or no amount, such as "0 EUR". Present
                // amounts use two decimals, such as "12.50 EUR".
                var marketplaceAmountText = String.format("%s %s", 0, code)
                var contentAmountText = String.format("%s %s", 0, code)
                var otherAmountText = String.format("%s %s", 0, code)
                var communityAmountText = String.format("%s %s", 0, code)

                var startDate: Long? = null
                var endDate: Long? = null

                // The dates come from the first non-null point in the order community,
                // marketplace, content, other. Community's dates are copied even when null, and
                // later categories fill only the slots still null.
                if (community != null) {
                    if (community.localAmount != null) {
                        communityAmountText = String.format(
                            "%,.2f %s",
                            community.localAmount!!.toDouble(),
                            code
                        )
                    }
                    startDate = community.startDate
                    endDate = community.endDate
                }

                if (marketplace != null) {
                    if (marketplace.localAmount != null) {
                        marketplaceAmountText = String.format(
                            "%,.2f %s",
                            marketplace.localAmount!!.toDouble(),
                            code
                        )
                    }
                    if (marketplace.startDate != null && startDate == null) startDate = marketplace.startDate
                    if (marketplace.endDate != null && endDate == null) endDate = marketplace.endDate
                }

                if (content != null) {
                    if (content.localAmount != null) {
                        contentAmountText = String.format(
                            "%,.2f %s",
                            content.localAmount!!.toDouble(),
                            code
                        )
                    }
                    if (content.startDate != null && startDate == null) startDate = content.startDate
                    if (content.endDate != null && endDate == null) endDate = content.endDate
                }

                if (other != null) {
                    if (other.localAmount != null) {
                        otherAmountText = String.format("%,.2f %s", other.localAmount!!.toDouble(), code)
                    }
                    if (other.startDate != null && startDate == null) startDate = other.startDate
                    if (other.endDate != null && endDate == null) endDate = other.endDate
                }

                // The card shows only the sections whose category items are currently selected.
                graphView!!.setSectionVisibility(
                    binding.communityItem.getSelectedItem(),
                    binding.marketplaceItem.getSelectedItem(),
                    binding.contentItem.getSelectedItem(),
                    binding.otherItem.getSelectedItem()
                )

                if (startDate != null && endDate != null) {
                    // Preset items pass their own index as the date mode. A custom range compares
                    // endMillis - startMillis in seconds with 86400, 604800 and 2592000 and maps to modes 1,
                    // 11, 3 and 12. Nothing is bound when either date, or either range end, is
                    // null.
                    if (binding.timelineView.selectedItemInt != 5) {
                        graphView!!.bindDates(startDate, endDate, binding.timelineView.selectedItemInt)
                    } else if (endMillis != null && startMillis != null) {
                        // For example, a range whose ends are 3 days apart gives 259200 seconds.
                        // That exceeds 86400 but not 604800, so the card uses mode 11.
                        val diff = (endMillis!! - startMillis!!) / 1000
                        if (diff <= 86400) {
                            graphView!!.bindDates(startDate, endDate, 1)
                        } else if (diff <= 604800) {
                            graphView!!.bindDates(startDate, endDate, 11)
                        } else if (diff <= 2592000) {
                            graphView!!.bindDates(startDate, endDate, 3)
                        } else {
                            graphView!!.bindDates(startDate, endDate, 12)
                        }
                    }
                }

                // Amount labels are set after the dates on every selection, so the card never
                // keeps text from a previous point.
                graphView!!.setLabels(
                    communityAmountText,
                    marketplaceAmountText,
                    contentAmountText,
                    otherAmountText
                )
            }

            // Removing the card and nulling the field makes the next point selection build a new
            // card.
            override fun onSelectionCleared() {
                if (graphView != null) {
                    binding.popupContainer.removeView(graphView)
                    graphView = null
                    binding.popupContainer.setVisibility(View.GONE)
                }
            }
        })

        binding.communityItem.setOnClickListener { v -> openCommunityDetails(v) }
        binding.marketplaceItem.setOnClickListener { v -> openMarketplaceDetails(v) }
        binding.contentItem.setOnClickListener { v -> openContentDetails(v) }
        binding.otherItem.setOnClickListener { v -> openOtherDetails(v) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layout inflater and no parent. The inflater and
        // container arguments are not used.
        binding = DashboardGraphCurrencyBinding.inflate(getLayoutInflater())
        return binding.getRoot()
    }

    /**
     * setupViews runs first so that item 4 is already selected. When the all-time totals arrive,
     * updateTotalPrimary then shows them instead of handing off to the period totals.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        fetchTotalEarned(false)
        loadGraphData()
    }
}
