/*
 * Lists client help requests and lets the admin close one after confirming. onViewCreated finds
 * the list, registers the fragment as the host activity's refresh listener and loads the first
 * page. getJobs fetches the requests, rebuilds the adapter through show and drives the shared
 * static loading overlay on BaseAppcompatActivty. Closing a request sends its id to the server and
 * then calls getJobs again.
 */
package com.welletec.ui.admin.joblist;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.Helper;
import com.welletec.model.HelpRequestList;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.ui.admin.adapter.JobAdminRequestAdapter;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminRequestFragment extends Fragment implements View.OnClickListener, JobAdminRequestAdapter.StatusChangeListner, AdminJobHomeActivity.RefreshClickListener {
    /**
     * Set by onRefreshClicked and set back to false when the next load reaches the adapter step.
     */
    boolean refreshRequested = false;
    private RecyclerView recyclerView;
    private JobAdminRequestAdapter adapter;
    /**
     * Replaced by a new list on each successful load.
     */
    private ArrayList<HelpRequestList.Detail> helpList;

    /**
     * The loading overlay comes from BaseAppcompatActivty's static helpers. It is dismissed inside
     * the try block and again after it, so a failed parse still clears it. A reply without a body
     * (an error status) is reported as a failure.
     */
    final void getJobs() {
        // The outer try also covers exceptions thrown while the request is being set up, not only
        // inside the callbacks.
        try {
            if (Helper.isConnected(getActivity())) {
                BaseAppcompatActivty.showLoadingDialog(getActivity());
                RestAdapter.getInstance().getRetrofit().create(API.class).getrequestList("GetClientsHelp").enqueue(new Callback<HelpRequestList>() {
                    @Override
                    public void onResponse(Call<HelpRequestList> call, Response<HelpRequestList> response) {
                        if (response.body() != null) {
                            try {
                                BaseAppcompatActivty.hideLoading();
                                HelpRequestList helpRequestList = response.body();
                                helpList = new ArrayList<>();
                                helpList.addAll(helpRequestList.getDetails());
                                // A new adapter is built around the new list, so rows from an
                                // earlier load are not kept.
                                show();
                                if (refreshRequested) {
                                    refreshRequested = false;

                                }
                                adapter.refreshItem(helpList);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // Unlike the other path, a reply without a body leaves the old list on
                            // screen.
                            Helper.showAlert(getActivity(), "Could not able to fetch Request list");
                        }
                        BaseAppcompatActivty.hideLoading();
                    }

                    @Override
                    public void onFailure(Call<HelpRequestList> call, Throwable t) {
                        BaseAppcompatActivty.hideLoading();
                        Helper.showAlert(getActivity(), "Could not able to fetch Request list");
                    }
                });
            } else {
                Helper.showAlert(getActivity(), "Internet is not connected");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void show() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new JobAdminRequestAdapter(getActivity(), helpList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The tag on the button holds the request the row shows, including the id used to
            // close it.
            case R.id.closereq:
                try {
                    final HelpRequestList.Detail jData = (HelpRequestList.Detail) view.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Close Request");
                    builder.setMessage("Do you want to close the Request?");
                    // On confirmation, the request is closed by its id and the list is reloaded. An
                    // error status means the server did not close it.
                    builder.setPositiveButton("Close", (dialog, which) -> {
                        BaseAppcompatActivty.showLoadingDialog(getActivity());
                        // The request is identified only by its id.
                        RestAdapter.getInstance().getRetrofit().create(API.class).closeRequest("DeleteClientsHelp", jData.id).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    BaseAppcompatActivty.hideLoading();
                                    // The toast reports the status, and the list is reloaded in
                                    // both cases.
                                    Toast.makeText(view.getContext(), response.isSuccessful() ? "Request Closed successfully" : "Could not close the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                                    getJobs();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // No reload here, since the server may not have received the
                                // request.
                                BaseAppcompatActivty.hideLoading();
                                Toast.makeText(view.getContext(), "Could not close the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                            }
                        });
                    });
                    builder.create().show();

                    // Runs as soon as the confirmation dialog is shown, not after the user
                    // answers; the overlay for the close call opens later, inside the Close
                    // handler.
                    BaseAppcompatActivty.hideLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up in onViewCreated.
        View v = inflater.inflate(R.layout.activity_request_help, container, false);
        return v;
    }

    /**
     * The adapter's status callback starts no reload here; the list changes only through getJobs.
     */
    @Override
    public void statusChanged() {

    }

    @Override
    public void onRefreshClicked() {
        // The flag is set before the load, which clears it again once it succeeds.
        refreshRequested = true;
        getJobs();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        ((AdminJobHomeActivity) getActivity()).setOnRefreshlClickListener(this);
        // The first load happens here, after recyclerView is assigned, because show needs it.
        getJobs();
    }

}
