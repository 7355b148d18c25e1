/*
 * Shows a hybrid map with a green marker for each technician location the server returns, and
 * moves the camera to the first one. onCreate asks the map fragment for its map. onMapReady stores
 * the map, turns on the my-location layer where allowed, and only then requests the locations, so
 * googleMap is set before any marker is added. The GoogleApiClient callbacks have empty bodies.
 */
package com.welletec.ui.admin.joblist;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.welletec.R;
import com.welletec.model.GetTechniciansLocation;
import com.welletec.webservice.API;
import com.welletec.webservice.RestAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminEmployeeViewActvity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    /**
     * This stays null until onMapReady runs.
     */
    public GoogleMap googleMap;
    /**
     * These hold the coordinates most recently parsed in the response callback. The 0.0 defaults
     * are never used for a marker, because each marker is placed only after both values are
     * parsed.
     */
    private Double Latitude = 0.0;
    private Double Longitude = 0.0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_employee_view_actvity);
        SupportMapFragment supportMapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.googleMap);
        // The map is delivered asynchronously to onMapReady, which stores it in googleMap and
        // then fetches the positions to mark on it.
        supportMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;


        this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);// satellite imagery with map labels


        // From Android M onward location is a runtime permission, so the my-location layer is
        // turned on only if fine location was granted. On older versions the permission is granted
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                this.googleMap.setMyLocationEnabled(true);
            }
        } else {
            this.googleMap.setMyLocationEnabled(true);
        }

        getAllTechnicians();
    }


    private void getAllTechnicians() {

        API api = RestAdapter.getInstance().getRetrofit().create(API.class);
        api.getTechnicianLocations("GetTechLocations").enqueue(new Callback<GetTechniciansLocation>() {
            @Override
            public void onFailure(Call<GetTechniciansLocation> call, Throwable throwable) {
                // Only a network or conversion failure reaches here. An error status arrives in
                // onResponse with a null body and does nothing.
                Toast.makeText(AdminEmployeeViewActvity.this, "Could not fetch Technicians Locations", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<GetTechniciansLocation> call, retrofit2.Response<GetTechniciansLocation> response) {
                try {

                    if (response.body() != null) {

                        // Each coordinate's string form is parsed, so "12.97" becomes 12.97. A
                        // value that does not parse throws, and the catch below stops the loop,
                        // leaving the markers already added on the map.
                        for(int i=0;i<response.body().getLocations().size();i++) {
                            String empName = response.body().getLocations().get(i).getEmpname().toString();
                            Latitude = Double.parseDouble(response.body().getLocations().get(i).getLatitude().toString());
                            Longitude = Double.parseDouble(response.body().getLocations().get(i).getLongitude().toString());
                            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(Latitude, Longitude)).title(empName);
                            markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                            googleMap.addMarker(markerOption);

                        }

                       // The camera goes to the first technician at zoom 17. With an empty list,
                       // get(0) throws, the exception is caught, and the camera stays where it
                       // was.
                       Latitude = Double.parseDouble(response.body().getLocations().get(0).getLatitude().toString());
                       Longitude= Double.parseDouble(response.body().getLocations().get(0).getLongitude().toString());

                        LatLng currentPosition = new LatLng(Latitude, Longitude);
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);// satellite imagery with map labels
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, 17.0f));

                        // Caps how far the user can zoom in.
                        googleMap.setMaxZoomPreference(20.0f);


                    }
                } catch (Exception e) {
                    // An error in the marker loop or the camera step is only logged.
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * These callbacks are required by the implemented interfaces and do nothing here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


}
