/*
 * Plain holder for a bank's id and display name, plus a mutable selection flag.
 */
package com.beldetix.flom.models;

public class BankModel {
    public String id;
    public String name;
    public boolean selected;

    public BankModel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
