/*
 * Collects receiver phone numbers, an amount held as a string, a description, an int type and a
 * room id. The constructor fills them into package-private fields with no getters.
 */
package com.beldetix.flom.chat.models.post;

import java.util.List;

public class MultiPaymentAirtimeAndCashPostModel {

    List<String> receiversPhoneNumbersList;
    String amount;
    String description;
    int type;
    String roomID;

    public MultiPaymentAirtimeAndCashPostModel(List<String> receiversPhoneNumbersList, String amount, String description, int type, String roomID) {
        this.receiversPhoneNumbersList = receiversPhoneNumbersList;
        this.amount = amount;
        this.description = description;
        this.type = type;
        this.roomID = roomID;
    }
}
