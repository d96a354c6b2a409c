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

/**
 * Edits the list passed in under "SOCIAL_MEDIA_LIST" and hands the edited list back under the same
 * key with RESULT_OK. Each type code is tied to exactly one input.
 */
class AddSocialMediaActivity : BaseActivity() {
    private lateinit var binding: ActivityAddSocialMediaBinding
    private var socialMedia = ArrayList<SocialMediaModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddSocialMediaBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        intent.extras?.let {
            val list = it.getParcelableArrayList<SocialMediaModel>("SOCIAL_MEDIA_LIST")

            // A missing or empty extra keeps the new empty list, so saving then builds the list
            // only from the inputs.
            if (!list.isNullOrEmpty()) {
                socialMedia = list
            }
        }

        binding.manageWebsitesButton.setOnClickListener(View.OnClickListener(this::openWebsiteLinks))
        // The input is hidden but still filled and saved below, so an existing type 4 entry
        // survives a save unchanged.
        binding.bloggerInput.visibility = View.GONE
        
        if (socialMedia.isNotEmpty()) {
            for (socialMediaModel in socialMedia) {
                // Types without a branch here (such as 9) get no input. Saving never touches them,
                // so they pass through unchanged.
                when (socialMediaModel.type) {
                    1 -> binding.spotifyInput.setText(socialMediaModel.username)
                    2 -> {
                        // Stored as "<name>/id<id>"; split back into both inputs
                        val appleUserArray = socialMediaModel.username?.split("/id")
                        // "show/id123" gives ["show", "123"]. A value with no "/id", or with more
                        // than one, goes whole into the name input.
                        if (!appleUserArray.isNullOrEmpty() && appleUserArray.size == 2) {
                            binding.applePodcastInput.setText(appleUserArray[0])
                            binding.applePodcastIdInput.setText(appleUserArray[1])
                        } else {
                            binding.applePodcastInput.setText(socialMediaModel.username)
                        }
                    }
                    3 -> binding.mediumInput.setText(socialMediaModel.username)
                    4 -> binding.bloggerInput.setText(socialMediaModel.username)
                    5 -> binding.youtubeInput.setText(socialMediaModel.username)
                    6 -> binding.tikTokInput.setText(socialMediaModel.username)
                    7 -> binding.instagramInput.setText(socialMediaModel.username)
                    8 -> binding.snapchatInput.setText(socialMediaModel.username)
                    10 -> binding.emailInput.setText(socialMediaModel.username)
                    11 -> binding.phoneInput.setText(socialMediaModel.username)
                    12 -> binding.twitterInput.setText(socialMediaModel.username)
                    13 -> binding.twitchInput.setText(socialMediaModel.username)
                    14 -> binding.discordInput.setText(socialMediaModel.username)
                    15 -> binding.telegramInput.setText(socialMediaModel.username)
                    16 -> binding.slackInput.setText(socialMediaModel.username)
                    17 -> binding.linkedinInput.setText(socialMediaModel.username)
                }
            }
        }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                // No result is set, so the caller gets RESULT_CANCELED and keeps its own list.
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
     * Every handled type is either written from its input or removed when the input is empty.
     * Clearing a field therefore deletes that entry from the returned list.
     */
    fun saveAndFinish() {
        if (!binding.spotifyInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 1, username = binding.spotifyInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 1)
        }

        // Both the name and the id are required. If either is empty, the whole type 2 entry is
        // removed.
        if (!binding.applePodcastInput.text.isNullOrEmpty() && !binding.applePodcastIdInput.text.isNullOrEmpty()) {
            var id = binding.applePodcastIdInput.text
            if (id.endsWith("id")) {
                id.insert(0, "id")
            }
            socialMedia.setSocialUsername(type = 2, username = "${binding.applePodcastInput.text}/$id")
        } else {
            socialMedia.removeSocialMedia(type = 2)
        }

        if (!binding.mediumInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 3, username = binding.mediumInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 3)
        }

        if (!binding.bloggerInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 4, username = binding.bloggerInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 4)
        }

        if (!binding.youtubeInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 5, username = binding.youtubeInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 5)
        }

        if (!binding.tikTokInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 6, username = binding.tikTokInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 6)
        }

        if (!binding.instagramInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 7, username = binding.instagramInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 7)
        }

        if (!binding.snapchatInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 8, username = binding.snapchatInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 8)
        }

        if (!binding.emailInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 10, username = binding.emailInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 10)
        }

        if (!binding.phoneInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 11, username = binding.phoneInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 11)
        }

        if (!binding.twitterInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 12, username = binding.twitterInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 12)
        }

        if (!binding.twitchInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 13, username = binding.twitchInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 13)
        }

        if (!binding.discordInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 14, username = binding.discordInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 14)
        }

        if (!binding.telegramInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 15, username = binding.telegramInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 15)
        }

        if (!binding.slackInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 16, username = binding.slackInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 16)
        }

        if (!binding.linkedinInput.text.isNullOrEmpty()) {
            socialMedia.setSocialUsername(type = 17, username = binding.linkedinInput.text.toString())
        } else {
            socialMedia.removeSocialMedia(type = 17)
        }

        // The key must match the one read in onCreate, since the caller reads the result back
        // under it.
        val intent = Intent()
        intent.putParcelableArrayListExtra("SOCIAL_MEDIA_LIST", socialMedia)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
