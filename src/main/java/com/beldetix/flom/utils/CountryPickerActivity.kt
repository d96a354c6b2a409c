/*
 * Shows a searchable list of countries and returns the one the user taps to the calling screen as
 * an activity result. onCreate first settles on a starting country. It uses the "SELECTED_COUNTRY"
 * extra if present, otherwise a dial code that prefixes the current user's phone number, otherwise
 * the first repository entry. It then hands that country to CountryAdapter, whose rows are a
 * title, the starting country, a second title, then the sorted countries. SearchTextWatcher passes
 * each edit of the search box to the adapter's filter. A tap puts the country code, and any passed
 * contact with its number rewritten to that country's dial code, into the result intent before
 * finishing.
 */
package com.beldetix.flom.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.CountryPickerBinding
import app.ui.binding.CustomRadioButtonWithIconBinding
import app.ui.binding.ViewSectionTitleBinding
import androidx.core.content.ContextCompat
import app.session.UserSession
import app.util.SimpleTextWatcher

import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls

import java.util.Collections
import java.util.Locale

class CountryPickerActivity : BaseActivity() {

    private lateinit var binding: CountryPickerBinding
    /**
     * Starting country shown in the adapter's second row; stays null until onCreate resolves it,
     * and the screen closes if it is still null.
     */
    private var selectedCountry: Country? = null
    /**
     * Optional contact read from the "CONTACT_MODEL" extra; its selectedNumber is rewritten when a
     * country is picked and sent back in the result.
     */
    var contactModel: ContactModel? = null
        private set
    /**
     * Here it is only used to turn the incoming ISO code extra into a Country.
     */
    lateinit var countryPicker: CountryPicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CountryPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        countryPicker = CountryPicker.Builder().with(this).build()

        // These keys match the ones createIntent and startForResult write. If "SELECTED_COUNTRY"
        // is present but holds null, the non-null assertion throws.
        intent?.extras?.let {
            if (it.containsKey("SELECTED_COUNTRY")) {
                selectedCountry = countryPicker.getCountryByISO(it.getString("SELECTED_COUNTRY")!!)
            }

            if (it.containsKey("CONTACT_MODEL")) {
                contactModel = it.getParcelable("CONTACT_MODEL")
            }
        }

        if (selectedCountry == null) {
            // The loop does not break, so when several dial codes prefix the number, the match
            // that comes last in getAll() order is kept, not necessarily the longest one.
            for (country in CountryRepository.getAll()) {
                val phoneNumber =
                    UserSession.getInstance().currentUser.phoneNumber
                val dialCode = country.dialCode

                if (phoneNumber.startsWith(dialCode)) {
                    selectedCountry = country
                }
            }

            // Falls back to the first entry in repository order, which is not the alphabetical
            // order the adapter shows.
            if (selectedCountry == null) {
                if (CountryRepository.getAll().isNotEmpty()) {
                    selectedCountry = CountryRepository.getAll().first()
                }
            }
        }

        // With an empty repository the activity finishes without calling setResult, so the caller
        // receives RESULT_CANCELED. This guard also keeps the selectedCountry!! passed to the
        // adapter below from throwing.
        if (selectedCountry == null) { finish(); return }

