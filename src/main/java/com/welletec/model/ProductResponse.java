package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the products offered on an invoice. The list is null when its key is absent.
 */
public class ProductResponse {

    @SerializedName("ProdCodeAndDescription")
    public List<ProdCodeAndDescription> ProdCodeAndDescription;

    public static class ProdCodeAndDescription {
        @SerializedName("MatCode")
        public String MatCode;
        @SerializedName("Description")
        public String Description;
        /**
         * Tax rates as text such as "SGST@9": ProductActivity parses the part after "@".
         */
        @SerializedName("SGSTax")
        public String SGSTax;
        @SerializedName("CGSTax")
        public String CGSTax;
        @SerializedName("IGSTax")
        public String IGSTax;
    }
}
