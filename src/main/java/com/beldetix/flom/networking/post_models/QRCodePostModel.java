/*
 * Request body carrying one QR code string.
 */
package com.beldetix.flom.networking.post_models;

public class QRCodePostModel {

    public String code;

    public QRCodePostModel(String code) {
        this.code = code;
    }
}
