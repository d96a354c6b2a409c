/*
 * Lets the user pick a transfer type toward a user, a contact or a room, and switch between two
 * modes (transferMode 1 or 2). onCreate reads the target from the extras. For user or contact
 * targets it resolves a Country from StartupRepository, first downloading startup data for the
 * number if no country is known yet. loadTransferTypes then filters the repository's transfer
 * types by target kind, mode and country rules and gives them to a four-column grid, which the
 * search box narrows by text. Picking a type hands the target, mode and type to PaymentActivity
 * and closes this screen.
 */
package com.beldetix.flom.payment

import app.adapters2.TransferTypeAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.chat.DialogHelper
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Country
import com.beldetix.flom.networking.models.RoomModel
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.views.BottomControls
import app.ui.binding.SelectTransferTypeBinding
import app.session.DownloadCallback
import app.session.StartupRepository
import app.session.UserSession
import app.util.AppUtils
import app.util.GridSpacingDecoration
import app.util.SimpleTextWatcher

class SelectTransferTypeActivity : BaseActivity() {

    companion object SelectTransferTypeLauncher {
        @JvmStatic
        fun start(activity: Activity, user: UserModel?, contactModel: ContactModel?, room: RoomModel? = null) {
            val intent = Intent(activity, SelectTransferTypeActivity::class.java)
            if (user != null) intent.putExtra("USER", user as Parcelable)
            if (contactModel != null) intent.putExtra("CONTACT_MODEL", contactModel as Parcelable)
            if (room != null) intent.putExtra("ROOM", room)
            activity.startActivity(intent)
        }
    }

    lateinit var binding: SelectTransferTypeBinding

    var user: UserModel? = null
        private set
    var contactModel: ContactModel? = null
        private set
    var room: RoomModel? = null
        private set

    var country: Country? = null
    var typeAdapter: TransferTypeAdapter? = null
        private set
    /**
     * This is 1 while the switch is on its first position and 2 otherwise. loadTransferTypes reads
     * it to choose which country's rules apply, and typeListener forwards it to PaymentActivity.
     */
    var transferMode: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SelectTransferTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.switchDirection.setLabels("Transfer", "Request")
        // Every change of the switch rebuilds the type list for the new mode.
        binding.switchDirection.callback = {
            transferMode = if (binding.switchDirection.activePosition == 0) 1 else 2
            loadTransferTypes()
        }

        intent?.extras?.let {
            user = it.getParcelable("USER")
            contactModel = it.getParcelable("CONTACT_MODEL")
            room = it.getParcelable("ROOM")
        }

