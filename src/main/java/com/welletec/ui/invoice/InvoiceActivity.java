/*
 * Builds an invoice from products chosen on ProductActivity, which returns each product under
 * request code 123. Every returned product becomes a row in lnrAddedProducts and an entry in
 * addedProducts, and the two are kept in step when a row is deleted. fillOtherFields recomputes
 * the tax, subtotal, net and rounded totals after each add, each delete and each edit of the
 * discount. The invoice button checks the PO number, discount and address. It then turns each
 * product into a JSON object and posts them with the job id taken from the intent extras,
 * finishing with RESULT_OK on a successful response.
 */
package com.welletec.ui.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.AppPreferences;
import com.welletec.model.Product;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoiceActivity extends BaseAppcompatActivty implements View.OnClickListener {
    private EditText txtPONumber;
    private EditText txtSubTotal;
    private EditText txtDiscount;
    private EditText txtNetAmount;
    private EditText txtDeliveryAddress;
    private EditText txtSGST;
    private EditText txtCGST;
    private EditText txtIGST;
    private EditText txtRoundOff;
    private LinearLayout lnrAddProduct;
    private LinearLayout lnrAddedProducts;

    private RadioGroup radioGroup;
    private RadioButton rdbSGSt, rdbIGST;
    /**
     * Source for both the on-screen totals and the JSON sent to the service. Rows are added and
     * removed here together with their views.
     */
    private List<Product> addedProducts = new ArrayList<>();

    /**
     * Sums each product's three tax amounts and its rate × qty, then takes the discount percent
     * off the subtotal only and adds the taxes back undiscounted. Example: rate 50, qty 3, SGST
     * 4.5, CGST 4.5 and a 5% discount give a subtotal of 150, 142.5 after the discount, and 151.5
     * net; the round-off shows 152.
     */
    private void fillOtherFields() {
        double sgst = 0, cgst = 0, igst = 0, totalAmount = 0;
        for (int index = 0; index < addedProducts.size(); index++) {
            // Every product string used here must parse as a double, because Double.parseDouble
            // throws on any other text.
            sgst = sgst + Double.parseDouble(addedProducts.get(index).TaxSGST);
            cgst = cgst + Double.parseDouble(addedProducts.get(index).TaxCGST);
            igst = igst + Double.parseDouble(addedProducts.get(index).TaxIGST);
            totalAmount = totalAmount + Double.parseDouble(addedProducts.get(index).Rate) * Double.parseDouble(addedProducts.get(index).Qty);
        }
        double amountAfterDiscount = totalAmount;
        // A discount still being typed with no digit yet (empty, "." or "-") counts as none.
        double discount = txtDiscount.getText().toString().matches(".*\\d.*") ? Double.parseDouble(txtDiscount.getText().toString()) : 0;
        amountAfterDiscount = totalAmount - (amountAfterDiscount * discount / 100);
        amountAfterDiscount += sgst + cgst + igst;
        // "#.##" shows at most two decimals and drops trailing zeros, so 151.5 prints as "151.5".
        DecimalFormat df = new DecimalFormat("#.##");
        txtSGST.setText("Rs. " + sgst);
        txtCGST.setText("Rs: " + cgst);
        txtIGST.setText("Rs: " + igst);
        txtSubTotal.setText("Rs: " + totalAmount);
        txtNetAmount.setText("Rs: " + df.format(amountAfterDiscount));
        // Math.round rounds halves up, so 151.5 becomes 152.
        long roundOff = Math.round(amountAfterDiscount);
        txtRoundOff.setText("Rs: " + roundOff);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 is the one used when ProductActivity is started from the add-products
        // row.
        if (resultCode == RESULT_OK && requestCode == 123) {
            if (data != null && data.getExtras() != null) {
                Product product = (Product) data.getExtras().getSerializable("product");
                if (product != null) {
                    View layout = LayoutInflater.from(this).inflate(R.layout.inflate_added_products, null);
                    TextView lblDescription = (TextView) layout.findViewById(R.id.lblDes);
                    TextView lblPrice = (TextView) layout.findViewById(R.id.lblPrice);
                    TextView lblCode = (TextView) layout.findViewById(R.id.lblPCode);
                    TextView lblTaxes = (TextView) layout.findViewById(R.id.lblTaxes);
                    TextView lblQty = (TextView) layout.findViewById(R.id.lblQty);
                    ImageView imgDelete = (ImageView) layout.findViewById(R.id.imgDelete);
                    // Stores the product on the delete button under a view-id key, so the click
                    // handler can tell which product the row belongs to.
                    imgDelete.setTag(R.id.lblPCode, product);
                    imgDelete.setTag(R.id.lblPrice, lnrAddedProducts.getChildCount());
                    imgDelete.setOnClickListener(this);
                    lblDescription.setText(product.Description);
                    lblPrice.setText("Rs. " + product.Rate);
                    lblCode.setText("Code: " + product.ProductCode);
                    lblQty.setText("Qty: " + product.Qty);
                    lblTaxes.setText("SGST: Rs. " + product.TaxSGST + ", CGST: Rs. " + product.TaxCGST + ", IGST: Rs. " + product.TaxIGST);
                    // The row view is added, then the product is added to the list, and the totals
                    // are recomputed last so they include the new product.
                    lnrAddedProducts.addView(layout);
                    addedProducts.add(product);
                    fillOtherFields();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnrAddProducts:
                startActivityForResult(new Intent(this, ProductActivity.class), 123);
                break;
            case R.id.imgDelete: {
                Product removeProduct = (Product) view.getTag(R.id.lblPCode);
                AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceActivity.this, R.style.AppTheme_Dialog_Dark);
                builder.setMessage("Are you sure want to delete this product?");
                builder.setPositiveButton("YES", (dialog, which) -> {
                    dialog.cancel();
                    // List.remove(Object) drops the first element equal to the tagged product.
                    addedProducts.remove(removeProduct);
                    // Find the row of this delete button; stored positions go stale after earlier rows are removed
                    View row = view;
                    // Climbs from the tapped button up to the row that is a direct child of
                    // lnrAddedProducts, so the whole inflated row is removed.
                    while (row.getParent() != lnrAddedProducts) {
                        row = (View) row.getParent();
                    }
                    lnrAddedProducts.removeView(row);
                    fillOtherFields();
                });
                builder.setNegativeButton("NO", (dialog, which) -> {
                    dialog.cancel();
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            break;
            case R.id.btnInvoice:
                String strPONumber = txtPONumber.getText().toString().trim();
                String strDiscount = txtDiscount.getText().toString().trim();
                String deliveryAddress = txtDeliveryAddress.getText().toString().trim();

                // Fields are checked in order (PO number, discount, address). The first failure
                // shows an error on its field and stops. An empty product list is not checked, so
                // it still posts an empty array.
                if (TextUtils.isEmpty(strPONumber)) {
                    txtPONumber.setError("Please enter PO number");
                    return;
                }
                // The discount starts as "0", so this fails only if the field was cleared or holds
                // no digit, such as ".".
                if (!strDiscount.matches(".*\\d.*")) {
                    txtDiscount.setError("Please enter discount");
                    return;
                }
                if (TextUtils.isEmpty(deliveryAddress)) {
                    txtDeliveryAddress.setError("Please enter delivery address");
                    return;
                }
                JSONArray jsonArray = new JSONArray();
                for (int index = 0; index < addedProducts.size(); index++) {
                    Product product = addedProducts.get(index);
                    JSONObject productObject = new JSONObject();
                    try {
                        productObject.put("ProductCode", product.ProductCode);
                        productObject.put("Description", product.Description);
                        productObject.put("Qty", product.Qty);
                        productObject.put("Rate", product.Rate);
                        // Every product carries the same discount percent, sent as the trimmed
                        // text from the field.
                        productObject.put("Disc", strDiscount);
                        double taxableValue = 0;
                        double rate = Double.parseDouble(product.Rate) * Double.parseDouble(product.Qty);
                        // The taxable value is rate × quantity plus the tax amounts of the chosen
                        // scheme, and it stays 0 if neither radio is checked. Example: rate 100,
                        // qty 2, SGST 18, CGST 18 gives 236, and a 10% discount makes Amount 212.4.
                        if (rdbSGSt.isChecked()) {
                            taxableValue = rate + Double.parseDouble(addedProducts.get(index).TaxSGST) + Double.parseDouble(addedProducts.get(index).TaxCGST);
                        } else if (rdbIGST.isChecked()) {
                            taxableValue = rate + Double.parseDouble(addedProducts.get(index).TaxIGST);
                        }
                        // strDiscount was already checked to hold a number, so the 0 fallback is
                        // not reached here.
                        double discountInAmount = !TextUtils.isEmpty(strDiscount) ? Double.parseDouble(strDiscount) : 0;
                        // The discount percent applies to the taxable value, which here includes
                        // tax, unlike the on-screen net amount, where only the subtotal is
                        // discounted.
                        double amountAfterDiscount = taxableValue - (taxableValue * discountInAmount / 100);
                        productObject.put("TaxableVlaue", taxableValue);
                        productObject.put("SGST", product.TaxSGST);
                        productObject.put("CGST", product.TaxCGST);
                        productObject.put("IGST", product.TaxIGST);
                        productObject.put("Amount", amountAfterDiscount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A product is still appended when a put fails, in which case it carries only
                    // the keys written before the failure.
                    jsonArray.put(productObject);
                }

                showLoadingDialog(this);
                // The activity must be started with extras holding "jobid". Without extras,
                // getExtras() returns null and this line throws.
                String jobId = getIntent().getExtras().getString("jobid");

                API api = RestAdapter.getInstance().getRetrofit().create(API.class);
                // Arguments in order: the action name, the products as one JSON array string, the
                // stored customer id, the PO number, the delivery address, an empty string and the
                // job id.
                api.insertInvoice("InsertInvoice", jsonArray.toString(), AppPreferences.getStringValue(this, "key_customer_id"),
                        strPONumber, deliveryAddress, "", jobId).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.d("TAG", "onResponse: ");
                        hideLoading();
                        // isSuccessful is true only for 2xx codes. Any other code keeps the screen
                        // open with a toast.
                        if (!response.isSuccessful()) {
                            Toast.makeText(InvoiceActivity.this, "Could not able to generate inovice. Try some time later.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(InvoiceActivity.this, "Invoice generated", Toast.LENGTH_LONG).show();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("TAG", "onResponse: ");
                        hideLoading();
                        Toast.makeText(InvoiceActivity.this, "Could not able to generate inovice. Try some time later.", Toast.LENGTH_LONG).show();

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        txtPONumber = (EditText) findViewById(R.id.txtPONumber);
        txtSubTotal = (EditText) findViewById(R.id.txtSubTotal);
        txtDiscount = (EditText) findViewById(R.id.txtDiscount);
        txtSGST = (EditText) findViewById(R.id.txtSGSTTax);
        txtCGST = (EditText) findViewById(R.id.txtCGSTTax);
        txtIGST = (EditText) findViewById(R.id.txtIGSTTax);
        txtRoundOff = (EditText) findViewById(R.id.txtRoundOff);
        txtNetAmount = (EditText) findViewById(R.id.txtNetAmount);
        txtDeliveryAddress = (EditText) findViewById(R.id.txtDeliveryAdrress);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        lnrAddProduct = (LinearLayout) findViewById(R.id.lnrAddProducts);
        lnrAddProduct.setOnClickListener(this);
        lnrAddedProducts = (LinearLayout) findViewById(R.id.lnrAddedProducts);

        findViewById(R.id.btnInvoice).setOnClickListener(this);

        rdbSGSt = (RadioButton) findViewById(R.id.rdbSgst);
        rdbIGST = (RadioButton) findViewById(R.id.rdbIgst);

        // The text is set before the watcher is attached, so this first "0" does not trigger a
        // recompute with no products yet.
        txtDiscount.setText("0");
        txtDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the totals on every keystroke. A partial entry with no digit, such as
                // ".", counts as no discount inside fillOtherFields.
                fillOtherFields();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
