/*
 * Plain holder for one row of seven strings: title, code, price, quantity, total, flag and
 * billable. It has a getter and setter for each and no Gson binding.
 */
package com.welletec.model;

public class DataList {
    private String title, price, quantity, itotal, codePos, flag, billable;

    /**
     * Argument order differs from field order: codePos comes second, right after title, e.g. new
     * DataList(t, code, p, q, total, f, b).
     */
    public DataList(String title, String codePos, String price, String quantity, String itotal, String flag, String billable) {
        this.title = title;
        this.price = price;
        this.quantity = quantity;
        this.itotal = itotal;
        this.codePos = codePos;
        this.flag = flag;
        this.billable = billable;
    }

    public String getBillable() {
        return billable;
    }

    public String getCodePos() {
        return codePos;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * The total is stored as given and never recomputed from price and quantity.
     */
    public String getItotal() {
        return itotal;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTitle() {
        return title;
    }

    public void setBillable(String billable) {
        this.billable = billable;
    }

    public void setCodePos(String codePos) {
        this.codePos = codePos;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setItotal(String itotal) {
        this.itotal = itotal;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
