/*
 * Lists the signed-in user's website links fetched from the server and lets each be opened,
 * edited, added or deleted. Each onResume calls loadLinks, which caches the fetched list on the
 * session user and redraws the layout through renderLinks, so changes made in
 * ManageWebsiteLinkActivity show on return. Each rendered row opens its URL on tap, launches the
 * manage screen for editing, or asks for confirmation before deleteLink. A delete removes the row
 * by its tag and stores the server's remaining list in the session.
 */
package com.beldetix.flom.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.chat.DialogHelper
import app.session.UserSession
import app.ui.binding.WebsiteLinksBinding
import app.util.AppUtils
import com.beldetix.flom.commons.WebViewActivity
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SocialMediaLink
import com.beldetix.flom.networking.models.SocialMediaLinksResponse
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response
import ui.widget.SocialMediaLinkView

class WebsiteLinksActivity : BaseActivity() {
  private lateinit var binding: WebsiteLinksBinding
  /**
   * Holds the last list loaded by loadLinks and is what renderLinks draws; deleteLink leaves it
   * unchanged, and the next load replaces it.
   */
  var links: ArrayList<SocialMediaLink> = ArrayList()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = WebsiteLinksBinding.inflate(
        layoutInflater
    )
    setContentView(binding.root)
    binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
      override fun onBackBottomButton() {
        super.onBackBottomButton()
        finish()
      }

      override fun onPrimaryBottomButton() {
        super.onPrimaryBottomButton()
        // Passing null opens the manage screen with no existing link, for adding a new one.
        ManageWebsiteLinkActivity.launch(this@WebsiteLinksActivity, null)
      }
    })
  }

  override fun onResume() {
    super.onResume()
    // Reloading on every resume keeps the list current after the add or edit screen closes.
    loadLinks()
  }

  fun loadLinks() {
    showProgress()
    RetrofitServices.getRetrofitV1Service().getSocialMediaLinks(RequestHeaders.getHeaders(this))
        .enqueue(object : BaseResponseCallback<SocialMediaLinksResponse>(this, false, false) {
          override fun onCustomFailed(
              baseResponseCall: Call<SocialMediaLinksResponse>,
              response: Response<SocialMediaLinksResponse>?
          ) {
            super.onCustomFailed(baseResponseCall, response)
          }

          override fun onCustomSuccess(
              baseResponseCall: Call<SocialMediaLinksResponse>,
              response: Response<SocialMediaLinksResponse>?
          ) {
            super.onCustomSuccess(baseResponseCall, response)
            // Body, data and socialMediaLinks must all be non-null; otherwise the session and the
            // rows on screen stay as they were.
            if (response != null && response.body()?.data != null && response.body()!!.data!!
                    .socialMediaLinks!= null) {
              val loadedLinks = response.body()!!.data!!.socialMediaLinks
              val user = UserSession.getInstance().currentUser
              // The session user is updated and saved before rendering, so anything reading the
              // session sees the same links as the screen.
              user.socialMediaLinks = loadedLinks
              UserSession.getInstance().saveUser(user)
              links = loadedLinks!!
              renderLinks()
            }
          }
        })
  }

  fun renderLinks() {
    // Clearing first stops repeated loads from stacking duplicate rows.
    binding.linksLayout.removeAllViews()
    for (link in links) {
      val socialMediaLinkView = SocialMediaLinkView(activity, null)
      socialMediaLinkView.setButtons(true)
      socialMediaLinkView.setLink(link)
      socialMediaLinkView.setOnClickListener { view: View? -> onLinkClicked(link,this) }
      socialMediaLinkView.setListener(object: SocialMediaLinkView.LinkActionAdapter() {
        override fun onPrimaryClick() {
          super.onPrimaryClick()
          ManageWebsiteLinkActivity.launch(
              this@WebsiteLinksActivity, link
          )
        }

        override fun onSecondaryClick() {
          super.onSecondaryClick()
          // Only the dialog's delete button goes on, through confirmLinkDelete; cancel is given a
          // null listener.
          DialogHelper.showPositiveRedDialog(activity, activity.getString(R.string.are_you_sure_delete_link), activity.getString(R.string.delete), { v ->
            confirmLinkDelete(v, link,this@WebsiteLinksActivity) },
              activity.getString(R.string.cancel), null)
        }
      })
      // Tagging the row with the link id lets deleteLink find it later through findViewWithTag,
      // which matches tags by equals.
      socialMediaLinkView.tag = link.id
      val linkParams = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
      )
      // 4 dp above and below each row gives 8 dp between neighbouring rows.
      linkParams.setMargins(0, AppUtils.dpToPx(4),0, AppUtils.dpToPx(4))
      binding.linksLayout.addView(socialMediaLinkView, linkParams)
    }
  }

  fun deleteLink(link: SocialMediaLink) {
    (activity as BaseActivity).showProgress()
    RetrofitServices.getRetrofitV1Service().deleteSocialMediaLink(link.id, RequestHeaders.getHeaders(activity))
        .enqueue(object :
            BaseResponseCallback<SocialMediaLinksResponse>(activity, false, false) {
          override fun onCustomFailed(
              baseResponseCall: Call<SocialMediaLinksResponse>,
              response: Response<SocialMediaLinksResponse>?
          ) {
            super.onCustomFailed(baseResponseCall, response)
          }

          override fun onCustomSuccess(
              baseResponseCall: Call<SocialMediaLinksResponse>,
              response: Response<SocialMediaLinksResponse>?
          ) {
            super.onCustomSuccess(baseResponseCall, response)
            // The row is removed on every success callback, even when the body carries no
            // remaining links.
            val linkView = binding.linksLayout.findViewWithTag<SocialMediaLinkView>(link.id)
            if (linkView != null) {
              binding.linksLayout.removeView(linkView)
            }
            if (response != null && response.body()?.data != null && response.body()!!.data!!
                    .socialMediaLinks!= null) {
              // The server's remaining list replaces the session copy; the rows on screen are not
              // redrawn from it.
              val remainingLinks: ArrayList<SocialMediaLink>? = response.body()!!.data!!.socialMediaLinks
              val user: UserModel = UserSession.getInstance().currentUser
              user.socialMediaLinks = remainingLinks
              UserSession.getInstance().saveUser(user)
            }
          }
        })
  }

  companion object {
    fun start(activity: Activity) {
      activity.startActivity(Intent(activity, WebsiteLinksActivity::class.java))
    }

    private fun onLinkClicked(link: SocialMediaLink, it: WebsiteLinksActivity) {
      // A link without a URL does nothing on tap.
      if (link.url != null) {
        WebViewActivity.openUrl(it, link.url)
      }
    }

    private fun confirmLinkDelete(
        view: View?,
        link: SocialMediaLink,
        activity: WebsiteLinksActivity
    ) {
      // The clicked dialog view is not used; only the link decides what is deleted.
      activity.deleteLink(link)
    }
  }
}
