/*
 * Shows earned credits in two categories, content and digital gifts, as per-category counts, a
 * summed total and a chart over a period chosen on a timeline view. The selected timeline position
 * sets the time window for each request. loadTotalEarned(false) stores all-time totals in
 * earnedResponse. loadCurrentTotals stores the chosen period's totals in compareEarnedResponse,
 * and updateTotalLabel reads one of the two depending on whether position 4 is selected.
 * loadGraphData filters the graph response into contentGraphInfo and otherGraphInfo and hands them
 * to the chart; tapping a chart point shows an InfoCard popup built from that point. The category
 * toggles change both the summed total and which chart series are enabled, and binding must be set
 * in onCreateView before any of this runs.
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
import app.ui.binding.FragmentDashboardGraphCreditsBinding
import retrofit2.Call
import retrofit2.Response
import app.session.UserSession
import app.ui2.DateRangePicker
import app.ui2.InfoCard
import app.util.AppUtils
import java.util.Calendar
import kotlin.time.Duration.Companion.days

class TotalEarnedFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every other method reaches its views through it, so none of them
     * may run before the view exists.
     */
    private lateinit var binding: FragmentDashboardGraphCreditsBinding

    /**
     * Custom range bounds in epoch milliseconds, null until the date picker reports a range; they
     * are passed back to the picker as its starting selection and used by position 5 loads and
     * popup date formatting.
     */
    var startDate: Long? = null
    var endDate: Long? = null

    /**
     * Totals from loadTotalEarned(false), which requests everything from timestamp 0 to now; the
     * two details screens read only this response.
     */
    var earnedResponse: DashboardTotalEarnedInsideResponse? = null
    /**
     * Totals for the selected timeline period, filled by loadCurrentTotals and used by the total
     * label whenever position 4 is not selected.
     */
    var compareEarnedResponse: DashboardTotalEarnedInsideResponse? = null

    /**
     * Chart points from the last graph response, keeping only entries with a credits amount; the
     * same list objects are cleared and refilled on each load rather than replaced.
     */
    val contentGraphInfo = ArrayList<DashboardGraphInfoResponse>()
    val otherGraphInfo = ArrayList<DashboardGraphInfoResponse>()

    /**
     * Popup card for the tapped chart point, non-null only while it is attached to popupContainer.
     */
    var graphView: InfoCard? = null

    /**
     * Labels each category item as name plus count from the all-time response, with 0 for a
     * missing response or value; toInt drops any fraction, so 12.9 credits shows as 12.
     */
    private fun showEarnedTotals() {
        var contentCredits = 0

        contentCredits += earnedResponse?.creditsContent?.toInt() ?: 0

        binding.contentDashboardItem.setText(
            String.format("%s (%d)", getString(R.string.content), contentCredits))

        var otherCredits = 0

        otherCredits += earnedResponse?.creditsOther?.toInt() ?: 0

        binding.otherDashboardItem.setText(
            String.format("%s (%d)", getString(R.string.digital_gifts), otherCredits))
    }

    /**
     * Same labels as showEarnedTotals but from the period response; both write the same two views,
     * so whichever request finishes last decides what they show.
     */
    private fun showCompareTotals() {
        var contentCredits = 0

        contentCredits += compareEarnedResponse?.creditsContent?.toInt() ?: 0

        binding.contentDashboardItem.setText(
            String.format("%s (%d)", getString(R.string.content), contentCredits))

        var otherCredits = 0

        otherCredits += compareEarnedResponse?.creditsOther?.toInt() ?: 0

        binding.otherDashboardItem.setText(
            String.format("%s (%d)", getString(R.string.digital_gifts), otherCredits))
    }

    /**
     * Sums the credits of the categories whose items are selected; position 4 reads the all-time
     * response and every other position defers to updateCompareTotalLabel. Example: content 40 and
     * other 15 with only content selected shows 40, and with both selected shows 55.
     */
    private fun updateTotalLabel() {
        if (binding.timelineView.selectedItemInt != 4) {
            updateCompareTotalLabel()
            return
        }

        var totalAmount = 0

        if (binding.contentDashboardItem.getSelectedItem()) {
            totalAmount += earnedResponse?.creditsContent?.toInt() ?: 0
        }

        if (binding.otherDashboardItem.getSelectedItem()) {
            totalAmount += earnedResponse?.creditsOther?.toInt() ?: 0
        }

        val spannableString = SpannableString(totalAmount.toString())

        // The 17 dp size is converted through AppUtils.dpToSp before being given to
        // AbsoluteSizeSpan.
        val textSizeDp = 17

        spannableString.setSpan(
            AbsoluteSizeSpan(
                AppUtils.dpToSp(
                    textSizeDp,
                    requireActivity()
                )
            ), spannableString.length, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        binding.totalEarnedValue.text = spannableString
    }

    /**
     * Same selection-based sum as updateTotalLabel, read from compareEarnedResponse, so a period
     * that has not loaded yet shows 0.
     */
    private fun updateCompareTotalLabel() {
        var totalAmount = 0

        if (binding.contentDashboardItem.getSelectedItem()) {
            totalAmount += compareEarnedResponse?.creditsContent?.toInt() ?: 0
        }

        if (binding.otherDashboardItem.getSelectedItem()) {
            totalAmount += compareEarnedResponse?.creditsOther?.toInt() ?: 0
        }

        val spannableString = SpannableString(totalAmount.toString())

        val textSizeDp = 17

        spannableString.setSpan(
            AbsoluteSizeSpan(
                AppUtils.dpToSp(
                    textSizeDp,
                    requireActivity()
                )
            ), spannableString.length, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        binding.totalEarnedValue.text = spannableString
    }

    /**
     * The chart takes four series; community and marketplace are passed empty here, so only the
     * content and other series carry points.
     */
    private fun updateChart() {
        val communityInfo = ArrayList<DashboardGraphInfoResponse>()
        val marketplaceInfo = ArrayList<DashboardGraphInfoResponse>()

        binding.chartParent.setGraphData(
            communityInfo,
            marketplaceInfo,
            contentGraphInfo,
            otherGraphInfo
        )
    }

    /**
     * Works out the request window from the timeline position, then replaces the chart series with
     * the response and redraws.
     */
    private fun loadGraphData() {
        var startTimestamp: Long = 0
        var endTimestamp = System.currentTimeMillis()

        val calendar = Calendar.getInstance()
        // Calendar.HOUR is the 12-hour field, so this moves the clock to 1:00 in the current half
        // of the day (15:42 becomes 13:00); seconds and milliseconds are left as they are before
        // the days are subtracted.
        calendar[Calendar.HOUR] = 1
        calendar[Calendar.MINUTE] = 0

        if (binding.timelineView.selectedItemInt == 4) {
            // The all-time chart starts at the current user's creation time, whereas the all-time
            // totals request starts at 0.
            startTimestamp = UserSession.getInstance().currentUser.created
            endTimestamp = System.currentTimeMillis()
        } else if (binding.timelineView.selectedItemInt == 1) {
            calendar.add(Calendar.DATE, -1)
            startTimestamp = calendar.timeInMillis
        } else if (binding.timelineView.selectedItemInt == 2) {
            calendar.add(Calendar.DATE, -7)
            startTimestamp = calendar.timeInMillis
        } else if (binding.timelineView.selectedItemInt == 3) {
            calendar.add(Calendar.DATE, -30)
            startTimestamp = calendar.timeInMillis
        } else {
            // Reached for position 5 or any other value; with no picked range the window stays 0
            // to now.
            if (endDate != null && startDate != null) {
                startTimestamp = startDate!!
                endTimestamp = endDate!!
            }
        }

        val activity = requireActivity()

        val call = RetrofitServices.getDashboardV1Service()
            .getCreditsGraphData(
                startTimestamp,
                endTimestamp,
                RequestHeaders.getHeaders(activity)
            )

        call.enqueue(object : BaseResponseCallback<DashboardGraphResponse>(activity, true, true) {

            override fun onCustomSuccess(
                call: Call<DashboardGraphResponse>,
                response: Response<DashboardGraphResponse>?
            ) {
                super.onCustomSuccess(call, response)

                if (response != null) {
                    val graphResponse = response.body()

                    if (graphResponse != null) {
                        if (graphResponse.data != null) {
                            // The lists are cleared only when the body carries data, so a null
                            // response, body or data leaves the previous points in place for the
                            // redraw below.
                            contentGraphInfo.clear()

                            if (graphResponse.data!!.content != null) {
                                val infoResponse = graphResponse.data!!.content

                                for (info in infoResponse!!) {
                                    // Points without a credits amount are dropped, so the chart
                                    // never receives them.
                                    if (info!!.creditsAmount != null) {
                                        contentGraphInfo.add(info)
                                    }
                                }
                            }

                            otherGraphInfo.clear()

                            if (graphResponse.data!!.other != null) {
                                val infoResponse = graphResponse.data!!.other

                                for (info in infoResponse!!) {
                                    if (info!!.creditsAmount != null) {
                                        otherGraphInfo.add(info)
                                    }
                                }
                            }
                        }
                    }
                }

                // Runs even when nothing was parsed, redrawing with whatever the lists already
                // hold.
                updateChart()
            }
        })
    }

    /**
     * Fetches credit totals for a window that defaults to 0 through now; isCompare decides whether
     * the result goes into compareEarnedResponse or earnedResponse and which label method runs.
     */
    private fun loadTotalEarned(
        isCompare: Boolean,
        startTimestamp: Long = 0L,
        endTimestamp: Long = System.currentTimeMillis()
    ) {
        showProgress()

        val activity = requireActivity()

        val call = RetrofitServices.getDashboardV1Service().getTotalEarned(
            startTimestamp,
            endTimestamp,
            RequestHeaders.getHeaders(activity)
        )

        call.enqueue(object : BaseResponseCallback<DashboardTotalEarnedResponse>(activity, false, false) {

            override fun onCustomSuccess(
                call: Call<DashboardTotalEarnedResponse>,
                response: Response<DashboardTotalEarnedResponse>?
            ) {
                super.onCustomSuccess(call, response)

                if (response != null) {
                    val settingsResponse = response.body()

                    if (settingsResponse != null) {
                        if (settingsResponse.data != null) {
                            // Both branches refresh the label through updateTotalLabel, so its
                            // position check applies.
                            if (isCompare) {
                                compareEarnedResponse = settingsResponse.data
                                showCompareTotals()
                                updateTotalLabel()
                            } else {
                                earnedResponse = settingsResponse.data
                                showEarnedTotals()
                                updateTotalLabel()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Fetches totals for the selected period into compareEarnedResponse. Its window matches
     * loadGraphData except that position 4 has no branch of its own and would fall into the
     * custom-range case; callers invoke it only for positions other than 4.
     */
    private fun loadCurrentTotals() {
        showProgress()

        var startTimestamp = 0L
        var endTimestamp = System.currentTimeMillis()

        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR] = 1
        calendar[Calendar.MINUTE] = 0

        if (binding.timelineView.selectedItemInt == 1) {
            calendar.add(Calendar.DATE, -1)
            startTimestamp = calendar.timeInMillis
        } else if (binding.timelineView.selectedItemInt == 2) {
            calendar.add(Calendar.DATE, -7)
            startTimestamp = calendar.timeInMillis
        } else if (binding.timelineView.selectedItemInt == 3) {
            calendar.add(Calendar.DATE, -30)
            startTimestamp = calendar.timeInMillis
        } else {
            // With no picked range the window is 0 to now, the same window as the all-time totals.
            if (endDate != null && startDate != null) {
                startTimestamp = startDate!!
                endTimestamp = endDate!!
            }
        }

        loadTotalEarned(true, startTimestamp, endTimestamp)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated from the fragment's own layoutInflater without a parent; the returned root
        // becomes the fragment's view.
        binding = FragmentDashboardGraphCreditsBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews must come first: it selects position 4, which loadGraphData reads to choose
        // the all-time window.
        setupViews()
        loadTotalEarned(false)
        loadGraphData()
    }

    private fun setupViews() {
        binding.contentDashboardItem.setText(getString(R.string.content))
        binding.contentDashboardItem.setBackColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.main_green
            )
        )
        binding.otherDashboardItem.setText(getString(R.string.digital_gifts))
        binding.otherDashboardItem.setBackColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.blue_dashboard_color
            )
        )

        // Position 4 is the starting selection, which updateTotalLabel treats as the all-time
        // view.
        binding.timelineView.setSelectedItem(4)

        binding.timelineView.setCallback(object : DashboardTimelineView.ItemSelectionListener {
            // Every selection other than the custom range reloads the chart at once; position 4
            // reloads all-time totals and the other positions reload period totals.
            override fun onItemSelected(position: Int) {
                // Position 5 is the custom date range
                if (position == 5) {
                    val requestActivity = requireActivity()

                    DateRangePicker.show(
                        requestActivity,
                        startDate,
                        endDate,
                        object : DateRangePicker.OnRangeSelectedListener {
                            override fun onRangeSelected(startDateMillis: Long, endDateMillis: Long) {
                                startDate = startDateMillis
                                endDate = endDateMillis

                                val text = String.format(
                                    "%s-%s",
                                    AppUtils.formatDate("d MMM", startDateMillis),
                                    AppUtils.formatDate("d MMM", endDateMillis)
                                )

                                // The custom item's label becomes the picked range, each end
                                // formatted as day and short month and joined by a dash.
                                binding.timelineView.setItemText(text, 5)

                                loadGraphData()
                                loadCurrentTotals()
                            }
                        }
                    )

                    // Returns without loading anything; both loads run only from onRangeSelected
                    // once the picker reports a range.
                    return
                }

                loadGraphData()

                if (position == 4) {
                    loadTotalEarned(false)
                } else {
                    loadCurrentTotals()
                }
            }
        })

        // Each toggle flips its category, then updates the total and the chart together.
        binding.contentDashboardItem.setOnClickListener { view -> onContentToggled(view) }
        binding.otherDashboardItem.setOnClickListener { view -> onOtherToggled(view) }

        // The chart is set to plot credit amounts, which is what both category series hold.
        binding.chartParent.displayMode = MainDashboardChart.DisplayMode.CREDITS
        binding.chartParent.setCallback(object : MainDashboardChart.GraphCallback {
            override fun onPointSelected(
                community: DashboardGraphInfoResponse?,
                marketplace: DashboardGraphInfoResponse?,
                content: DashboardGraphInfoResponse?,
                other: DashboardGraphInfoResponse?
            ) {
                // Popup date bounds: the content point's dates are taken first, and the other
                // point only fills whichever bound is still null.
                var xAxis: Long? = null
                var yAxis: Long? = null

                if (graphView == null) {
                    // The card is created on the first tap and reused for later taps until
                    // onSelectionCleared removes it.
                    graphView = InfoCard(requireActivity(), null)
                    binding.popupContainer.addView(graphView)
                    binding.popupContainer.visibility = View.VISIBLE
                }

                val contentInfo: String?
                var earnedInfo = "0"

                if (content != null) {
                    contentInfo =
                        if (content.creditsAmount != null) content.creditsAmount!!.toInt()
                            .toString() else "0"
                    xAxis = content.startDate
                    yAxis = content.endDate
                } else {
                    contentInfo = "0"
                }

                if (other != null) {
                    earnedInfo =
                        if (other.creditsAmount != null) other.creditsAmount!!.toInt()
                            .toString() else "0"

                    if (other.startDate != null && xAxis == null) {
                        xAxis = other.startDate
                    }

                    if (other.endDate != null && yAxis == null) {
                        yAxis = other.endDate
                    }
                }

                // Visible sections follow the category toggles, with community and marketplace
                // always hidden.
                graphView!!.setSectionVisibility(
                    community = false,
                    marketplace = false,
                    content = binding.contentDashboardItem.getSelectedItem(),
                    other = binding.otherDashboardItem.getSelectedItem()
                )

                // No dates are bound when neither point supplies both bounds, or when position 5
                // is selected with no stored range.
                if (xAxis != null && yAxis != null) {
                    if (binding.timelineView.selectedItemInt != 5) {
                        graphView!!.bindDates(
                            xAxis,
                            yAxis,
                            binding.timelineView.selectedItemInt
                        )
                    } else if (startDate != null && endDate != null) {
                        // Pick the date format from the length of the custom range
                        val diff = endDate!! - startDate!!

                        // Example: a 10-day range is 864,000,000 ms, which is above the 7-day
                        // limit of 604,800,000 and within the 30-day limit, so code 3 is used. The
                        // 1-day and 30-day cases pass the same codes that timeline positions 1 and
                        // 3 pass.
                        if (diff <= 1.days.inWholeMilliseconds) {
                            graphView!!.bindDates(
                                xAxis,
                                yAxis,
                                1
                            )
                        } else if (diff <= 7.days.inWholeMilliseconds) {
                            graphView!!.bindDates(
                                xAxis,
                                yAxis,
                                11
                            )
                        } else if (diff <= 30.days.inWholeMilliseconds) {
                            graphView!!.bindDates(
                                xAxis,
                                yAxis,
                                3
                            )
                        } else {
                            graphView!!.bindDates(
                                xAxis,
                                yAxis,
                                12
                            )
                        }
                    }
                }

                // Community and marketplace labels stay empty; the other label keeps its default
                // of 0 when no other point is given.
                graphView!!.setLabels("", "", contentInfo, earnedInfo)
            }

            override fun onSelectionCleared() {
                // Does nothing when no card is shown; otherwise it detaches the card, forgets it
                // so the next tap builds a new one, and hides the container.
                if (graphView != null) {
                    binding.popupContainer.removeView(graphView)
                    graphView = null
                    binding.popupContainer.visibility = View.GONE
                }
            }
        })

        binding.contentItemLayout.setOnClickListener { view -> onContentDetailsClick(view) }

        binding.otherItemLayout.setOnClickListener { view -> onOtherDetailsClick(view) }
    }

    /**
     * Flips the content selection, then recomputes the total and copies the new state into the
     * chart before refreshing it. Reading getSelectedItem after the flip keeps the label and the
     * chart in step.
     */
    private fun onContentToggled(view: View) {
        if (binding.contentDashboardItem.getSelectedItem()) {
            binding.contentDashboardItem.markUnselected()
        } else {
            binding.contentDashboardItem.markSelected()
        }

        updateTotalLabel()

        binding.chartParent.contentEnabled = binding.contentDashboardItem.getSelectedItem()
        binding.chartParent.refresh()
    }

    /**
     * Same flow as onContentToggled for the digital gifts category, driving the chart's
     * otherEnabled flag.
     */
    private fun onOtherToggled(view: View) {
        if (binding.otherDashboardItem.getSelectedItem()) {
            binding.otherDashboardItem.markUnselected()
        } else {
            binding.otherDashboardItem.markSelected()
        }

        updateTotalLabel()

        binding.chartParent.otherEnabled = binding.otherDashboardItem.getSelectedItem()
        binding.chartParent.refresh()
    }

    /**
     * Opens the details screen with the all-time content amounts, each 0.0 if the totals have not
     * loaded; the selected timeline period does not change these values.
     */
    private fun onContentDetailsClick(view: View) {
        val activity = requireActivity()

        var localContent = 0.0
        var creditsContent = 0.0

        if (earnedResponse?.localContent != null) {
            localContent = earnedResponse!!.localContent!!
        }

        if (earnedResponse?.creditsContent != null) {
            creditsContent = earnedResponse!!.creditsContent!!
        }

        DashboardDetailsActivity.start(
            activity,
            localContent,
            creditsContent,
            2
        )
    }

    /**
     * Opens the digital gifts details with the all-time amounts from earnedResponse, each
     * defaulting to 0.0 until the totals arrive, regardless of the selected period.
     */
    private fun onOtherDetailsClick(view: View) {
        val activity = requireActivity()

        var localOther = 0.0
        var creditsOther = 0.0

        if (earnedResponse?.localOther != null) {
            localOther = earnedResponse!!.localOther!!
        }

        if (earnedResponse?.creditsOther != null) {
            creditsOther = earnedResponse!!.creditsOther!!
        }

        DashboardOtherDetailsActivity.start(
            activity,
            localOther,
            creditsOther
        )
    }
}