        // The back control closes the screen without setting a result.
        binding.bottomControls.listener = object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                activity.finish()
            }
        }

        val adapter = CountryAdapter(
            this,
            object : CountryAdapter.OnCountrySelectedListener {
                override fun onCountrySelected(country: Country?) {
                    if (country != null) {
                        val intent = Intent()
                        intent.putExtra("SELECTED_COUNTRY", country.code)

                        // Only one leading zero is dropped before the dial code is prefixed. For
                        // example, "07911123456" with dial code "+44" becomes "+447911123456".
                        contactModel?.apply {
                            val localNumber = if (selectedNumber.startsWith("0")) {
                                selectedNumber.removePrefix("0")
                            } else {
                                selectedNumber
                            }
                            selectedNumber = "%s%s".format(country.dialCode, localNumber)
                            // The cast picks the Parcelable overload of putExtra.
                            intent.putExtra("CONTACT_MODEL", contactModel as Parcelable)
                        }

                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            },
            selectedCountry!!
        )

        binding.rvCountries.adapter = adapter
        binding.rvCountries.layoutManager = LinearLayoutManager(this)
        binding.etSearch.addTextChangedListener(SearchTextWatcher(adapter))
        // Enter only hides the soft keyboard and consumes the key. Filtering already happens on
        // every text change, and all other keys are passed on.
        binding.etSearch.setOnKeyListener(View.OnKeyListener { view: View?, keyCode: Int, event: KeyEvent? ->
            if (event!!.action == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view?.windowToken, 0)
                return@OnKeyListener true
            }
            return@OnKeyListener false
        })
    }

    /**
     * Position layout: 0 is a section title, 1 is the starting country, 2 is a second title, and
     * position n >= 3 shows filteredCountries[n - 3].
     */
    class CountryAdapter(
        val context: Context,
        val listener: OnCountrySelectedListener?,
        var selectedCountry: Country
    ) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

        private val comparator: Comparator<Country> = CountryNameComparator()
        private val allCountries = mutableListOf<Country>()
        private val filteredCountries = mutableListOf<Country>()
        /**
         * True while the search text is non-empty; bindItem uses it to collapse the two fixed rows
         * after the first title and to retitle the first row.
         */
        private var isSearching = false

        /**
         * Three fixed rows come before the countries, so 250 filtered countries give 253 rows.
         */
        override fun getItemCount(): Int {
            return if (filteredCountries != null) filteredCountries.size + 3 else 2
        }

        /**
         * Each position is its own view type, so a holder is only rebound at the position it was
         * created for.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
            holder.bindItem(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)

            // Types 0 and 2 get the title layout; every other position gets the radio-with-icon
            // row.
            when (viewType) {
                0, 2 -> {
                    val itemBinding = ViewSectionTitleBinding.inflate(layoutInflater, parent, false)
                    val viewRoot = itemBinding.root
                    return CountryViewHolder(itemBinding, null, viewRoot)
                }
                1 -> {
                    val itemBinding = CustomRadioButtonWithIconBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                    val viewRoot = itemBinding.root
                    return CountryViewHolder(null, itemBinding, viewRoot)
                }
            }

            val itemBinding = CustomRadioButtonWithIconBinding.inflate(
                layoutInflater,
                parent,
                false
            )
            val viewRoot = itemBinding.root
            return CountryViewHolder(null, itemBinding, viewRoot)
        }

        /**
         * An empty query restores the full sorted list. Otherwise a country is kept when its
         * lowercased name contains the query, or when it is one of three exact names and the query
         * is a substring of one of that country's aliases.
         */
        fun filter(stringToSearch: String) {
            if (TextUtils.isEmpty(stringToSearch)) {
                isSearching = false
                filteredCountries.clear()
                filteredCountries.addAll(allCountries)
            } else {
                isSearching = true
                // Built by walking allCountries, so the matches keep the alphabetical order.
                val tempList: MutableList<Country> = mutableListOf<Country>()
                val query = stringToSearch.lowercase(Locale.getDefault())
                for (country in allCountries) {
                    val countryName = country.name.lowercase(Locale.getDefault())

                    if (countryName.contains(query)) {
                        tempList.add(country)
                    } else if (countryName == "united states") {
                        if ("united states of america".contains(query)) {
                            tempList.add(country)
                        } else if ("usa".contains(query)) {
                            tempList.add(country)
                        } else if ("america".contains(query)) {
                            tempList.add(country)
                        } else if ("murica".contains(query)) {
                            tempList.add(country)
                        }
                    } else if (countryName == "united kingdom") {
                        if ("great britain".contains(query)) {
                            tempList.add(country)
                        } else if ("britain".contains(query)) {
                            tempList.add(country)
                        } else if ("uk".contains(query)) {
                            tempList.add(country)
                        } else if ("northern ireland".contains(query)) {
                            tempList.add(country)
                        }
                    } else if (countryName == "nigeria") {
                        if ("naija".contains(query)) {
                            tempList.add(country)
                        }
                    }
                }

                filteredCountries.clear()
                filteredCountries.addAll(tempList)
            }

            // The whole set is refreshed because the fixed rows and the first title change along
            // with the list.
            notifyDataSetChanged()
        }

        /**
         * Exactly one binding is non-null, and only the matching lateinit views are set. bindItem
         * touches stTitle only at positions 0 and 2 and the radio views elsewhere, mirroring
         * onCreateViewHolder; mixing them up would throw on an uninitialised property.
         */
        inner class CountryViewHolder(private val sectionBinding: ViewSectionTitleBinding?, private val binding: CustomRadioButtonWithIconBinding?, private val view: View) : RecyclerView.ViewHolder(view) {

            lateinit var stTitle: TextView
            lateinit var tvCountryName: TextView
            lateinit var imgFlag: ImageView
            lateinit var radioButton: RadioButton

            init {
                if (sectionBinding != null) {
                    stTitle = sectionBinding.sectionTitle
                } else if (binding != null) {
                    tvCountryName = binding.radioButtonText
                    imgFlag = binding.radioButtonIcon
                    radioButton = binding.radioButton
                }
            }

            private fun ignoreClick(view: View) {
                // Row is hidden while searching; clicks do nothing.
            }

            /**
             * Reports the adapter's current selectedCountry, which is the country shown in the
             * second row.
             */
            private fun onSelectedClick(adapter: CountryAdapter, view: View) {
                if (adapter.listener != null) {
                    adapter.listener.onCountrySelected(adapter.selectedCountry)
                }
            }

            /**
             * The listener receives the tapped country before selectedCountry is updated, so it
             * must use its argument rather than the field.
             */
            private fun onCountryClick(adapter: CountryAdapter, country: Country, view: View) {
                if (adapter.listener != null) {
                    adapter.listener.onCountrySelected(country)
                }

                adapter.selectedCountry = country
            }

            /**
             * Hidden rows are both set to GONE and given 0x0 layout params so they take no space.
             * The visible branches restore MATCH_PARENT x WRAP_CONTENT because the same holder is
             * rebound when the search is cleared.
             */
            fun bindItem(position: Int) {
                when (position) {
                    0 -> {
                        if (isSearching) {
                            stTitle.text = context.getString(R.string.searched_countries)
                        } else {
                            stTitle.text = context.getString(R.string.your_country)
                        }
                    }
                    1 -> {
                        // The radio button is never shown; the row displays only the name and
                        // flag.
                        radioButton.visibility = View.GONE

                        if (isSearching) {
                            view.visibility = View.GONE
                            view.layoutParams = RecyclerView.LayoutParams(0, 0)
                            view.setOnClickListener { view -> ignoreClick(view) }
                        } else {
                            val adapter = this@CountryAdapter
                            view.visibility = View.VISIBLE
                            view.layoutParams = RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )

                            tvCountryName.text = adapter.selectedCountry.name
                            // Any name containing "americansamoa" once lowercased is displayed as
                            // "American Samoa" instead.
                            if (selectedCountry.name.lowercase(Locale.getDefault())
                                    .contains("americansamoa")
                            ) {
                                tvCountryName.text = "American Samoa"
                            }

                            imgFlag.setImageDrawable(
                                ContextCompat.getDrawable(
                                    view.context,
                                    adapter.selectedCountry.flag
                                )
                            )
                            view.setOnClickListener { view -> onSelectedClick(adapter, view) }
                        }
                    }
                    2 -> {
                        if (isSearching) {
                            view.visibility = View.GONE
                            view.layoutParams = RecyclerView.LayoutParams(0, 0)
                        } else {
                            view.visibility = View.VISIBLE
                            stTitle.text = context.getString(R.string.other_countries)
                            view.layoutParams = RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        }
                    }
                    else -> {
                        radioButton.visibility = View.GONE

                        // For example, position 3 shows filteredCountries[0].
                        val country = filteredCountries[position - 3]
                        tvCountryName.text = country.name
                        if (country.name.lowercase(Locale.getDefault())
                                .contains("americansamoa")
                        ) {
                            tvCountryName.text = "American Samoa"
                        }

                        imgFlag.setImageDrawable(
                            ContextCompat.getDrawable(
                                view.context,
                                country.flag
                            )
                        )
                        view.setOnClickListener { view -> onCountryClick(this@CountryAdapter, country, view) }

                        // Outside a search, the list entry for the country already shown in the
                        // second row is collapsed so it is not listed twice. During a search every
                        // match is shown, including that country.
                        if (country.code == selectedCountry.code && !isSearching) {
                            view.visibility = View.GONE
                            view.layoutParams = RecyclerView.LayoutParams(0, 0)
                        } else {
                            view.visibility = View.VISIBLE
                            view.layoutParams = RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        }
                    }
                }
            }
        }

        /**
         * allCountries is sorted once here, and filteredCountries starts as a copy of it so the
         * unsearched list is ordered.
         */
        init {
            allCountries.addAll(CountryRepository.getAll())
            Collections.sort(allCountries, comparator)
            filteredCountries.addAll(allCountries)
        }

        /**
         * Receives the tapped country; the activity's implementation ignores null.
         */
        interface OnCountrySelectedListener {
            fun onCountrySelected(country: Country?)
        }
    }

    class SearchTextWatcher(private val adapter: CountryAdapter) :
        SimpleTextWatcher() {
        /**
         * Runs after every edit, so each keystroke refilters the whole list.
         */
        override fun afterTextChanged(editable: Editable?) {
            adapter.filter(editable.toString())
        }
    }

    class CountryNameComparator : Comparator<Country> {
        /**
         * Names are lowercased in the default locale and stripped of leading and trailing
         * characters up to the space character, then compared by UTF-16 code unit. Lowercase
         * accented letters therefore sort after 'z'; for example, "åland" comes after "zimbabwe".
         */
        override fun compare(country: Country, t1: Country): Int {
            return country.name.lowercase(Locale.getDefault()).trim { it <= ' ' }.compareTo(
                t1.name.lowercase(
                    Locale.getDefault()
                ).trim { it <= ' ' }
            )
        }
    }

    companion object {
        /**
         * Builds the same intent as startForResult without launching it. Null arguments are left
         * out, so onCreate falls back to matching the phone number and passes no contact back.
         */
        fun createIntent(
            activity: Activity,
            country: String? = null,
            model: ContactModel? = null
        ): Intent {
            val intent = Intent(activity, CountryPickerActivity::class.java)
            country?.let {
                intent.putExtra("SELECTED_COUNTRY", it)
            }

            model?.let {
                intent.putExtra("CONTACT_MODEL", it as Parcelable)
            }

            return intent
        }

        /**
         * Launches the picker. The chosen country's code, and any contact with its rewritten
         * number, arrive in the caller's onActivityResult under requestCode.
         */
        fun startForResult(
            activity: Activity,
            requestCode: Int,
            country: String?,
            model: ContactModel?
        ) {
            val intent = Intent(activity, CountryPickerActivity::class.java)
            country?.let {
                intent.putExtra("SELECTED_COUNTRY", it)
            }

            model?.let {
                intent.putExtra("CONTACT_MODEL", it as Parcelable)
            }

            activity.startActivityForResult(intent, requestCode)
        }
    }
}
