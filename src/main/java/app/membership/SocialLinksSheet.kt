/*
 * Bottom sheet that lists a user's social media links, one row per link, built once in init.
 * Tapping a row opens its URL in the in-app web view, the row's primary action shares the URL as
 * text through a system chooser, and the back control dismisses the sheet.
 */
package app.membership

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.binding.WebsiteLinksSheetBinding
import app.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.commons.WebViewActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SocialMediaLink
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.BottomControls
import ui.widget.SocialMediaLinkView

class SocialLinksSheet(
    val activity: Activity,
    private val user: UserModel
) : BottomSheetDialog(activity, R.style.BottomSheetDialog) {

    private val binding = WebsiteLinksSheetBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                dismiss()
            }
        })

        // Rows are added in the order of user.socialMediaLinks; an empty list leaves the container
        // empty.
        user.socialMediaLinks.forEach { link ->
            val linkView = SocialMediaLinkView(activity, null)
            linkView.setButtons(false)
            linkView.setLink(link)
            linkView.setOnClickListener { openLink(link, this, it) }
            linkView.setListener(object : SocialMediaLinkView.LinkActionAdapter() {
                override fun onPrimaryClick() {
                    super.onPrimaryClick()
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        // The link URL fills the placeholder in the localized share sentence.
                        putExtra(
                            Intent.EXTRA_TEXT,
                            java.lang.String.format(activity.getString(R.string.hey_check_out_this_website), link.url)
                        )
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        type = "text/plain"
                    }
                    activity.startActivity(
                        Intent.createChooser(
                            sendIntent,
                            activity.resources.getText(R.string.send_to)
                        )
                    )
                }
            })
            linkView.tag = link.id

            val params: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // Each row gets 4 dp above and below, converted to pixels; LinearLayout margins do not
            // collapse, so neighbouring rows end up 8 dp apart.
            params.setMargins(0, AppUtils.dpToPx(4), 0, AppUtils.dpToPx(4))
            binding.llLinks.addView(linkView, params)
        }
    }

    /**
     * A link with a null URL does nothing; otherwise the URL is opened from the sheet's activity.
     */
    private fun openLink(link: SocialMediaLink, sheet: SocialLinksSheet, view: View?) {
        link.url?.let { WebViewActivity.openUrl(sheet.activity, it) }
    }
}
