package com.welletec.model;

import java.io.Serializable;

/**
 * One invoice line as ProductActivity returns it in the "product" extra. Every value is the text
 * of its field; the taxes are amounts, not rates.
 */
public class Product implements Serializable {
    public String ProductCode;
    public String Description;
    public String Qty;
    public String Rate;
    public String TaxSGST;
    public String TaxCGST;
    public String TaxIGST;
    public String Amount;
}
