/*
 * Gson model for a response whose MaterialDetails array lists material records. The outer class
 * only holds the list. Each MaterialDetail keeps fourteen JSON values, such as codes, group, rate,
 * stock quantity and flags, as strings with a getter and setter per field. Nothing is parsed or
 * checked, so numbers and flags stay text.
 */
package com.welletec.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HardwareList {
    @SerializedName("MaterialDetails")
    @Expose
    private List<MaterialDetail> materialDetails = null;

    public List<MaterialDetail> getMaterialDetails() {
        return materialDetails;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setMaterialDetails(List<MaterialDetail> materialDetails) {
        this.materialDetails = materialDetails;
    }

    /**
     * Non-static inner class, so building one in code needs an enclosing HardwareList instance,
     * e.g. list.new MaterialDetail().
     */
    public class MaterialDetail {

        /**
         * The field is hSNCode with a lower-case h and is bound from key HSNCode; its accessors
         * are getHSNCode and setHSNCode.
         */
        @SerializedName("HSNCode")
        @Expose
        private String hSNCode;
        @SerializedName("MatId")
        @Expose
        private String matId;
        @SerializedName("StockQty")
        @Expose
        private String stockQty;
        @SerializedName("GroupName")
        @Expose
        private String groupName;
        @SerializedName("Remarks")
        @Expose
        private String remarks;
        @SerializedName("MatLocation")
        @Expose
        private String matLocation;
        /**
         * Sale rate and stock quantity stay as the JSON text, so sums or stock checks need the
         * caller to parse them, and an absent key leaves null.
         */
        @SerializedName("SaleRate")
        @Expose
        private String saleRate;
        /**
         * isProduct, hasSerial and lowStock are strings, not booleans, so testing them means
         * comparing text.
         */
        @SerializedName("isProduct")
        @Expose
        private String isProduct;
        @SerializedName("Description")
        @Expose
        private String description;
        @SerializedName("Updated")
        @Expose
        private String updated;
        @SerializedName("HasSerial")
        @Expose
        private String hasSerial;
        @SerializedName("LowStock")
        @Expose
        private String lowStock;
        @SerializedName("AlternativePartNo")
        @Expose
        private String alternativePartNo;
        /**
         * Key MatCode binds here, separately from MatId above, and both are kept as strings.
         */
        @SerializedName("MatCode")
        @Expose
        private String matCode;

        /**
         * Getters return fields unchanged, null included.
         */
        public String getAlternativePartNo() {
            return alternativePartNo;
        }

        public String getDescription() {
            return description;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getHSNCode() {
            return hSNCode;
        }

        public String getHasSerial() {
            return hasSerial;
        }

        public String getIsProduct() {
            return isProduct;
        }

        public String getLowStock() {
            return lowStock;
        }

        public String getMatCode() {
            return matCode;
        }

        public String getMatId() {
            return matId;
        }

        public String getMatLocation() {
            return matLocation;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getSaleRate() {
            return saleRate;
        }

        public String getStockQty() {
            return stockQty;
        }

        public String getUpdated() {
            return updated;
        }

        public void setAlternativePartNo(String alternativePartNo) {
            this.alternativePartNo = alternativePartNo;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setHSNCode(String hSNCode) {
            this.hSNCode = hSNCode;
        }

        public void setHasSerial(String hasSerial) {
            this.hasSerial = hasSerial;
        }

        public void setIsProduct(String isProduct) {
            this.isProduct = isProduct;
        }

        public void setLowStock(String lowStock) {
            this.lowStock = lowStock;
        }

        public void setMatCode(String matCode) {
            this.matCode = matCode;
        }

        public void setMatId(String matId) {
            this.matId = matId;
        }

        public void setMatLocation(String matLocation) {
            this.matLocation = matLocation;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        /**
         * Setters assign the given string with no validation or trimming.
         */
        public void setSaleRate(String saleRate) {
            this.saleRate = saleRate;
        }

        public void setStockQty(String stockQty) {
            this.stockQty = stockQty;
        }

        public void setUpdated(String updated) {
            this.updated = updated;
        }

    }
}
