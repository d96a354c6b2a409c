/*
 * Holds a token string together with its generateAt value, kept as text.
 */
package com.beldetix.flom.networking.models;

public class UserToken {
    public String token;
    public String generateAt;
}
