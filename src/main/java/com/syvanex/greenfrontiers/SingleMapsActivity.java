/*
 * Centres a map on one station taken from the launching intent and marks it. The station is read
 * in onCreate before the map is requested, so it is set by the time onMapReady runs. Zoom 15 is
 * much closer than the all-stations map. The marker's info window opens at once, so the name shows
 * without a tap.
 */
package com.syvanex.greenfrontiers;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syvanex.greenfrontiers.model.Station;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map of the one station passed as "selectedStation", used for directions when no maps app can.
 */
public class SingleMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private Station selectedStation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Precondition: the caller must pass a Station under "selectedStation", since onMapReady
        // uses it without a null check.
        selectedStation = (Station) getIntent().getSerializableExtra("selectedStation");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng position = new LatLng(selectedStation.getLatitude(), selectedStation.getLongitude());
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0f));
        googleMap.addMarker(new MarkerOptions().position(position).title(selectedStation.getName())).showInfoWindow();
    }
}
