/*
 * Gson model for a response whose CustomerInfo array lists customers. Each record keeps the id,
 * name, address, area, city, zone, two phone numbers and two mobile numbers as strings.
 */
package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerData {

    @SerializedName("CustomerInfo")
    public List<CustomerInfo> CustomerInfo;

    public static class CustomerInfo {
        @SerializedName("city")
        public String city;
        @SerializedName("CustomerName")
        public String CustomerName;
        @SerializedName("area")
        public String area;
        @SerializedName("Address")
        public String Address;
        @SerializedName("phone2")
        public String phone2;
        public String header;
        @SerializedName("zone")
        public String zone;
        @SerializedName("phone1")
        public String phone1;
        @SerializedName("CustomerId")
        public String CustomerId;
        @SerializedName("mobile1")
        public String mobile1;
        @SerializedName("mobile2")
        public String mobile2;
    }
}
