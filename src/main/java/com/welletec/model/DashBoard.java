/*
 * Gson model for a dashboard response: the outer object holds a DashBoardValues array, and each
 * element carries eighteen string values. Those values form a grid of six measures: receipt
 * amount, outstanding amount, and open, in-progress, completed and closed job counts. Each measure
 * appears under the three prefixes W, M and T in the JSON keys. Every value has a getter and
 * setter that read or write the field unchanged, so the class neither parses numbers nor checks
 * them.
 */
package com.welletec.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashBoard {

    @SerializedName("DashBoardValues")
    @Expose
    private List<DashBoardValue> dashBoardValues = null;

    /**
     * Hands back the stored list itself, so a caller's changes to it affect this object.
     */
    public List<DashBoardValue> getDashBoardValues() {
        return dashBoardValues;
    }

    /**
     * Replaces the whole list reference; no copy is made.
     */
    public void setDashBoardValues(List<DashBoardValue> dashBoardValues) {
        this.dashBoardValues = dashBoardValues;
    }

    /**
     * Non-static, so an instance built in code needs an enclosing DashBoard, e.g. board.new
     * DashBoardValue().
     */
    public class DashBoardValue {

        /**
         * Amounts and counts are all kept as the JSON text. A count must be parsed, e.g. with
         * Integer.parseInt, before any arithmetic, and a missing key leaves the field null.
         */
        @SerializedName("WReceiptAmount")
        @Expose
        private String wReceiptAmount;
        @SerializedName("MInProgressJobsCount")
        @Expose
        private String mInProgressJobsCount;
        @SerializedName("MOpenJobsCount")
        @Expose
        private String mOpenJobsCount;
        @SerializedName("MOutStandingAmount")
        @Expose
        private String mOutStandingAmount;
        @SerializedName("WInProgressJobsCount")
        @Expose
        private String wInProgressJobsCount;
        /**
         * Field order follows no pattern; the prefix and measure in each key, not the position,
         * decide where a value lands.
         */
        @SerializedName("TClosedJobsCount")
        @Expose
        private String tClosedJobsCount;
        @SerializedName("WOpenJobsCount")
        @Expose
        private String wOpenJobsCount;
        @SerializedName("TReceiptAmount")
        @Expose
        private String tReceiptAmount;
        @SerializedName("WOutStandingAmount")
        @Expose
        private String wOutStandingAmount;
        @SerializedName("MCompletedJobsCount")
        @Expose
        private String mCompletedJobsCount;
        @SerializedName("TInProgressJobsCount")
        @Expose
        private String tInProgressJobsCount;
        @SerializedName("TOpenJobsCount")
        @Expose
        private String tOpenJobsCount;
        @SerializedName("WCompletedJobsCount")
        @Expose
        private String wCompletedJobsCount;
        @SerializedName("TCompletedJobsCount")
        @Expose
        private String tCompletedJobsCount;
        @SerializedName("MReceiptAmount")
        @Expose
        private String mReceiptAmount;
        @SerializedName("TOutStandingAmount")
        @Expose
        private String tOutStandingAmount;
        @SerializedName("WClosedJobsCount")
        @Expose
        private String wClosedJobsCount;
        @SerializedName("MClosedJobsCount")
        @Expose
        private String mClosedJobsCount;

        /**
         * Getter names keep the capital prefix from the JSON key: field mClosedJobsCount is read
         * from key MClosedJobsCount and returned by getMClosedJobsCount.
         */
        public String getMClosedJobsCount() {
            return mClosedJobsCount;
        }

        public String getMCompletedJobsCount() {
            return mCompletedJobsCount;
        }

        public String getMInProgressJobsCount() {
            return mInProgressJobsCount;
        }

        public String getMOpenJobsCount() {
            return mOpenJobsCount;
        }

        public String getMOutStandingAmount() {
            return mOutStandingAmount;
        }

        public String getMReceiptAmount() {
            return mReceiptAmount;
        }

        /**
         * Each getter returns null for a key absent from the response, so callers that display the
         * value need a fallback.
         */
        public String getTClosedJobsCount() {
            return tClosedJobsCount;
        }

        public String getTCompletedJobsCount() {
            return tCompletedJobsCount;
        }

        public String getTInProgressJobsCount() {
            return tInProgressJobsCount;
        }

        public String getTOpenJobsCount() {
            return tOpenJobsCount;
        }

        public String getTOutStandingAmount() {
            return tOutStandingAmount;
        }

        public String getTReceiptAmount() {
            return tReceiptAmount;
        }

        public String getWClosedJobsCount() {
            return wClosedJobsCount;
        }

        public String getWCompletedJobsCount() {
            return wCompletedJobsCount;
        }

        public String getWInProgressJobsCount() {
            return wInProgressJobsCount;
        }

        public String getWOpenJobsCount() {
            return wOpenJobsCount;
        }

        public String getWOutStandingAmount() {
            return wOutStandingAmount;
        }

        public String getWReceiptAmount() {
            return wReceiptAmount;
        }

        /**
         * Setters store the string as given with no check, so a non-numeric count is kept and only
         * fails when someone parses it.
         */
        public void setMClosedJobsCount(String mClosedJobsCount) {
            this.mClosedJobsCount = mClosedJobsCount;
        }

        public void setMCompletedJobsCount(String mCompletedJobsCount) {
            this.mCompletedJobsCount = mCompletedJobsCount;
        }

        public void setMInProgressJobsCount(String mInProgressJobsCount) {
            this.mInProgressJobsCount = mInProgressJobsCount;
        }

        public void setMOpenJobsCount(String mOpenJobsCount) {
            this.mOpenJobsCount = mOpenJobsCount;
        }

        public void setMOutStandingAmount(String mOutStandingAmount) {
            this.mOutStandingAmount = mOutStandingAmount;
        }

        public void setMReceiptAmount(String mReceiptAmount) {
            this.mReceiptAmount = mReceiptAmount;
        }

        public void setTClosedJobsCount(String tClosedJobsCount) {
            this.tClosedJobsCount = tClosedJobsCount;
        }

        public void setTCompletedJobsCount(String tCompletedJobsCount) {
            this.tCompletedJobsCount = tCompletedJobsCount;
        }

        public void setTInProgressJobsCount(String tInProgressJobsCount) {
            this.tInProgressJobsCount = tInProgressJobsCount;
        }

        public void setTOpenJobsCount(String tOpenJobsCount) {
            this.tOpenJobsCount = tOpenJobsCount;
        }

        public void setTOutStandingAmount(String tOutStandingAmount) {
            this.tOutStandingAmount = tOutStandingAmount;
        }

        public void setTReceiptAmount(String tReceiptAmount) {
            this.tReceiptAmount = tReceiptAmount;
        }

        public void setWClosedJobsCount(String wClosedJobsCount) {
            this.wClosedJobsCount = wClosedJobsCount;
        }

        public void setWCompletedJobsCount(String wCompletedJobsCount) {
            this.wCompletedJobsCount = wCompletedJobsCount;
        }

        public void setWInProgressJobsCount(String wInProgressJobsCount) {
            this.wInProgressJobsCount = wInProgressJobsCount;
        }

        public void setWOpenJobsCount(String wOpenJobsCount) {
            this.wOpenJobsCount = wOpenJobsCount;
        }

        public void setWOutStandingAmount(String wOutStandingAmount) {
            this.wOutStandingAmount = wOutStandingAmount;
        }

        /**
         * Like the other setters, it changes only this element, not the list or any other element.
         */
        public void setWReceiptAmount(String wReceiptAmount) {
            this.wReceiptAmount = wReceiptAmount;
        }

    }
}
