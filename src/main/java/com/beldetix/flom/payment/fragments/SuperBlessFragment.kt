/*
 * Shows a grid of Super Bless packets, one BlessingView tile each with price, emoji and credit
 * amount, and reports taps to an OnBlessPacketClickListener. Packets and the selection flag are
 * read from the fragment arguments. onViewCreated builds the grid first, and setPackets writes new
 * packets into the arguments and rebuilds it; that needs the view, because binding is set in
 * onCreateView. In selection mode titles are left off the tiles and a long press opens a preview
 * dialog, while onPause and onResume stop and restart every tile's emoji animation.
 */
package com.beldetix.flom.payment.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import com.facebook.drawee.backends.pipeline.Fresco
import app.ui.binding.DialogFlomojiPreviewBinding
import app.ui.binding.FragmentBlessEmojiBinding
import app.util.CurrencyConverter
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SuperBlessPacket
import ui.widget.BlessingView

class SuperBlessFragment() : BaseFragment() {

    // The packets and the mode go in the arguments, which the system hands back to the empty
    // constructor when it recreates the page (a rotation, a restored process). The listener lives
    // only in a field, which the pager's adapter sets again on a page it finds.
    constructor(
        blessPackets: ArrayList<SuperBlessPacket>,
        onBlessPacketClickListener: OnBlessPacketClickListener,
        selectionMode: Boolean) : this() {
        arguments = Bundle().apply {
            putParcelableArrayList("blessPackets", blessPackets)
            putBoolean("selectionMode", selectionMode)
        }
        this.onBlessPacketClickListener = onBlessPacketClickListener
    }

    /**
     * This is backed by the arguments rather than a field, so packets given to setPackets survive
     * recreation. requireArguments throws when no arguments were set, and the !! throws when the
     * list key is absent.
     */
    private var blessPackets: ArrayList<SuperBlessPacket>
        get() = requireArguments().getParcelableArrayList("blessPackets")!!
        set(packets) = requireArguments().putParcelableArrayList("blessPackets", packets)
    /**
     * Read at click time through ?., so a listener assigned after the tiles are built still gets
     * clicks; while it is null, taps do nothing.
     */
    var onBlessPacketClickListener: OnBlessPacketClickListener? = null
    /**
     * A missing key gives false, because Bundle.getBoolean defaults to false.
     */
    private val selectionMode: Boolean
        get() = requireArguments().getBoolean("selectionMode")

