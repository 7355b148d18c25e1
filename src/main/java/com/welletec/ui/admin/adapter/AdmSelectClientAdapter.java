/*
 * Shows customers as clickable cards in a RecyclerView, with any row that has header text drawn as
 * a header row instead. customerInfos is what gets drawn and is replaced by each filter result,
 * while filterList keeps the constructor's list as the source for searches. Taps go to the
 * listener passed in, which receives the card with its CustomerInfo as the tag.
 */
package com.welletec.ui.admin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.welletec.R;
import com.welletec.model.CustomerData;
import com.welletec.ui.admin.AdminSelectClientFilter;
import com.welletec.ui.joblist.adapter.HeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AdmSelectClientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public List<CustomerData.CustomerInfo> customerInfos,filterList;
    private View.OnClickListener listener;
    private LayoutInflater inflater;

    private AdminSelectClientFilter filter;



    private int[] status;
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder to pick the
     * layout.
     */
    private final int VIEW_HEADER = 1;
    private final int VIEW_JOBS = 2;

    public AdmSelectClientAdapter(Context context, List<CustomerData.CustomerInfo> customerInfos, View.OnClickListener listener) {
        this.customerInfos = customerInfos;
        inflater = LayoutInflater.from(context);
        this.listener = listener;

        // Both fields start as the same list, and only customerInfos changes afterwards.
        this.filterList=customerInfos;
    }

    @Override
    public Filter getFilter() {

        // The filter is built on the first call and reused after that. The cast requires the
        // constructor's list to be an ArrayList.
        if (filter == null) {
            filter = new AdminSelectClientFilter((ArrayList<CustomerData.CustomerInfo>) filterList, this);
        }

        return filter;
    }

    public int getItemCount() {
        // A null list counts as zero rows.
        return ((customerInfos != null) ? customerInfos.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty treats both null and "" as empty, so only a non-empty header makes a
        // header row.
        return (!TextUtils.isEmpty(customerInfos.get(position).header) ? VIEW_HEADER : VIEW_JOBS);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdminSelectClientViewHolder) {
            AdminSelectClientViewHolder aAdminSelectClientViewHolder = (AdminSelectClientViewHolder) holder;
            aAdminSelectClientViewHolder.onBind(customerInfos.get(position), listener);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder aHeaderViewHolder = (HeaderViewHolder) holder;
            aHeaderViewHolder.onBind(customerInfos.get(position).header);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_HEADER) {
            View view = inflater.inflate(R.layout.view_holder_header, parent, false);
            return new HeaderViewHolder(view);
        }

        View view = inflater.inflate(R.layout.view_holder_admin_select_client, parent, false);
        return new AdminSelectClientViewHolder(view);
    }


}