        // The adapter is created empty here. It is only attached to the grid inside
        // loadTransferTypes, after it has been given data.
        typeAdapter = TransferTypeAdapter(this, typeListener)

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }
        })

        binding.etSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // An empty box clears the filter by passing null instead of an empty string.
                if (editable == null || editable.isEmpty()) typeAdapter?.filter(null)
                else typeAdapter?.filter(editable.toString())
            }
        })

        val layoutManager = GridLayoutManager(this, 4)
        binding.rvButtons.layoutManager = layoutManager
        // The decoration's column count of 4 matches the GridLayoutManager span, so the 8dp gaps
        // line up with the columns.
        binding.rvButtons.addItemDecoration(GridSpacingDecoration(4, AppUtils.dpToPx(8), false))

        // Room targets skip the country lookup, because the room branch of loadTransferTypes never
        // consults a country.
        if (room != null) loadTransferTypes()
        else {
            country = resolveCountry()

            if (country == null) {
                showProgress()

                // The contact's selected number wins over the user's phone number. When neither
                // exists, the request is still made with an empty string.
                val number = contactModel?.selectedNumber ?: user?.phoneNumber ?: ""

                StartupRepository.requestStartupDataForNumber(number, object : DownloadCallback {
                    // On failure, loadTransferTypes is never reached. So progress is hidden here,
                    // and the empty-state text replaces the grid.
                    override fun onFailure() {
                        hideProgress()

                        DialogHelper.showMessageDialogWithButton(activity,
                                R.string.unavailable,
                                R.string.transfer_unavailable_for_number,
                                R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                        }

                        binding.tvNoGifts.visibility = View.VISIBLE
                        binding.rvButtons.visibility = View.GONE
                    }

                    override fun onSuccess() {
                        // The country is resolved again from the freshly loaded data. If it is
                        // still null, the outcome is the same as a failed download.
                        country = resolveCountry()
                        if (country == null) {
                            hideProgress()

                            DialogHelper.showMessageDialogWithButton(activity,
                                    R.string.unavailable,
                                    R.string.transfer_unavailable_for_number,
                                    R.string.ok) { dialog, _ ->
                                dialog.dismiss()
                            }

                            binding.tvNoGifts.visibility = View.VISIBLE
                            binding.rvButtons.visibility = View.GONE

                        } else loadTransferTypes()
                    }
                })
            }
            else {
                loadTransferTypes()
            }
        }
    }

    /**
     * When a contact is present, its selected number is used even if a user is also set. With
     * neither target, getCountryForNumber receives null.
     */
    fun resolveCountry(): Country? = if (contactModel != null) StartupRepository.getCountryForNumber(contactModel!!.selectedNumber)
    else StartupRepository.getCountryForNumber(user?.phoneNumber)

    fun loadTransferTypes() {
        showProgress()

        val types = ArrayList<Int>()
        // This is set only when type 6 has already been added, so the fallback below adds 6 at
        // most once.
        var hasPName = false

        // For rooms, types 6 and 8 are added even when disabled, and types 1, 2 and 10 only when
        // enabled. Every other type is dropped, and no country rules apply.
        if (room != null) {
            StartupRepository.getTransferTypes()?.forEach {
                when(it.type) {
                    6 -> {
                        hasPName = true
                        types.add(it.type)
                    }

                    8 -> types.add(it.type)

                    1, 2, 10 -> {
                        if (!it.disabled) types.add(it.type)
                    }
                }
            }
        }
        else {
            // For user or contact targets, type 3 is skipped and type 8 is always added. Every
            // other type must be enabled and listed as allowed by a country: the target's country
            // in mode 1, or StartupRepository.selectedCountry in mode 2. Type 6 also requires
            // UserSession.hasPhoneNumber. For example, in mode 2 with selectedCountry allowing
            // only 1 and 6, an enabled type 2 is left out.
            StartupRepository.getTransferTypes()?.forEach {
                when(it.type) {
                    3 -> {}

                    6 -> {
                        if (!it.disabled && UserSession.hasPhoneNumber()) {
                            when(transferMode) {
                                1 -> {
                                    if (country?.transferTypes?.allowed?.contains(it.type) == true) {
                                        hasPName = true
                                        types.add(it.type)
                                    }
                                }
                                2 -> {
                                    if (StartupRepository.selectedCountry?.transferTypes?.allowed?.contains(it.type) == true) {
                                        hasPName = true
                                        types.add(it.type)
                                    }
                                }
                            }
                        }
                    }

                    8 -> types.add(it.type)

                    else -> {
                        if (!it.disabled) {
                            when(transferMode) {
                                1 -> {
                                    if (country?.transferTypes?.allowed?.contains(it.type) == true) types.add(it.type)
                                }
                                2 -> {
                                    if (StartupRepository.selectedCountry?.transferTypes?.allowed?.contains(it.type) == true) types.add(it.type)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Type 6 is always offered, even when it was not added above
        if (!hasPName) {
            types.add(6)
        }

        if (types.isEmpty()) {
            binding.tvNoGifts.visibility = View.VISIBLE
            binding.rvButtons.visibility = View.GONE
        }
        else {
            // On every reload, the same adapter instance is refilled and set on the grid again.
            typeAdapter?.setData(types)
            binding.rvButtons.adapter = typeAdapter
        }

        hideProgress()
    }

    private val typeListener = object : TransferTypeAdapter.TypeListener {
        override fun onTypeSelected(type: Int) {
            // Type 6 needs a phone number in the session. It also needs each user or contact
            // target that is present to pass AppUtils.isNigerianNumber. A room-only target passes
            // with just the session phone number. For a user whose number fails the check,
            // isAllowed is false, a close dialog appears, and progress is never shown.
            if (type == 6) {
                val isAllowed =
                        if (!UserSession.hasPhoneNumber()) false
                        else if (user != null && !AppUtils.isNigerianNumber(user!!.phoneNumber)) false
                        else !(contactModel != null && !AppUtils.isNigerianNumber(contactModel!!.selectedNumber))

                if (!isAllowed) {
                    DialogHelper.showCloseDialog(activity, R.string.not_allowed, R.string.not_activate_in_location)
                    return
                }
            }

            showProgress()

            // Target priority is user, then contact, then room. Each branch forwards transferMode
            // and the chosen type, then finishes this screen so that back navigation skips it.
            if (user != null) {
                PaymentActivity.startUserTransfer(this@SelectTransferTypeActivity, user!!, transferMode, type)
                finish()
            }
            else if (contactModel != null) {
                PaymentActivity.startContactTransfer(this@SelectTransferTypeActivity, contactModel!!, transferMode, type)
                finish()
            }
            else if (room != null) {
                PaymentActivity.startRoomTransfer(this@SelectTransferTypeActivity, room!!, transferMode, type)
                finish()
            }
        }
    }
}
