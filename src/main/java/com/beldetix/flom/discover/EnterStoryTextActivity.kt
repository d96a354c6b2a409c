/*
 * Lets the user type a story title and body over a background image that Glide loads from the
 * "IMAGE" extra, optionally pre-filled from a StoryTextResult passed under "enterStoryTextResult".
 * onCreate inflates the binding and reads both extras before calling setupViews, which depends on
 * them. Two text watchers show the next button only while both fields are non-empty. Submitting
 * returns a new StoryTextResult under the same key with RESULT_OK, while back navigation ends with
 * RESULT_CANCELED.
 */
package com.beldetix.flom.discover

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.view.View
import android.widget.ImageView
import app.ui.binding.EnterStoryTextBinding
import app.util.SimpleTextWatcher
import com.bumptech.glide.Glide
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R

class EnterStoryTextActivity : BaseActivity() {
    
    private var backgroundImage: ImageView? = null
    
    /**
     * Text supplied by the caller; null when no "enterStoryTextResult" extra was given, so the
     * fields start empty.
     */
    private var result: StoryTextResult? = null
    
    /**
     * Value handed to Glide for the background; null if the "IMAGE" extra is missing.
     */
    private var imagePath: String? = null
    
    /**
     * ViewBinding of the activity layout
     */
    private lateinit var binding: EnterStoryTextBinding
    
    private fun setupViews() {
        binding.btnBack.setOnClickListener { view -> cancel(this, view) }
        backgroundImage = findViewById(R.id.background_image)

        binding.etStoryTitle.addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                // Both fields must be non-empty, so a title "A" with empty text keeps the button
                // GONE. The watcher on the text field checks the same pair, so an edit in either
                // field re-evaluates it.
                if (editable.length > 0 && binding.etStoryText.text.length > 0) {
                    binding.btnNext.visibility = View.VISIBLE
                } else {
                    binding.btnNext.visibility = View.GONE
                }

            }
        })

        binding.etStoryText.addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                if (editable.length > 0 && binding.etStoryTitle.text.length > 0) {
                    binding.btnNext.visibility = View.VISIBLE
                } else {
                    binding.btnNext.visibility = View.GONE
                }

            }
        })

        binding.btnNext.setOnClickListener { view -> submit(this, view) }
        
        // pre-fill with the text passed in by the caller
        if (result != null) {
            // Setting text here fires the watchers registered above, so the next button appears
            // when both pre-filled values are non-empty. This is why the listeners are attached
            // first.
            populateFields(result!!)
        } else {
            Glide.with(this)
                .load(imagePath)
                .into(binding.backgroundImage)
        }
    }
    
    private fun populateFields(result: StoryTextResult) {
        binding.etStoryTitle.setText(result.title)
        binding.etStoryText.setText(result.text)
        
        Glide.with(this)
            .load(imagePath)
            .into(binding.backgroundImage)
    }
    
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    companion object {
        /**
         * Finishes without setting a result, so the caller receives the default RESULT_CANCELED.
         */
        private fun cancel(activity: EnterStoryTextActivity, view: View) {
            activity.finish()
        }

        private fun submit(
            activity: EnterStoryTextActivity,
            view: View
        ) {
            val returnIntent = Intent()
            val title = activity.binding.etStoryTitle.text.toString()
            val text = activity.binding.etStoryText.text.toString()
            // Uses the same key that onCreate reads, so a returned result can be passed back in to
            // pre-fill a later edit.
            returnIntent.putExtra("enterStoryTextResult", StoryTextResult(title, text))
            activity.setResult(Activity.RESULT_OK, returnIntent)
            activity.finish()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = EnterStoryTextBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // read extra variable if available
        imagePath = intent.getStringExtra("IMAGE")
        // Must be read before setupViews, which uses it to choose between pre-filling and a plain
        // image load.
        result = intent.getParcelableExtra<StoryTextResult>("enterStoryTextResult")
        setupViews()
    }

    /**
     * Parcelable pair of nullable strings; writeToParcel writes title then text, and
     * createFromParcel must read them in that same order.
     */
    class StoryTextResult(
        val title: String?,
        val text: String?
    ) : Parcelable {
        
        override fun describeContents(): Int {
            return 0
        }
        
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(text)
        }
        
        class ResultCreator : Parcelable.Creator<StoryTextResult> {
            override fun createFromParcel(parcel: Parcel): StoryTextResult {
                return StoryTextResult(parcel.readString(), parcel.readString())
            }
            
            override fun newArray(size: Int): Array<StoryTextResult?> {
                return arrayOfNulls(size)
            }
        }
        
        companion object {
            /**
             * Android locates the creator through this static CREATOR field when unparceling the
             * extra.
             */
            @JvmField val CREATOR: Parcelable.Creator<StoryTextResult> = ResultCreator()
        }
        
    }
    
}
