/*
 * Response for QR code verification; it adds no fields to BaseModel.
 */
package com.beldetix.flom.networking.models;

public class VerifyQRCodeResponse extends BaseModel {
}
