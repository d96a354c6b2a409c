/*
 * A pick-one list for a state: the adapter reports the chosen code and name, which go back to the
 * caller as the activity result just before the screen closes. Each edit of the search field
 * re-filters the same adapter.
 */
package com.beldetix.flom.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters2.StateAdapter
import app.ui.binding.StateListBinding
import app.util.SimpleTextWatcher
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls

/**
 * Lists the states of the selected country (StateAdapter), filtered by the search field. A tap
 * returns RESULT_OK with STATE_CODE and STATE_NAME; back finishes without a result.
 */
class StateSelectionActivity : BaseActivity() {

    lateinit var binding: StateListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StateListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.sectionTitle.setText(getString(R.string.select_state))

        // The code key comes from StateAndZipCodeActivity's constant while the name key is the
        // literal STATE_NAME, so whoever reads this result must use both.
        val adapter = StateAdapter(object : StateAdapter.StateListener {
            override fun onStateSelected(stateCode: String, state: String) {
                val result = Intent()
                result.putExtra(StateAndZipCodeActivity.EXTRA_STATE_CODE, stateCode)
                result.putExtra("STATE_NAME", state)
                setResult(RESULT_OK, result)
                finish()
            }
        })
        binding.recyclerStates.layoutManager = LinearLayoutManager(this)
        binding.recyclerStates.adapter = adapter
        binding.searchEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit; a null Editable passes null to the filter.
                adapter.filter(s?.toString())
            }
        })
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }
        })
    }

    companion object {
        /**
         * Carries no extras; the screen reports its choice only through setResult, so it is meant
         * to be started for a result.
         */
        fun createIntent(activity: Activity): Intent = Intent(activity, StateSelectionActivity::class.java)
    }
}
