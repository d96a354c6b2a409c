package com.beldetix.flom.support.fragments

import com.beldetix.flom.messenger.R
import i1.a_2
import i1.s_2

class SupportCreateTicketDirections {
    companion object {
        fun toSelectContact() : s_2 {
            return a_2(R.id.action_supportCreateTicketFragment_to_supportSelectContactFragment)
        }

        fun toSelectTransaction() : s_2 {
            return a_2(R.id.action_supportCreateTicketFragment_to_supportSelectTransactionFragment)
        }

        fun toSelectPayout() : s_2 {
            return a_2(R.id.action_supportCreateTicketFragment_to_supportSelectPayoutFragment)
        }
    }
}
