/*
 * Response model, by way of JustBaseModel, whose data carries a single code string.
 */
package com.beldetix.flom.networking.models;

public class GetCodeModel extends JustBaseModel {

    public Data data;

    public class Data {

        public String code;
    }
}
