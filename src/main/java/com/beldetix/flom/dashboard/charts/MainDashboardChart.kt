/*
 * Draws up to four dashboard series (community, marketplace, content, other) on one line chart and
 * reports the rows under a finger to a listener. Callers pass lists to setGraphData, which copies
 * them into the four fields and pads empty ones with zero rows. It then calls updateChart, which
 * turns each enabled list into a series starting at x = 1 and picks the amount field by
 * displayMode. updateChart also shows the largest plotted value in a text label. Changes to the
 * enabled flags or displayMode take effect only after refresh() or another setGraphData.
 */
package com.beldetix.flom.dashboard.charts

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.ui.binding.MainDashboardChartBinding
import app.util.AppUtils
import com.beldetix.flom.dashboard.models.DashboardGraphInfoResponse
import com.beldetix.flom.messenger.R
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

/**
 * Lint is suppressed for the touch listener set in init, which handles touches itself and never
 * calls performClick.
 */
@SuppressLint("ClickableViewAccessibility")
class MainDashboardChart @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    /**
     * Inflating with attachToRoot true adds the layout's views to this FrameLayout during
     * construction, and init relies on that.
     */
    private val binding = MainDashboardChartBinding.inflate(LayoutInflater.from(getContext()), this, true)

    /**
     * These flags are read only by updateChart, so changing one does not redraw until refresh() is
     * called.
     */
    var communityEnabled = true
    var marketplaceEnabled = true
    var contentEnabled = true
    var otherEnabled = true

    /**
     * When this is null, touches are still consumed but nothing is reported.
     */
    var graphCallback: GraphCallback? = null

    /**
     * Row i of each list belongs to chart x = i + 1. The builders read these lists and so does the
     * touch handler, so they must not be changed while a gesture is in progress.
     */
    var communityGraphData = ArrayList<DashboardGraphInfoResponse>()
    var marketplaceGraphData = ArrayList<DashboardGraphInfoResponse>()
    var contentGraphData = ArrayList<DashboardGraphInfoResponse>()
    var otherGraphData = ArrayList<DashboardGraphInfoResponse>()

    /**
     * CURRENCY plots localAmount and falls back to amount when it is null. CREDITS plots
     * creditsAmount. Both updateChart and the series builders read this value.
     */
    var displayMode = DisplayMode.CURRENCY


    /**
     * The chart is set up, then the axes, then an empty first draw. With no data, maxData stays
     * 1.0 and the label shows "1".
     */
    init {
        binding.lineChart.apply {
            // Zoom and drag are turned off, so a moving finger only changes the selection.
            setPinchZoom(false)
            setDragEnabled(false)
            setScaleXEnabled(false)
            setScaleYEnabled(false)

            legend.setEnabled(false)
            setDescription(null)

            // The 4dp value is the third argument of setExtraOffsets, whose parameters run left,
            // top, right, bottom.
            val bottomPadding = AppUtils.dpToPx(4)
            setExtraOffsets(0f, 0f, bottomPadding.toFloat(), 0f)
        }

        configureAxes()
        updateChart()

        // The listener returns true, so the chart's own onTouchEvent, and its built-in
        // highlighting, never runs.
        binding.lineChart.setOnTouchListener { view, event ->
            onChartTouch(view, event)
        }
    }

    /**
     * Up and cancel clear the selection. Every other action, such as down or move, looks up the
     * point under the finger, so a drag can report many selections in a row. The method always
     * returns true, which keeps the rest of the gesture coming to this listener.
     */
    private fun onChartTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
            graphCallback?.onSelectionCleared()
        } else {
            // Only the entry's x is used, so it does not matter which series was hit. When nothing
            // is found, no callback fires and the last selection stays.
            val chartEntry = binding.lineChart.getEntryByTouchPoint(event.x, event.y)
            if (chartEntry != null) {
                // For example, an entry at x = 3.0 gives index 2, the third row of every list.
                val index = chartEntry.x.toInt() - 1
                // Entries sit at x = position + 1, so one is subtracted to get the list index. An
                // index outside one list gives null for that series only.
                val selectedCommunityEntity = if (index >= 0 && index < communityGraphData.size) communityGraphData[index] else null
                val selectedContentEntity = if (index >= 0 && index < contentGraphData.size) contentGraphData[index] else null
                val selectedMarketplaceEntity =
                    if (index >= 0 && index < marketplaceGraphData.size) marketplaceGraphData[index] else null
                val selectedOtherEntity =
                    if (index >= 0 && index < otherGraphData.size) otherGraphData[index] else null

                // The arguments are passed in the interface's order: community, marketplace,
                // content, other.
                graphCallback?.onPointSelected(selectedCommunityEntity, selectedMarketplaceEntity, selectedContentEntity, selectedOtherEntity)
            }
        }
        return true
    }

    /**
     * Each row becomes exactly one entry at x = 1, 2, 3 and so on. A row with no usable value is
     * plotted as 0, so the series stays aligned row for row with its list.
     */
    private fun createCommunitySet(): LineDataSet {
        val communityValues = ArrayList<Entry>()

        var i = 1.0
        communityGraphData.forEach {
            when (displayMode) {
                DisplayMode.CURRENCY -> {
                    // For example, localAmount null and amount 250 gives y = 250. If both are
                    // null, y = 0.
                    if (it.localAmount != null) {
                        communityValues.add(Entry(i.toFloat(), it.localAmount!!.toFloat()))
                    } else if (it.amount != null) {
                        communityValues.add(Entry(i.toFloat(), it.amount!!.toFloat()))
                    } else {
                        communityValues.add(Entry(i.toFloat(), 0f))
                    }
                }
                DisplayMode.CREDITS -> {
                    if (it.creditsAmount != null) {
                        communityValues.add(Entry(i.toFloat(), it.creditsAmount!!.toFloat()))
                    } else {
                        communityValues.add(Entry(i.toFloat(), 0f))
                    }
                }
            }



            i++
        }

        // There are no circles, value labels or highlight lines, so line colour is the only thing
        // that tells the series apart.
        val dataSet = LineDataSet(communityValues, "Community")
        dataSet.setColor(ContextCompat.getColor(context, R.color.pink_color_2))
        dataSet.setLineWidth(1.0f)
        dataSet.setDrawCircles(false)
        dataSet.setDrawCircleHole(false)
        dataSet.setMode(LineDataSet.Mode.LINEAR)


        dataSet.setDrawValues(false)
        dataSet.setDrawHighlightIndicators(false)

        return dataSet
    }

    /**
     * Same mapping as the community series, applied to contentGraphData.
     */
    private fun createContentSet(): LineDataSet {
        val contentValues = ArrayList<Entry>()

        var i = 1.0
        contentGraphData.forEach {
            when (displayMode) {
                DisplayMode.CURRENCY -> {
                    if (it.localAmount != null) {
                        contentValues.add(Entry(i.toFloat(), it.localAmount!!.toFloat()))
                    } else if (it.amount != null) {
                        contentValues.add(Entry(i.toFloat(), it.amount!!.toFloat()))
                    } else {
                        contentValues.add(Entry(i.toFloat(), 0f))
                    }
                }
                DisplayMode.CREDITS -> {
                    if (it.creditsAmount != null) {
                        contentValues.add(Entry(i.toFloat(), it.creditsAmount!!.toFloat()))
                    } else {
                        contentValues.add(Entry(i.toFloat(), 0f))
                    }
                }
            }
            i++
        }

        val dataSet = LineDataSet(contentValues, "Content")
        dataSet.setColor(ContextCompat.getColor(context, R.color.main_green))
        dataSet.setLineWidth(1.0f)
        dataSet.setDrawCircles(false)
        dataSet.setDrawCircleHole(false)
        dataSet.setMode(LineDataSet.Mode.LINEAR)


        dataSet.setDrawValues(false)
        dataSet.setDrawHighlightIndicators(false)

        return dataSet
    }

    /**
     * This transparent, zero-width series has y = 1 at every x of communityGraphData and is always
     * added. Even with all four series disabled, the chart still has entries for
     * getEntryByTouchPoint to find, and the y range always includes 1.
     */
    private fun createFakeSet(): LineDataSet {
        val communityValues = ArrayList<Entry>()

        var i = 1.0
        communityGraphData.forEach {
            communityValues.add(Entry(i.toFloat(), 1f))


            i++
        }

        val dataSet = LineDataSet(communityValues, "FAKE")
        dataSet.setColor(Color.TRANSPARENT)
        dataSet.setLineWidth(0.0f)
        dataSet.setDrawCircles(false)
        dataSet.setDrawCircleHole(false)
        dataSet.setMode(LineDataSet.Mode.LINEAR)


        dataSet.setDrawValues(false)
        dataSet.setDrawHighlightIndicators(false)

        return dataSet
    }

    /**
     * The value is rounded with %.0f after scaling. For example, 950 gives "950", 1500 gives "2K"
     * and 2400000 gives "2M". A value of 999999 stays in the K branch and gives "1000K".
     */
    private fun formatValue(value: Double): String {
        return when {
            value < 1000 -> {
                String.format("%.0f", value)
            }
            value < 1000000 -> {
                String.format("%.0fK", value / 1000)
            }
            else -> {
                String.format("%.0fM", value / 1000000)
            }
        }
    }

    /**
     * Same mapping as the community series, applied to marketplaceGraphData.
     */
    private fun createMarketplaceSet(): LineDataSet {
        val marketplaceValues = ArrayList<Entry>()

        var i = 1.0
        marketplaceGraphData.forEach {
            when (displayMode) {
                DisplayMode.CURRENCY -> {
                    if (it.localAmount != null) {
                        marketplaceValues.add(Entry(i.toFloat(), it.localAmount!!.toFloat()))
                    } else if (it.amount != null) {
                        marketplaceValues.add(Entry(i.toFloat(), it.amount!!.toFloat()))
                    } else {
                        marketplaceValues.add(Entry(i.toFloat(), 0f))
                    }
                }
                DisplayMode.CREDITS -> {
                    if (it.creditsAmount != null) {
                        marketplaceValues.add(Entry(i.toFloat(), it.creditsAmount!!.toFloat()))
                    } else {
                        marketplaceValues.add(Entry(i.toFloat(), 0f))
                    }
                }
            }

            i++
        }

        val dataSet = LineDataSet(marketplaceValues, "Marketplace")
        dataSet.setColor(ContextCompat.getColor(context, R.color.orange_dashboard_color))
        dataSet.setLineWidth(1.0f)
        dataSet.setDrawCircles(false)
        dataSet.setDrawCircleHole(false)
        dataSet.setMode(LineDataSet.Mode.LINEAR)


        dataSet.setDrawValues(false)
        dataSet.setDrawHighlightIndicators(false)

        return dataSet
    }

    /**
     * Same mapping as the community series, applied to otherGraphData.
     */
    private fun createOtherSet(): LineDataSet {
        val otherValues = ArrayList<Entry>()

        var i = 1.0
        otherGraphData.forEach {
            when (displayMode) {
                DisplayMode.CURRENCY -> {
                    if (it.localAmount != null) {
                        otherValues.add(Entry(i.toFloat(), it.localAmount!!.toFloat()))
                    } else if (it.amount != null) {
                        otherValues.add(Entry(i.toFloat(), it.amount!!.toFloat()))
                    } else {
                        otherValues.add(Entry(i.toFloat(), 0f))
                    }
                }
                DisplayMode.CREDITS -> {
                    if (it.creditsAmount != null) {
                        otherValues.add(Entry(i.toFloat(), it.creditsAmount!!.toFloat()))
                    } else {
                        otherValues.add(Entry(i.toFloat(), 0f))
                    }
                }
            }

            i++
        }

        val dataSet = LineDataSet(otherValues, "Other")
        dataSet.setColor(ContextCompat.getColor(context, R.color.blue_dashboard_color))
        dataSet.setLineWidth(1.0f)
        dataSet.setDrawCircles(false)
        dataSet.setDrawCircleHole(false)
        dataSet.setMode(LineDataSet.Mode.LINEAR)


        dataSet.setDrawValues(false)
        dataSet.setDrawHighlightIndicators(false)

        return dataSet
    }

    /**
     * The chart data is rebuilt from scratch on each call, with series added in the order
     * community, marketplace, content, other, then the fake series. A disabled series is neither
     * drawn nor counted toward the maximum.
     */
    private fun updateChart() {
        val chartData = LineData()
        // Starting at 1.0 means the label never shows less than "1", even when every value is
        // lower or all lists are empty.
        var maxData = 1.0

        val allGraphData = ArrayList<DashboardGraphInfoResponse>()

        if (communityEnabled) {
            chartData.addDataSet(createCommunitySet())
            allGraphData.addAll(communityGraphData)
        }

        if (marketplaceEnabled) {
            chartData.addDataSet(createMarketplaceSet())
            allGraphData.addAll(marketplaceGraphData)
        }

        if (contentEnabled) {
            chartData.addDataSet(createContentSet())
            allGraphData.addAll(contentGraphData)
        }

        if (otherEnabled) {
            chartData.addDataSet(createOtherSet())
            allGraphData.addAll(otherGraphData)
        }

        chartData.addDataSet(createFakeSet())

        // notifyDataSetChanged recomputes the chart's ranges for the new data, and invalidate then
        // redraws it.
        binding.lineChart.setData(chartData)
        binding.lineChart.notifyDataSetChanged()
        binding.lineChart.invalidate()

        // Only enabled series count toward the maximum. In CURRENCY mode localAmount is
        // compared, falling back to amount as the plot does.
        allGraphData.forEach {
            when (displayMode) {
                DisplayMode.CURRENCY -> {
                    // For example, enabled rows of 800 and 1200 give maxData 1200 and the label
                    // "1K". Rows with neither value are skipped here but plotted as 0; since
                    // maxData starts at 1, the result is the same.
                    val currencyAmount = it.localAmount ?: it.amount?.toDouble()
                    if (currencyAmount == null) {
                        return@forEach
                    } else if (currencyAmount > maxData) {
                        maxData = currencyAmount
                    }
                }
                DisplayMode.CREDITS -> {
                    if (it.creditsAmount == null) {
                        return@forEach
                    } else if (it.creditsAmount!! > maxData) {
                        maxData = it.creditsAmount!!.toDouble()
                    }
                }
            }

        }

        // This label is the only scale shown, because configureAxes hides every axis label.
        binding.maxGraphValue.text = formatValue(maxData)
    }

    /**
     * The left axis is disabled. The right axis and x axis stay enabled but draw no line, grid or
     * labels, so only the series lines are visible.
     */
    private fun configureAxes() {

        binding.lineChart.axisLeft.setEnabled(false)

        binding.lineChart.axisRight.apply {
            setDrawAxisLine(false)
            setDrawGridLines(false)
            setDrawLabels(false)
        }

        binding.lineChart.xAxis.apply {
            setDrawAxisLine(false)
            setDrawGridLines(false)
            setDrawLabels(false)
        }

    }

    /**
     * Redraws from the current lists. Call this after changing the enabled flags, displayMode or
     * the lists directly.
     */
    fun refresh() {
        updateChart()
    }

    /**
     * The given rows are added into the existing field lists, so later changes to the caller's
     * lists do not reach the chart.
     */
    fun setGraphData(
        community: ArrayList<DashboardGraphInfoResponse>,
        marketplace: ArrayList<DashboardGraphInfoResponse>,
        content: ArrayList<DashboardGraphInfoResponse>,
        other: ArrayList<DashboardGraphInfoResponse>
    ) {

        // num is the size of the first non-empty list, checked in the order community,
        // marketplace, content, other. For example, an empty community list and seven marketplace
        // rows give num 7. Non-empty lists keep their own length even if it differs from num.
        val num = if (community.isNotEmpty()) {
            community.size
        } else if (marketplace.isNotEmpty()) {
            marketplace.size
        } else if (content.isNotEmpty()) {
            content.size
        } else if (other.isNotEmpty()) {
            other.size
        } else {
            0
        }

        // pad empty series with zero entries so all series have the same length
        this.communityGraphData.clear()
        if (community.isEmpty()) {
            for (j in 0 until num) {
                // Each placeholder row is built from nulls and zeros. If all four inputs are
                // empty, num is 0 and every list ends up empty.
                this.communityGraphData.add(DashboardGraphInfoResponse(null, null, 0.0, 0.0, 0))
            }
        } else {
            this.communityGraphData.addAll(community)
        }

        this.marketplaceGraphData.clear()
        if (marketplace.isEmpty()) {
            for (j in 0 until num) {
                this.marketplaceGraphData.add(DashboardGraphInfoResponse(null, null, 0.0, 0.0, 0))
            }
        } else {
            this.marketplaceGraphData.addAll(marketplace)
        }

        this.contentGraphData.clear()
        if (content.isEmpty()) {
            for (j in 0 until num) {
                this.contentGraphData.add(DashboardGraphInfoResponse(null, null, 0.0, 0.0, 0))
            }
        } else {
            this.contentGraphData.addAll(content)
        }

        this.otherGraphData.clear()
        if (other.isEmpty()) {
            for (j in 0 until num) {
                this.otherGraphData.add(DashboardGraphInfoResponse(null, null, 0.0, 0.0, 0))
            }
        } else {
            this.otherGraphData.addAll(other)
        }

        updateChart()
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setCallback(listener: GraphCallback) {
        graphCallback = listener
    }

    /**
     * Chooses which amount fields are plotted and measured for the maximum.
     */
    enum class DisplayMode {
        CURRENCY,
        CREDITS
    }

    /**
     * onSelectionCleared fires on finger up or cancel. onPointSelected can fire many times during
     * one gesture, even with the same rows.
     */
    interface GraphCallback {
        fun onSelectionCleared()
        fun onPointSelected(
            communityEntity: DashboardGraphInfoResponse?,
            marketplaceEntity: DashboardGraphInfoResponse?,
            contentEntity: DashboardGraphInfoResponse?,
            otherEntity: DashboardGraphInfoResponse?
        )
    }
}
