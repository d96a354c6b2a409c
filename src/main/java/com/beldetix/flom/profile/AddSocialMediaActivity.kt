/*
 * Lets the user edit a set of social media usernames and returns the edited list to the calling
 * screen. onCreate reads a parcelable list of SocialMediaModel from the launch extras, fills one
 * text input per numeric type and wires up the bottom buttons. saveAndFinish then goes through
 * every input in a fixed order. It calls setSocialUsername for each filled input and
 * removeSocialMedia for each empty one, all on that same list, and returns the list as the
 * activity result under the key it was read from. Apple Podcast is the only type split across two
 * inputs, which are joined again on save.
 */
package com.beldetix.flom.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.binding.ActivityAddSocialMediaBinding
import app.util.removeSocialMedia
import app.util.setSocialUsername
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.networking.models.SocialMediaModel
import com.beldetix.flom.views.BottomControls

class AddSocialMediaActivity : BaseActivity() {
    private lateinit var binding: ActivityAddSocialMediaBinding
    /**
     * Starts as an empty list and is replaced by the incoming list only when that list is non-null
     * and non-empty; saveAndFinish edits and returns whichever list this holds.
     */
    private var socialMedia = ArrayList<SocialMediaModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddSocialMediaBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        intent.extras?.let {
            // The result extra in saveAndFinish uses this same key, so the caller reads its edited
            // list back under the key it sent.
            val list = it.getParcelableArrayList<SocialMediaModel>("SOCIAL_MEDIA_LIST")

            if (!list.isNullOrEmpty()) {
                socialMedia = list
            }
        }

        // The clicked view is ignored; the handler only opens the website links screen, and no
        // result from that screen is collected here.
        binding.btnManageWebsites.setOnClickListener(View.OnClickListener(this::openWebsiteLinks))
        // The field is hidden before the loop, so a loaded type-4 value still lands in it and,
        // since the user cannot edit it, is passed back unchanged on save.
        binding.etBlogger.visibility = View.GONE
        
        if (socialMedia.isNotEmpty()) {
            for (socialMediaModel in socialMedia) {
                // Types with no branch here, such as 9, fill no input; saveAndFinish also never
                // passes type 9 to either helper.
                when (socialMediaModel.type) {
                    1 -> binding.etSpotify.setText(socialMediaModel.username)
                    2 -> {
                        // Stored as "<name>/id<id>"; split back into both inputs
                        val appleUserArray = socialMediaModel.username?.split("/id")
                        // Example: "show/id123" splits into ["show", "123"]. A name that itself
                        // contains "/id" splits into three or more parts, so the whole stored
                        // value goes into the name input instead.
                        if (!appleUserArray.isNullOrEmpty() && appleUserArray.size == 2) {
                            binding.etApplePodcast.setText(appleUserArray[0])
                            binding.etApplePodcastId.setText(appleUserArray[1])
                        } else {
                            binding.etApplePodcast.setText(socialMediaModel.username)
                        }
                    }
                    3 -> binding.etMedium.setText(socialMediaModel.username)
                    4 -> binding.etBlogger.setText(socialMediaModel.username)
                    5 -> binding.etYoutube.setText(socialMediaModel.username)
                    6 -> binding.etTikTok.setText(socialMediaModel.username)
                    7 -> binding.etInstagram.setText(socialMediaModel.username)
                    8 -> binding.etSnapchat.setText(socialMediaModel.username)
                    10 -> binding.etEmail.setText(socialMediaModel.username)
                    11 -> binding.etPhone.setText(socialMediaModel.username)
                    12 -> binding.etTwitter.setText(socialMediaModel.username)
                    13 -> binding.etTwitch.setText(socialMediaModel.username)
                    14 -> binding.etDiscord.setText(socialMediaModel.username)
                    15 -> binding.etTelegram.setText(socialMediaModel.username)
                    16 -> binding.etSlack.setText(socialMediaModel.username)
                    17 -> binding.etLinkedin.setText(socialMediaModel.username)
                }
            }
        }

        // The back button only finishes without setting a result, so the caller receives the
        // default RESULT_CANCELED and none of the edits.
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }

            override fun onPrimaryBottomButton() {
                saveAndFinish()
            }
        })
    }

    private fun openWebsiteLinks(view: View?) {
        WebsiteLinksActivity.start(this@AddSocialMediaActivity)
    }

    /**
     * Each check uses isNullOrEmpty, so text made only of spaces counts as filled and is passed on
     * as the username.
     */
    fun saveAndFinish() {
        if (!binding.etSpotify.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 1, username = binding.etSpotify.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 1)
        }

        // Both inputs must be filled; if either is empty, type 2 goes to removeSocialMedia even
        // when the other input holds text.
        if (!binding.etApplePodcast.text.isNullOrEmpty() && !binding.etApplePodcastId.text.isNullOrEmpty()) {
            var id = binding.etApplePodcastId.text.toString()
            // Loading drops the "id" prefix by splitting on "/id", so it is added back here. An id
            // of "123" becomes "id123", while "id123" typed by the user is kept as is; either way
            // the result is "show/id123".
            if (!id.startsWith("id")) {
                id = "id$id"
            }
            socialMedia.setSocialUsername(type = 2, username = "${binding.etApplePodcast.text}/$id")
        } else {
            socialMedia.removeSocialMedia(type = 2)
        }

        if (!binding.etMedium.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 3, username = binding.etMedium.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 3)
        }

        if (!binding.etBlogger.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 4, username = binding.etBlogger.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 4)
        }

        if (!binding.etYoutube.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 5, username = binding.etYoutube.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 5)
        }

        if (!binding.etTikTok.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 6, username = binding.etTikTok.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 6)
        }

        if (!binding.etInstagram.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 7, username = binding.etInstagram.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 7)
        }

        if (!binding.etSnapchat.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 8, username = binding.etSnapchat.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 8)
        }

        if (!binding.etEmail.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 10, username = binding.etEmail.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 10)
        }

        if (!binding.etPhone.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 11, username = binding.etPhone.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 11)
        }

        if (!binding.etTwitter.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 12, username = binding.etTwitter.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 12)
        }

        if (!binding.etTwitch.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 13, username = binding.etTwitch.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 13)
        }

        if (!binding.etDiscord.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 14, username = binding.etDiscord.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 14)
        }

        if (!binding.etTelegram.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 15, username = binding.etTelegram.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 15)
        }

        if (!binding.etSlack.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 16, username = binding.etSlack.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 16)
        }

        if (!binding.etLinkedin.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 17, username = binding.etLinkedin.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 17)
        }

        val intent = Intent()
        // This is the list from the launch extras when a non-empty one was passed, with all the
        // edits above applied.
        intent.putParcelableArrayListExtra("SOCIAL_MEDIA_LIST", socialMedia)
        setResult(Activity.RESULT_OK, intent)
        // The result is set before finish so that it reaches the caller.
        finish()
    }
}
