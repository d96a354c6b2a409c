/*
 * Has the same fields as the airtime-and-cash request, plus a list of NetworkDataModel data
 * products. All six fields are package-private and filled by the constructor, with the amount
 * carried as a string.
 */
package com.beldetix.flom.chat.models.post;

import com.beldetix.flom.chat.models.NetworkDataModel;

import java.util.List;

public class MultiPaymentPostModel {

    List<String> receiversPhoneNumbersList;
    List<NetworkDataModel> dataProducts;
    String amount;
    String description;
    int type;
    String roomID;

    public MultiPaymentPostModel(List<String> receiversPhoneNumbersList, List<NetworkDataModel> dataProducts, String amount, String description, int type, String roomID) {
        this.receiversPhoneNumbersList = receiversPhoneNumbersList;
        this.dataProducts = dataProducts;
        this.amount = amount;
        this.description = description;
        this.type = type;
        this.roomID = roomID;
    }
}
