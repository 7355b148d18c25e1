package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the clients' help requests. The list is null when its key is absent.
 */
public class HelpRequestList {

    @SerializedName("Details")
    public List<Detail> Details;

    public List<Detail> getDetails() {
        return Details;
    }

    public static class Detail {
        /**
         * Lower-case keys, unlike the other models. The id is sent back to close the request.
         */
        @SerializedName("id")
        public String id;
        @SerializedName("phoneNumber")
        public String phoneNumber;
        @SerializedName("dateCreated")
        public String dateCreated;
    }
}
