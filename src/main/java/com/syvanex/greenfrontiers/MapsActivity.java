/*
 * Shows every station from the web service on a Google map and opens a station's details from its
 * marker. onCreate requests the map asynchronously. onMapReady centres the camera, registers the
 * info-window listener and, if online, starts StationsGetTask. The task runs the GET off the main
 * thread, then on the main thread parses the JSON list and adds one marker per station. Each
 * marker is recorded against its station in stationMarkerMap, which the listener reads to find the
 * station to pass on.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.syvanex.greenfrontiers.model.Station;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map of the charging stations from the web service, a marker each. A tap on a marker's info
 * window opens that station's detail screen.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Filled only in onPostExecute; a marker missing from it would give a null extra.
     */
    Map<Marker, Station> stationMarkerMap = new HashMap<Marker, Station>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Fixed starting centre at zoom 8, set before any station has loaded.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(7.471704, 80.734545), 8.0f));
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent intent = new Intent(MapsActivity.this, SingleStationActivity.class);
                intent.putExtra("selectedStation", stationMarkerMap.get(marker));
                startActivity(intent);
            }
        });
        // The request starts only once the map exists, since onPostExecute adds markers through
        // mMap.
        if (NetworkUtil.isOnline(this)) {
            StationsGetTask task = new StationsGetTask();
            task.execute(PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found") + "/stations");
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    private class StationsGetTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpManager.getData(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    Type listType = new TypeToken<List<Station>>() {
                    }.getType();
                    List<Station> stations = new Gson().fromJson(result, listType);
                    for (Station station : stations) {
                        // The marker title is the station name, shown in the info window the user
                        // taps.
                        Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title(station.getName()));
                        stationMarkerMap.put(marker, station);
                    }
                } catch (Exception e) {
                    Toast.makeText(MapsActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MapsActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
