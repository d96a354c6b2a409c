/*
 * Response shape for a call request: a nested Call carries Sid and Uri, and a nested RestException
 * carries a Status and a Message.
 */
package com.beldetix.flom.networking.models;

public class ExotelCallResponse extends BaseModel {

    public class RestException {
        public int Status;

        public String Message;
    }

    public class Call {

        public String Sid;

        public String Uri;
    }

    public Call Call;
    public RestException RestException;


}
