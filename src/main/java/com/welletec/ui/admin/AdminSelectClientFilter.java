/*
 * Narrows the client picker to customers whose name or first mobile number contains the typed
 * text, ignoring case. Each search scans the full client list given to the constructor and builds
 * a fresh match list. publishResults puts that list into the adapter's customerInfos and redraws.
 * Empty input shows every client again.
 */
package com.welletec.ui.admin;

import android.widget.Filter;

import com.welletec.model.CustomerData;
import com.welletec.ui.admin.adapter.AdmSelectClientAdapter;

import java.util.ArrayList;

public class AdminSelectClientFilter extends Filter {

    AdmSelectClientAdapter adapter;

    ArrayList<CustomerData.CustomerInfo> clients;

    public AdminSelectClientFilter(ArrayList<CustomerData.CustomerInfo> clients, AdmSelectClientAdapter adapter) {

        this.adapter = adapter;
        this.clients = clients;
    }

    //FILTERING OCURS
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        //CHECK CONSTRAINT VALIDITY
        if (constraint != null && constraint.length() > 0) {

            //CHANGE TO UPPER
            constraint = constraint.toString().toUpperCase();
            //STORE OUR FILTERED CLIENTS
            ArrayList<CustomerData.CustomerInfo> filteredClients = new ArrayList<>();

            // The name is checked first, and a name match skips mobile1. A null field does not match.
            try {
                // Example: typing "12" matches a client whose mobile1 is "0123" even when the name
                // has no "12". A client matching on both fields is added only once.
                for (int i = 0; i < clients.size(); i++) {
                    //CHECK
                    if ((clients.get(i).CustomerName != null && clients.get(i).CustomerName.toUpperCase().contains(constraint))
                            || (clients.get(i).mobile1 != null && clients.get(i).mobile1.toUpperCase().contains(constraint))) {

                        filteredClients.add(clients.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            results.count = filteredClients.size();
            results.values = filteredClients;
        } else {
            results.count = clients.size();
            // The source list itself is returned here, so the adapter then shows that same list
            // object.
            results.values = clients;

        }
        return results;
    }


    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Replaces only the shown list. The adapter's filterList stays as the search source.
        adapter.customerInfos = (ArrayList<CustomerData.CustomerInfo>) results.values;
        adapter.notifyDataSetChanged();

    }
}