    /**
     * Set in onCreateView. Touching it earlier, for example by calling setPackets before the view
     * exists, throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentBlessEmojiBinding

    /**
     * The packets are stored in the arguments first; then every tile is removed and one new tile
     * is added per packet, in list order.
     */
    fun setPackets(packets: ArrayList<SuperBlessPacket>) {
        blessPackets = packets
        binding.gridLayout.removeAllViews()

        for (packet in blessPackets) {
            val blessingView = BlessingView(requireActivity(), null)

            val currency = packet.userPrice?.currency ?: CurrencyConverter.currencyCode
            // Prices are rounded to whole units: a value of 12.6 with currency "EUR" shows "13
            // EUR", and a packet without userPrice shows "0" followed by the CurrencyConverter
            // code.
            val amountText = String.format("%.0f %s", packet.userPrice?.value ?: 0.0, currency)

            blessingView.setAmount(amountText)
            // A packet with a null link throws here, and the tiles after it are not built.
            blessingView.setEmoji(packet.link!!)
            blessingView.setCreditAmount(packet.creditsAmount)
            // Titles show only outside selection mode, so a null title is tolerated only in
            // selection mode.
            if (!selectionMode) {
                blessingView.setName(packet.title!!)
            }
            blessingView.setOnClickListener { onBlessPacketClickListener?.onBlessPacketClick(packet, blessingView) }

            // in selection mode a long press opens a preview dialog of the packet
            if(selectionMode) {
                // Returning true consumes the long press, so the tile's click listener does not
                // fire as well.
                blessingView.setOnLongClickListener {
                    val previewDialog: Dialog = if (FlomApplication.isDarkTheme()) {
                        Dialog(requireContext(), R.style.Theme_Dialog_Dark)
                    } else {
                        Dialog(requireContext(), R.style.Theme_Dialog)
                    }

                    val previewBinding = DialogFlomojiPreviewBinding.inflate(layoutInflater)

                    previewDialog.setContentView(previewBinding.root)
                    // The loading view is hidden at once; title, price and image are all set
                    // straight from the packet.
                    previewBinding.loadingView.visibility = View.GONE
                    previewBinding.superBlessNameView.text = packet.title

                    previewBinding.amountView.text = String.format("%.0f %s",
                        packet.userPrice?.value ?: 0.0, packet.userPrice?.currency
                            ?: CurrencyConverter.currencyCode)

                    // Fresco loads the packet link into the preview image and plays it if it is
                    // animated.
                    Fresco.newDraweeControllerBuilder()
                        .setUri(packet.link!!)
                        .setAutoPlayAnimations(true)
                        .build().also {
                            previewBinding.emojiImage.controller = it
                        }

                    // Tapping the container closes the dialog. A fresh dialog is built on each
                    // long press.
                    previewBinding.containerLayout.setOnClickListener {
                        previewDialog.dismiss()
                    }
                    previewDialog.show()
                    true
                }
            }

            // An UNDEFINED start with weight 1 lets GridLayout put each tile in the next free cell
            // and share spare width equally across the columns.
            val params = GridLayout.LayoutParams()
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            params.setGravity(Gravity.CENTER)

            binding.gridLayout.addView(blessingView, params)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflated without the container; the fragment attaches the returned root itself.
        binding = FragmentBlessEmojiBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Stops the emoji animation of each BlessingView in the grid while paused; the is-check
        // skips any child that is not a BlessingView.
        val childCount = binding.gridLayout.childCount
        for (i in 0..childCount) {
            val child = binding.gridLayout.getChildAt(i)
            if (child is BlessingView) {
                child.stopEmojiAnimation()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the animations stopped in onPause, and also runs on the first resume after
        // onViewCreated builds the grid.
        val childCount = binding.gridLayout.childCount
        for (i in 0..childCount) {
            val child = binding.gridLayout.getChildAt(i)
            if (child is BlessingView) {
                child.startEmojiAnimation()
            }
        }
    }

    /**
     * First build of the grid, from the packets kept in the arguments. It mirrors setPackets
     * including the credit amount.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.gridLayout.removeAllViews()

        // Reads the packets from the arguments, so after setPackets or recreation the latest list
        // is shown.
        for (packet in blessPackets) {
            val blessingView = BlessingView(requireActivity(), null)

            val currency = packet.userPrice?.currency ?: CurrencyConverter.currencyCode
            val amountText = String.format("%.0f %s", packet.userPrice?.value ?: 0.0, currency)

            blessingView.setAmount(amountText)
            blessingView.setEmoji(packet.link!!)
            // Sets the credits shown on the tile.
            blessingView.setCreditAmount(packet.creditsAmount)
            if (!selectionMode) {
                blessingView.setName(packet.title!!)
            }
            blessingView.setOnClickListener { onBlessPacketClickListener?.onBlessPacketClick(packet, blessingView) }

            // in selection mode a long press opens a preview dialog of the packet
            if(selectionMode) {
                // The same preview dialog as in setPackets, again returning true to consume the
                // long press.
                blessingView.setOnLongClickListener {
                    val previewDialog: Dialog = if (FlomApplication.isDarkTheme()) {
                        Dialog(requireContext(), R.style.Theme_Dialog_Dark)
                    } else {
                        Dialog(requireContext(), R.style.Theme_Dialog)
                    }

                    val previewBinding = DialogFlomojiPreviewBinding.inflate(layoutInflater)

                    previewDialog.setContentView(previewBinding.root)
                    previewBinding.loadingView.visibility = View.GONE
                    previewBinding.superBlessNameView.text = packet.title

                    previewBinding.amountView.text = String.format("%.0f %s",
                        packet.userPrice?.value ?: 0.0, packet.userPrice?.currency
                            ?: CurrencyConverter.currencyCode)

                    Fresco.newDraweeControllerBuilder()
                        .setUri(packet.link!!)
                        .setAutoPlayAnimations(true)
                        .build().also {
                            previewBinding.emojiImage.controller = it
                        }

                    previewBinding.containerLayout.setOnClickListener {
                        previewDialog.dismiss()
                    }
                    previewDialog.show()
                    true
                }
            }

            val params = GridLayout.LayoutParams()
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            params.setGravity(Gravity.CENTER)

            binding.gridLayout.addView(blessingView, params)
        }
    }

    /**
     * Receives the tapped packet together with the tile view that was tapped.
     */
    interface OnBlessPacketClickListener {
        fun onBlessPacketClick(packet: SuperBlessPacket, imageView: BlessingView)
    }
}
