package com.welletec.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the last position each technician reported. The list is null when its key is
 * absent.
 */
public class GetTechniciansLocation {

    @SerializedName("Locations")
    public List<Location> Locations;

    public List<Location> getLocations() {
        return Locations;
    }

    public static class Location {
        @SerializedName("EmpName")
        public String EmpName;
        /**
         * Coordinates arrive as text, as the technician's app sent them.
         */
        @SerializedName("Latitude")
        public String Latitude;
        @SerializedName("Longitude")
        public String Longitude;

        public String getEmpname() {
            return EmpName;
        }

        public String getLatitude() {
            return Latitude;
        }

        public String getLongitude() {
            return Longitude;
        }
    }
}
