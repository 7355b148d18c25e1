package com.welletec.ui.admin.joblist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.helper.Helper;
import com.welletec.model.AdminJobData;
import com.welletec.model.TechnicianList;
import com.welletec.ui.BaseAppcompatActivty;
import com.welletec.ui.admin.adapter.inprogress.JobAdminListInProgressAdapter;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment hosted by AdminJobHomeActivity that lists in-progress jobs, searchable by customer,
 * and lets the admin re-allocate a job to another technician, as AdminJobActivity does.
 */
public class AdminInProgressFragment extends Fragment implements View.OnClickListener, AdminJobHomeActivity.RefreshClickListener {

    private RecyclerView recyclerView;
    private JobAdminListInProgressAdapter adapter;
    String selectedTechnicianId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_admin_jobs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((SearchView) view.findViewById(R.id.tcSearch)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) adapter.getFilter().filter(newText);
                return false;
            }
        });
        getJobs();
        ((AdminJobHomeActivity) getActivity()).setOnRefreshlClickListener(this);
    }

    /**
     * Reloads the in-progress jobs into a new adapter, so a search made before is dropped. Once the
     * screen has gone (a reload after a re-allocation), there is nothing to load into.
     */
    final void getJobs() {
        if (getActivity() == null) return;
        if (!Helper.isConnected(getActivity())) {
            Helper.showAlert(getActivity(), "Internet is not connected");
            return;
        }
        BaseAppcompatActivty.showLoadingDialog(getActivity());
        RestAdapter.getInstance().getRetrofit().create(API.class).getAllJobs("AdminGetAllInProgressJobs").enqueue(new Callback<AdminJobData>() {
            @Override
            public void onFailure(Call<AdminJobData> call, Throwable t) {
                BaseAppcompatActivty.hideLoading();
                Helper.showAlert(getActivity(), "Could not able to fetch job list");
            }

            @Override
            public void onResponse(Call<AdminJobData> call, Response<AdminJobData> response) {
                BaseAppcompatActivty.hideLoading();
                if (getActivity() == null) return;
                // An error status is reported as a failure, and the list shown stays.
                if (!response.isSuccessful()) {
                    Helper.showAlert(getActivity(), "Could not able to fetch job list");
                    return;
                }
                ArrayList<AdminJobData.Jobs> jobs = new ArrayList<>();
                if (response.body() != null && response.body().InProgressJobs != null)
                    jobs.addAll(response.body().InProgressJobs);
                adapter = new JobAdminListInProgressAdapter(getActivity(), jobs, AdminInProgressFragment.this);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onRefreshClicked() {
        getJobs();
    }

    @Override
    public void onClick(View v) {
        final AdminJobData.Jobs job = (AdminJobData.Jobs) v.getTag();
        BaseAppcompatActivty.showLoadingDialog(getActivity());
        RestAdapter.getInstance().getRetrofit().create(API.class).getTechnicianList("GetAllTechnicians").enqueue(new Callback<TechnicianList>() {
            @Override
            public void onFailure(Call<TechnicianList> call, Throwable t) {
                BaseAppcompatActivty.hideLoading();
                Toast.makeText(v.getContext(), "Could not able to fetch technician list, please try after some time.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<TechnicianList> call, Response<TechnicianList> response) {
                BaseAppcompatActivty.hideLoading();
                // The chooser needs the screen, which may have gone while the list loaded.
                if (getActivity() == null) return;
                if (response.body() == null || response.body().Technicians == null || response.body().Technicians.isEmpty()) {
                    Toast.makeText(getActivity(), "Could not able to fetch technician list, please try after some time.", Toast.LENGTH_LONG).show();
                    return;
                }
                final TechnicianList list = response.body();
                String[] names = new String[list.Technicians.size()];
                for (int i = 0; i < names.length; i++) names[i] = list.Technicians.get(i).TechName;
                // The first technician is shown checked, so it is the choice unless a row is tapped.
                selectedTechnicianId = list.Technicians.get(0).TechID;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Dark);
                builder.setTitle("Re-Allocate Jobs");
                builder.setSingleChoiceItems(names, 0, (dialog, which) -> selectedTechnicianId = list.Technicians.get(which).TechID);
                builder.setPositiveButton("Re-Allocate", (dialog, which) -> {
                    BaseAppcompatActivty.showLoadingDialog(getActivity());
                    RestAdapter.getInstance().getRetrofit().create(API.class).allocateJobToTechnician("AllocateJobToAnotherTechnician", job.JobId, selectedTechnicianId).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            BaseAppcompatActivty.hideLoading();
                            Toast.makeText(v.getContext(), "Could not reallocate the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            BaseAppcompatActivty.hideLoading();
                            Toast.makeText(v.getContext(), response.isSuccessful() ? "Job  re-allocated to another technician successfully" : "Could not reallocate the job now, kindly try after come time.", Toast.LENGTH_LONG).show();
                            getJobs();
                        }
                    });
                });
                builder.create().show();
            }
        });
    }
}
