/*
 * Binds a list of DataList rows to RecyclerView rows that show a title, quantity, row total and
 * editable price, and keeps that list and a grand total in step with the user's edits. The remove
 * button, the increment and decrement buttons and the price field all write straight into
 * dataListList, which is the same list object the caller passed in, so the caller sees every
 * change. After a removal, or after a quantity change on a row whose billable flag is not "0",
 * reportTotal sums every row's itotal and hands it to the listener's onSumClick. The listener also
 * receives the title and code of each removed row through onImageClick.
 */
package com.welletec.ui.joblist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.OnImageClickListener;
import com.welletec.model.DataList;

import java.util.List;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.MyViewHolder> {

    Context context;
    /**
     * Scratch value shared by every holder. Each increment or decrement parses it from the row's
     * quantity label, steps it by one and writes it back to the row.
     */
    public int quantity;
    /**
     * Holds the caller's list reference, so removals and edits made here change that list.
     */
    private List<DataList> dataListList;

    // Image item click listener
    
    public OnImageClickListener onImageClickListener;


    /**
     * ctx is kept only to show the price toast. reportTotal and the remove handler both call the
     * listener without a null check.
     */
    public SimpleAdapter(Context ctx, List<DataList> dataList, OnImageClickListener onImageClickListener) {
        this.context = ctx;
        this.dataListList = dataList;
        this.onImageClickListener = onImageClickListener;


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View view = layoutInflater.inflate(R.layout.attendance_row_list, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Billable "1" shows hideRowLayout with the total and price and hides the quantity label. Any
     * other value hides hideRowLayout and shows the increment/decrement controls and the quantity
     * label. Both set every control, so a holder built for a row of the other kind is reset.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        holder.titleText.setText(dataListList.get(position).getTitle());
        // Quantity and itotal are kept as strings, and the click handlers and reportTotal parse
        // them back with Integer.parseInt, so they must hold integer text.
        holder.quantityText.setText(dataListList.get(position).getQuantity());
        holder.itotalText.setText(dataListList.get(position).getItotal());
        holder.priceInput.setText(dataListList.get(position).getPrice());
        if (dataListList.get(position) != null && dataListList.get(position).getBillable().equals("1")) {
            holder.hideRowLayout.setVisibility(View.VISIBLE);
            holder.itotalText.setVisibility(View.VISIBLE);
            holder.priceInput.setVisibility(View.VISIBLE);
            holder.quantityLabel.setVisibility(View.GONE);
        } else {
            holder.hideRowLayout.setVisibility(View.GONE);
            holder.incDecLayout.setVisibility(View.VISIBLE);
            holder.itotalText.setVisibility(View.GONE);
            holder.priceInput.setVisibility(View.GONE);
            holder.quantityLabel.setVisibility(View.VISIBLE);
        }
        // The listener captures position at bind time. notifyItemRangeChanged below rebinds the
        // later rows so that each one captures its new index.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The row is reported before it is removed, because its title and code are
                    // read from it. Any exception in this block, from the listener or from parsing
                    // in reportTotal, is printed, and the steps after it are skipped.
                    onImageClickListener.onImageClick(dataListList.get(position).getTitle().toString(), dataListList.get(position).getCodePos());
                    dataListList.remove(position);
                    reportTotal();
                    notifyItemRemoved(position);
                    // Rebinds from position onward. For example, after row 1 of 4 is removed, the
                    // rows that were 2 and 3 rebind as 1 and 2 with the right indexes in their
                    // listeners.
                    notifyItemRangeChanged(position, dataListList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Adds up itotal over every row, billable or not. For example, rows with 360 and 150 report
     * 510, and an empty list reports 0. An itotal that is not integer text makes parseInt throw
     * NumberFormatException.
     */
    public void reportTotal() {
        int sum = 0;
        for (int i = 0; i < dataListList.size(); i++) {

            sum += Integer.parseInt(dataListList.get(i).getItotal());

        }
        onImageClickListener.onSumClick(sum);

    }

    @Override
    public int getItemCount() {
        return dataListList.size();
    }

    /**
     * Returning the position gives each row its own view type. After a removal a holder can still
     * be rebound to a row of another kind, so onBindViewHolder sets every visibility.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Non-static, so its listeners can reach the adapter's list, the quantity field and the notify
     * methods.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText, quantityText, itotalText;
        EditText priceInput;
        ImageView incrementButton, decrementButton, removeButton;
        LinearLayout incDecLayout, hideRowLayout;
        TextView quantityLabel;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.title_id);
            quantityText = itemView.findViewById(R.id.quantity_id);
            itotalText = itemView.findViewById(R.id.itotal_id);
            priceInput = itemView.findViewById(R.id.price_id);

            incDecLayout = itemView.findViewById(R.id.incDec_layout);

            quantityLabel = itemView.findViewById(R.id.QuantityTextview_id);
            removeButton = itemView.findViewById(R.id.remove_id);
            decrementButton = itemView.findViewById(R.id.decrement_btn);
            // The holder handles both buttons itself, and onClick tells them apart by view id.
            decrementButton.setOnClickListener(this);
            incrementButton = itemView.findViewById(R.id.increment_btn);
            incrementButton.setOnClickListener(this);

            hideRowLayout = itemView.findViewById(R.id.hideRow_layout);

            // The watcher is added once per holder and uses getAdapterPosition, so it follows
            // whichever row the holder is currently bound to.
            priceInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Copies every edit of the price field into the row, so the next bind shows
                    // the typed price and not the old one.
                    dataListList.get(getAdapterPosition()).setPrice(priceInput.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });

        }


        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {

            // Both cases step the row's quantity by one. A row with billable "0" only stores the
            // new quantity. Any other row also needs a positive integer price, recomputes itotal
            // as price times quantity and reports the grand total.
            switch (v.getId()) {

                case R.id.increment_btn:

                    // Quantity is capped at 30. At 30 or more the click does nothing.
                    if (Integer.parseInt(dataListList.get(getAdapterPosition()).getQuantity()) >= 30)
                        return;

                    // if blibale is 0
                    if (dataListList.get(getAdapterPosition()) != null && dataListList.get(getAdapterPosition()).getBillable().equals("0")) {
                        // The new quantity is read from the label, which onBindViewHolder set from
                        // the row's own quantity.
                        quantity = Integer.parseInt(quantityText.getText().toString());
                        quantity++;
                        dataListList.get(getAdapterPosition()).setQuantity(String.valueOf(quantity));
                        // Rebinds every row so the label shows the stored quantity. No total is
                        // reported for these rows.
                        notifyDataSetChanged();
                        break;

                    }


                    // An empty or non-positive price shows a toast and leaves quantity and itotal
                    // unchanged. A price that is not numeric makes parseInt throw.
                    if (priceInput.getText().toString().isEmpty() || Integer.parseInt(priceInput.getText().toString()) <= 0) {
                        Toast.makeText(context, "Enter Valid Price", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // calculation method
                    quantity = Integer.parseInt(quantityText.getText().toString());
                    quantity++;
                    dataListList.get(getAdapterPosition()).setQuantity(String.valueOf(quantity));
                    // The row total is price times the new quantity. For example, price 120 at
                    // quantity 2 increments to 3 and gives itotal 360. reportTotal() then reports the
                    // new grand total.
                    int itotal = Integer.parseInt(priceInput.getText().toString()) * quantity;
                    dataListList.get(getAdapterPosition()).setItotal(String.valueOf(itotal));
                    reportTotal();
                    notifyDataSetChanged();

                    break;

                case R.id.decrement_btn:

                    // Quantity stops at 0. At 0 or less the click returns, so a step from 1 to 0
                    // is the last one allowed.
                    if (Integer.parseInt(dataListList.get(getAdapterPosition()).getQuantity()) <= 0)
                        return;
                    // if blibale is 0
                    if (dataListList.get(getAdapterPosition()) != null && dataListList.get(getAdapterPosition()).getBillable().equals("0")) {
                        quantity = Integer.parseInt(quantityText.getText().toString());
                        quantity--;
                        dataListList.get(getAdapterPosition()).setQuantity(String.valueOf(quantity));
                        notifyDataSetChanged();
                        break;

                    }

                    if (priceInput.getText().toString().isEmpty() || Integer.parseInt(priceInput.getText().toString()) <= 0) {
                        Toast.makeText(context, "Enter Valid Price", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    quantity = Integer.parseInt(quantityText.getText().toString());
                    quantity--;
                    dataListList.get(getAdapterPosition()).setQuantity(String.valueOf(quantity));
                    // Mirrors the increment case one step down. For example, price 120 at quantity
                    // 3 becomes quantity 2 and itotal 240.
                    int itotal1 = Integer.parseInt(priceInput.getText().toString()) * quantity;
                    dataListList.get(getAdapterPosition()).setItotal(String.valueOf(itotal1));
                    reportTotal();
                    notifyDataSetChanged();
                    break;


                default:
            }

        }


    }

}
