/*
 * Lets the user pick a product code from a list fetched from the server, enter quantity and rate,
 * and see either SGST plus CGST or IGST tax and a total computed from the chosen product's rates;
 * the result goes back to the caller as a Product. onCreate binds the views and listeners, then
 * starts the fetch, whose response fills productList and the spinner. Every change of rate,
 * quantity, tax radio button or product reruns calculateTax, which reads the product at
 * selectedIndex and writes the read-only tax and amount fields. Add validates those fields and
 * finishes with RESULT_OK.
 */
package com.welletec.ui.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.model.Product;
import com.welletec.model.ProductResponse;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductActivity extends BaseAppcompatActivty implements View.OnClickListener
{
    private Spinner spinPCode;
    private EditText txtDescription,txtQuantity,txtRate,txtTaxSGST,txtTaxCGST,txtTaxIGST,txtAmount;
    private Button btnAddProduct;

    private RadioButton rdbSGSt,rdbIGST;

    /**
     * Replaced as a whole by the server response and empty until then, so tax calculation fails
     * and clears the outputs until products arrive.
     */
    List<ProductResponse.ProdCodeAndDescription> productList = new ArrayList<>();
    /**
     * productCodes feeds the spinner, and index i matches productList index i, which is what lets
     * a spinner position select a product.
     */
    private String[] productCodes,productDes,gsts;
    /**
     * Spinner position of the current product; it is only set to a position inside productList,
     * and calculateTax reads it.
     */
    int selectedIndex =0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inflate_product);
        // Makes the window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        spinPCode = findViewById(R.id.spinProductCode);
        txtDescription = findViewById(R.id.txtDescription);
        txtQuantity = findViewById(R.id.txtQuantity);
        txtRate = findViewById(R.id.txtRate);
        txtTaxSGST = findViewById(R.id.txtSGSTTaxableValue);
        txtTaxCGST = findViewById(R.id.txtCGSTTaxableValue);
        txtTaxIGST = findViewById(R.id.txtIGSTTaxableValue);
        txtAmount = findViewById(R.id.txtAmount);
        btnAddProduct = findViewById(R.id.btnAddProduct);
        btnAddProduct.setOnClickListener(this);

        rdbSGSt = findViewById(R.id.rdbSgst);
        rdbIGST = findViewById(R.id.rdbIgst);

        // Taxes and amount are only ever written by calculateTax, so the user cannot edit them;
        // the description is likewise filled from the selected product.
        txtTaxIGST.setEnabled(false);
        txtTaxIGST.setClickable(false);
        txtTaxIGST.setFocusable(false);
        txtTaxSGST.setEnabled(false);
        txtTaxSGST.setClickable(false);
        txtTaxSGST.setFocusable(false);
        txtTaxCGST.setEnabled(false);
        txtTaxCGST.setClickable(false);
        txtTaxCGST.setFocusable(false);
        txtAmount.setEnabled(false);
        txtAmount.setClickable(false);
        txtAmount.setFocusable(false);
        txtDescription.setClickable(false);
        txtDescription.setFocusable(false);


        // Switching tax type recomputes only when both rate and quantity are present, which clears
        // the other type's tax field and fills the chosen one.
        rdbSGSt.setOnCheckedChangeListener((compoundButton, b) -> {
            if(!TextUtils.isEmpty(txtRate.getText().toString()) && !TextUtils.isEmpty(txtQuantity.getText().toString())){
                calculateTax(txtRate.getText().toString().trim(),txtQuantity.getText().toString().trim());
            }
        });
        rdbIGST.setOnCheckedChangeListener((compoundButton, b) -> {
            if(!TextUtils.isEmpty(txtRate.getText().toString()) && !TextUtils.isEmpty(txtQuantity.getText().toString())){
                calculateTax(txtRate.getText().toString().trim(),txtQuantity.getText().toString().trim());
            }
        });

        txtRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the quantity watcher, this does not check for empty input. An empty or
                // non-numeric rate makes the parse throw, which is caught and clears the shown taxes
                // and amount.
                calculateTax(s.toString(),txtQuantity.getText().toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        txtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rate must be present, but an empty quantity is allowed here and counts as 1 in
                // calculateTax.
                if(!TextUtils.isEmpty(txtRate.getText().toString())){
                    calculateTax(txtRate.getText().toString(),s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        spinPCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions beyond the loaded list, so selectedIndex always points at a
                // loaded product.
                if(productList.size()>position){
                    selectedIndex = position;
                    txtDescription.setText(productList.get(selectedIndex).Description);
                    // Taxes follow the newly selected product's rates.
                    calculateTax(txtRate.getText().toString().trim(),txtQuantity.getText().toString().trim());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Loaded asynchronously; until the response arrives productList is empty.
        getProductDetails();
    }

    /**
     * Computes cost = rate × quantity and each tax as cost × percent / 100, using quantity 1 when
     * qty is empty. Example: rate 100, quantity 2, SGST 9 and CGST 9 give cost 200, taxes 18 and
     * 18, and amount 236; with IGST 18 the IGST is 36 and the amount is again 236. Any parse
     * failure or missing product ends in the catch.
     */
    private void calculateTax(String strRate,String qty){
        try {
            // #.## keeps at most two decimals and drops trailing zeros, so 236.0 shows as 236 and
            // 18.50 as 18.5.
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String taxableGST;
            double rate = Double.parseDouble(strRate);
            double quantity = 1;
            if(!TextUtils.isEmpty(qty)){
                quantity = Double.parseDouble(txtQuantity.getText().toString());
            }
            // With no products loaded this get throws, and the catch clears the outputs.
            taxableGST = productList.get(selectedIndex).SGSTax;
            // A rate containing @ keeps only the text after the first @, so SGST@9 becomes 9;
            // otherwise the whole string must parse as a number.
            if(taxableGST.contains("@")){
                taxableGST = taxableGST.split("@")[1];
            }
            double sgstTax = Double.parseDouble(taxableGST);
            taxableGST = productList.get(selectedIndex).CGSTax;
            if(taxableGST.contains("@")){
                taxableGST = taxableGST.split("@")[1];
            }
            double cgstTax = Double.parseDouble(taxableGST);
            // IGST also accepts a - separator, so IGST-18 gives 18; the @ form is tried first, and
            // a value with neither separator is parsed whole.
            taxableGST = productList.get(selectedIndex).IGSTax;
            double igstTax;
            if(taxableGST.contains("@")){
                taxableGST = taxableGST.split("@")[1];
                igstTax = Double.parseDouble(taxableGST);
            }
            else if(!taxableGST.contains("-"))
                igstTax = Double.parseDouble(taxableGST);
            else {
                taxableGST = taxableGST.split("-")[1];
                igstTax = Double.parseDouble(taxableGST);
            }
            double cost = rate*quantity;
            double sgstCal = (cost*sgstTax)/100;
            double cgstCal = (cost*cgstTax)/100;
            double igstCal = (cost*igstTax)/100;
            // Only the checked tax type is shown and added to the amount; if neither button is
            // checked, nothing is written and earlier values remain.
            if(rdbSGSt.isChecked()){
                txtTaxSGST.setText(""+decimalFormat.format(sgstCal));
                txtTaxCGST.setText(""+decimalFormat.format(cgstCal));
                txtTaxIGST.setText("");
                txtAmount.setText(""+decimalFormat.format(cost+sgstCal+cgstCal));
            }
            else if(rdbIGST.isChecked()){
                txtTaxSGST.setText("");
                txtTaxCGST.setText("");
                txtTaxIGST.setText(""+decimalFormat.format(igstCal));
                txtAmount.setText(""+decimalFormat.format(cost+igstCal));
            }}
        catch (Exception e){
            e.printStackTrace();
            // Nothing computed: no stale taxes or amount are left to be submitted.
            txtTaxSGST.setText("");
            txtTaxCGST.setText("");
            txtTaxIGST.setText("");
            txtAmount.setText("");
        }
    }

    //Get Product details
    private void getProductDetails() {
        showLoadingDialog(ProductActivity.this);
        // The request runs asynchronously; Retrofit delivers these callbacks on the main thread,
        // so they can update views directly.
        API myServices = RestAdapter.getInstance().getRetrofit().create(API.class);
        Call<ProductResponse> callbackCall = myServices.getProductResponse("GetProductCodeAndDes");
        callbackCall.enqueue(new Callback<ProductResponse>() {

            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                // A null response or empty body leaves the list and spinner as they were; only the
                // loading dialog is hidden.
                if (response != null && response.body() != null) {
                    productList = response.body().ProdCodeAndDescription;
                    productCodes = new String[productList.size()];
                    productDes = new String[productList.size()];
                    gsts = new String[productList.size()];
                    for (int i = 0; i < productList.size();i++){
                        productCodes[i] = productList.get(i).MatCode;
                        productDes[i] = productList.get(i).Description;
                    }
                    // The spinner shows codes only; once a code is selected, its listener fills
                    // the description.
                    ArrayAdapter<String> code = new ArrayAdapter<String>(ProductActivity.this, android.R.layout.simple_expandable_list_item_1, productCodes);
                    spinPCode.setAdapter(code);
                }
                hideLoading();
            }


            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                Log.d("TAG", "onFailure: ");
                // The spinner stays empty, so Add shows this same message.
                hideLoading();
                Toast.makeText(ProductActivity.this, "Could not able to fetch product list, please try after some time.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnAddProduct:
                // No product codes loaded (request failed or list empty): there is no product to add.
                if(spinPCode.getSelectedItem()==null){
                    Toast.makeText(ProductActivity.this, "Could not able to fetch product list, please try after some time.", Toast.LENGTH_LONG).show();
                    return;
                }
                String code = spinPCode.getSelectedItem().toString();
                String des = txtDescription.getText().toString();
                String qty = txtQuantity.getText().toString().trim();
                String rate = txtRate.getText().toString().trim();
                String sgst = txtTaxSGST.getText().toString().trim();
                String cgst = txtTaxCGST.getText().toString().trim();
                String igst = txtTaxIGST.getText().toString().trim();
                String amount = txtAmount.getText().toString().trim();

                // Checks run in order and stop at the first missing value: quantity, then rate,
                // then the tax fields of the checked type, then amount.
                if(TextUtils.isEmpty(qty)){
                    txtQuantity.setError("Please enter product quantity");
                }
                else if(TextUtils.isEmpty(rate)){
                    txtRate.setError("Please enter rate");
                }
                else {
                    if(rdbSGSt.isChecked()){
                        if(TextUtils.isEmpty(sgst)){
                            txtTaxSGST.setError("Please enter sgst tax");
                            return;
                        }
                        else if(TextUtils.isEmpty(cgst)){
                            txtTaxCGST.setError("Please enter cgst tax");
                            return;
                        }
                        // The tax type not chosen is sent as 0 rather than as its blank field.
                        igst="0";
                    }
                    if(rdbIGST.isChecked()){
                        if(TextUtils.isEmpty(igst)){
                            txtTaxIGST.setError("Please enter igst tax");
                            return;
                        }
                        sgst ="0";
                        cgst = "0";
                    }
                    // Amount is empty when calculateTax failed or when no tax type is checked, so
                    // either case blocks the add.
                    if(TextUtils.isEmpty(amount)){
                        txtAmount.setError("Please enter amount");
                    }
                    else {
                        Product product = new Product();
                        product.ProductCode = code;
                        product.Description = des;
                        product.Qty  = qty;
                        product.Rate = rate;
                        product.TaxSGST = sgst;
                        product.TaxCGST = cgst;
                        product.TaxIGST = igst;
                        product.Amount = amount;
                        // The caller reads the Product from the product extra of this RESULT_OK
                        // intent.
                        Intent intent = new Intent();
                        intent.putExtra("product",product);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
                break;
        }
    }

}
