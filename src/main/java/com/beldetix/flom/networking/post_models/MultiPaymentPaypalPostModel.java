/*
 * Request body for a payment to several receivers, filled in one constructor call from a nonce,
 * amount, description, room id, address, debug value, receiver phone numbers, type and product
 * data. The fields are package-private with no getters, so code outside this package can set them
 * only through the constructor. Both lists are kept by reference.
 */
package com.beldetix.flom.networking.post_models;

import com.beldetix.flom.chat.models.NetworkDataModel;

import java.util.List;

public class MultiPaymentPaypalPostModel {

    String nonce;
    String amount;
    String description;
    String roomID;
    String address;
    String debug;
    List<String> receiversPhoneNumbersList;
    String type;
    List<NetworkDataModel> dataProducts;

    public MultiPaymentPaypalPostModel(String nonce, String amount, String description, String roomID, String address, String debug, List<String> receiversPhoneNumbersList, String type, List<NetworkDataModel> dataProducts) {
        this.nonce = nonce;
        this.amount = amount;
        this.description = description;
        this.roomID = roomID;
        this.address = address;
        this.debug = debug;
        this.receiversPhoneNumbersList = receiversPhoneNumbersList;
        this.type = type;
        this.dataProducts = dataProducts;
    }
}
