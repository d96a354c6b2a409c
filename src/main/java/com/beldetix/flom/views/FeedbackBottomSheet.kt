/*
 * Shows a product's comments or reviews in a themed bottom sheet and reports sheet events back to
 * a FeedbackView.FeedbackListener. The dialog is built once when the object is created, while the
 * layout binding is inflated and bound to the product only in show, so resetView works only after
 * show has run. With wrapListener set, a forwarding listener makes onRefresh close the sheet
 * before passing the call on. Any later dismissal also calls onRefresh, unless dismiss() closed
 * the sheet, since it removes that dismiss callback first.
 */
package com.beldetix.flom.views

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.discover.models.ProductFileModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.Review
import com.beldetix.flom.networking.models.UserModel
import app.ui.binding.CommentReviewSheetBinding

class FeedbackBottomSheet(private var context: Context, private val wrapListener: Boolean, val listener: FeedbackView.FeedbackListener) {

    private val bottomSheet: BottomSheetDialog
    private lateinit var binding: CommentReviewSheetBinding

    init {
        val theme = FlomApplication.getPreferences().getInt("APP_THEME")
        // A stored APP_THEME of 1 picks the light style, and any other value, including a missing
        // one read back as some default, picks the dark style.
        bottomSheet = if (theme == 1)
            BottomSheetDialog(context, R.style.BottomSheetLight_NoBackground)
        else
            BottomSheetDialog(context, R.style.BottomSheetDark_NoBackground)
    }

    fun dismiss() {
        // Removing the callback first stops handleDismiss from calling onRefresh, so the wrapped
        // onRefresh reaches the caller once, not twice.
        bottomSheet.setOnDismissListener(null)
        // Closes the sheet through the dialog's back handling, which dismisses it because show
        // made the dialog cancelable.
        bottomSheet.onBackPressed()
    }

    fun show(type: FeedbackView.ContentType, product: Product, padding: Int): FeedbackBottomSheet {
        binding = CommentReviewSheetBinding.inflate(LayoutInflater.from(context))
        bottomSheet.setContentView(binding.root)
        bottomSheet.setCancelable(true)
        bottomSheet.setCanceledOnTouchOutside(true)
        // The sheet first opens to 70% of the screen height: a 2000 px tall display gives a peek
        // height of 1400 px.
        bottomSheet.behavior.setPeekHeight((context.resources.displayMetrics.heightPixels * 0.7).toInt())
        binding.contentLayout.setPadding(0, padding, 0, 0)

        // When wrapped, only onRefresh behaves differently: it closes the sheet and then notifies
        // the caller, while every other callback is passed through unchanged.
        if (wrapListener)
            binding.commentsView.bind(product, type, object : FeedbackView.FeedbackListener {
                override fun onRefresh() {
                    dismiss()
                    listener.onRefresh()
                }

                override fun onFileSelected(file: ProductFileModel?) {
                    listener.onFileSelected(file)
                }

                override fun onFileRemoved(file: ProductFileModel?) {
                    listener.onFileRemoved(file)
                }

                override fun onFileUserAction(file: ProductFileModel?, user: UserModel?) {
                    listener.onFileUserAction(file, user)
                }

                override fun onProductAction(product: Product?) {
                    listener.onProductAction(product)
                }

                override fun onTextAction(text: String?) {
                    listener.onTextAction(text)
                }

                override fun onAddReview(user: UserModel?, product: Product) {
                    listener.onAddReview(user, product)
                }

                override fun onEditReview(review: Review?) {
                    listener.onEditReview(review)
                }

                override fun onCountChanged(count: Int) {
                    listener.onCountChanged(count)
                }
            })
        else binding.commentsView.bind(product, type, listener)
        bottomSheet.show()
        // Set after show, so every later close by swipe, outside tap or back press calls
        // onRefresh.
        bottomSheet.setOnDismissListener { handleDismiss(it) }
        return this
    }

    private fun handleDismiss(dialog: DialogInterface) {
        listener.onRefresh()
    }

    /**
     * Throws if show has not run yet, because binding is assigned only there.
     */
    fun resetView() {
        binding.commentsView.resetPaging()
    }

    companion object {
        /**
         * Builds the sheet and shows it straight away, returning the shown instance so the caller
         * can dismiss it or reset it later.
         */
        @JvmStatic
        fun create(context: Context, wrapListener: Boolean, type: FeedbackView.ContentType, product: Product, padding: Int, listener: FeedbackView.FeedbackListener) = FeedbackBottomSheet(context, wrapListener, listener).show(type, product, padding)
    }
}
