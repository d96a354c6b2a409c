/*
 * Concrete, empty subclass of the abstract BaseModel for responses that carry only its common
 * fields.
 */
package com.beldetix.flom.networking.models;

public class JustBaseModel extends BaseModel {
}
