package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the master list of services. The list is null when its key is absent.
 */
public class Service {

    @SerializedName("MasterServices")
    public List<MasterService> MasterServices;

    public List<MasterService> getMasterServices() {
        return MasterServices;
    }

    public static class MasterService {
        @SerializedName("ServiceCode")
        public String ServiceCode;
        @SerializedName("Description")
        public String Description;

        public String getDescription() {
            return Description;
        }

        public String getServiceCode() {
            return ServiceCode;
        }
    }
}
