/*
 * Displays a Google map of charge points and lets the user add new ones. Saved points come from
 * DatabaseFunction and are drawn grey. Points parsed from JSON arrays embedded in onMapReady are
 * drawn green. stationMarkerMap links each placed marker to its LowChargePoint so the info window
 * adapter can show that point's name, address and phones. A tap on the map drops one draggable
 * marker titled "Click to Save". Tapping its info window opens a dialog that stores a new
 * LowChargePoint and replaces the marker with a grey one.
 */
package com.syvanex.greenfrontiers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvanex.greenfrontiers.db.DatabaseFunction;
import com.syvanex.greenfrontiers.model.LowChargePoint;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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
 * Implements OnMapReadyCallback so that all map setup happens in onMapReady. That includes the
 * markers, the info window adapter and the click and drag listeners. None of it can run before the
 * map object exists.
 */
public class LowMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady. Every listener registered there reaches the map through this field,
     * including the save dialog, which adds the grey replacement marker.
     */
    private GoogleMap mMap;
    /**
     * Created at the end of onCreate. onMapReady reads it to load saved points, and the save
     * dialog writes new points through it.
     */
    DatabaseFunction databaseFunction;
    /**
     * Keys are the markers placed for known points and values are the points they show. The info
     * window adapter looks up each clicked marker here. A marker that is absent, such as the
     * pending "Click to Save" one, falls back to showing its title.
     */
    Map<Marker, LowChargePoint> stationMarkerMap = new HashMap<Marker, LowChargePoint>();
    /**
     * Switches to MapsActivity when clicked.
     */
    Button buttonHigh;
    /**
     * Loaded once in onCreate and applied to the four text fields of every info window the adapter
     * inflates.
     */
    Typeface custom_font;

    /**
     * Sets up the layout, requests the map asynchronously, loads the font, wires the switch button
     * and creates the database helper. onMapReady uses databaseFunction, which is assigned after
     * getMapAsync here, so the setup relies on the map callback arriving after onCreate has
     * returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findFragmentById and findViewById calls below, because those look
        // up views inside this layout.
        setContentView(R.layout.activity_low_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Passes this activity as the callback, so onMapReady runs once the map is ready.
        mapFragment.getMapAsync(this);

        // Reads the font file from the app assets. The one Typeface is shared by every info window
        // instead of being loaded per window.
        custom_font = Typeface.createFromAsset(getAssets(),  "fonts/bauhaus.ttf");

        // The cast assumes the view with this id in activity_low_maps is a Button.
        buttonHigh = (Button) findViewById(R.id.buttonHigh);

        // The listener only starts the other activity. It does not call finish, so this activity
        // stays below MapsActivity and returns on back.
        buttonHigh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An explicit intent naming MapsActivity, with no extras or flags.
                Intent intent = new Intent(LowMapsActivity.this, MapsActivity.class);
                startActivity(intent);
            }
        });

        // This helper is used by onMapReady and by the save dialog's positive button.
        databaseFunction = new DatabaseFunction(this);
    }

    /**
     * Produces a marker bitmap from a drawable chosen by name. getIdentifier resolves the name to
     * a resource id at run time, then the bitmap is decoded and stretched to the exact size
     * requested. For example, ("low_marker_grey", 64, 64) always yields a 64 by 64 pixel bitmap,
     * whatever the source image size.
     */
    public Bitmap resizeMapIcons(String iconName, int width, int height){
        // The name is resolved against the "drawable" type in this app's own package. A caller
        // passes the bare file name, without any extension or resource prefix.
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier(iconName, "drawable", getPackageName()));
        // The last argument false turns off bilinear filtering. Scaling is then nearest-neighbour,
        // and the aspect ratio is not kept.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        // The caller wraps the result in a BitmapDescriptor for MarkerOptions.icon.
        return resizedBitmap;
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept in the field so the listener classes set up below, and the dialog created later,
        // can add markers after this method has returned.
        mMap = googleMap;

        // Move the camera to Sri Lanka
        final LatLng srilanka = new LatLng(7.471704, 80.734545);
        // Zoom 8 centres on these fixed coordinates at a regional scale, so markers spread across
        // many districts are visible at once.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(srilanka, 8.0f));

        // One Gson instance parses every district array below.
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<LowChargePoint>. Gson
        // therefore builds LowChargePoint objects rather than generic maps.
        Type listType = new TypeToken<List<LowChargePoint>>() {}.getType();

        // The try covers only loading and marker creation. If any parse or marker call throws, the
        // remaining markers are skipped. The adapter and listeners after the catch are still
        // registered.
        try {
            // Points stored earlier, including those saved through the dialog below, get the grey
            // icon.
            List<LowChargePoint> chargePoints = databaseFunction.getAllLowPoints();
            // Reused for each embedded array in turn. Each array is parsed into its own list right
            // after it is assigned.
            String json;
            // Insert low icon
            BitmapDescriptor greyIcon = BitmapDescriptorFactory.fromBitmap(resizeMapIcons("low_marker_grey",64, 64));
            // Both descriptors are built once and shared by every marker in the loops that follow,
            // rather than being decoded again for each marker.
            BitmapDescriptor greenIcon = BitmapDescriptorFactory.fromBitmap(resizeMapIcons("low_marker_green",64, 64));
            // Runs zero times when the database holds no points, leaving only the green markers.
            for (LowChargePoint station : chargePoints) {
                // The empty title keeps the info window click handler from opening the save dialog
                // for these markers. That handler reacts only to "Click to Save".
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greyIcon));
                // Registers the point under its marker so getInfoContents can fill in its name,
                // address and phones.
                stationMarkerMap.put(marker, station);
            }
            // A JSON array of objects with address, district, id, latitude, longitude, name, owner
            // and phone fields. Gson fills LowChargePoint fields whose names match these keys. An
            // entry without phoneNo2 or owner leaves that field at the object's default, which the
            // info window's null checks handle.
            json = "[{\"address\":\"Sample Address 1\",\"district\":\"Colombo\",\"id\":22,\"latitude\":6.91607,\"longitude\":80.0402,\"name\":\"Sample Shop 1\",\"owner\":\"Sample Owner 1\",\"phoneNo1\":\"000-0000001\",\"phoneNo2\":\"000-0000002\"},{\"address\":\"Sample Address 2\",\"district\":\"Colombo\",\"id\":23,\"latitude\":6.93972,\"longitude\":80.1369,\"name\":\"Sample Shop 2\",\"owner\":\"Sample Owner 2\",\"phoneNo1\":\"000-0000003\",\"phoneNo2\":\"000-0000004\"},{\"address\":\"Sample Address 3\",\"district\":\"Colombo\",\"id\":24,\"latitude\":6.91003,\"longitude\":80.0834,\"name\":\"Sample Shop 3\",\"owner\":\"Sample Owner 3\",\"phoneNo1\":\"000-0000005\",\"phoneNo2\":\"000-0000006\"},{\"address\":\"Sample Address 4\",\"district\":\"Colombo\",\"id\":25,\"latitude\":6.87712,\"longitude\":79.9376,\"name\":\"Sample Shop 4\",\"owner\":\"Sample Owner 4\",\"phoneNo1\":\"000-0000007\",\"phoneNo2\":\"000-0000008\"},{\"address\":\"Sample Address 5\",\"district\":\"Colombo\",\"id\":26,\"latitude\":6.89037,\"longitude\":79.9035,\"name\":\"Sample Shop 5\",\"owner\":\"Sample Owner 5\",\"phoneNo1\":\"000-0000009\",\"phoneNo2\":\"000-0000010\"},{\"address\":\"Sample Address 6\",\"district\":\"Colombo\",\"id\":27,\"latitude\":6.8869,\"longitude\":79.9625,\"name\":\"Sample Shop 6\",\"owner\":\"Sample Owner 6\",\"phoneNo1\":\"000-0000009\",\"phoneNo2\":\"000-0000011\"},{\"address\":\"Sample Address 7\",\"district\":\"Colombo\",\"id\":28,\"latitude\":6.84637,\"longitude\":79.9468,\"name\":\"Sample Shop 7\",\"owner\":\"Sample Owner 7\",\"phoneNo1\":\"000-0000012\",\"phoneNo2\":\"000-0000013\"},{\"address\":\"Sample Address 8\",\"district\":\"Colombo\",\"id\":29,\"latitude\":6.84474,\"longitude\":80.0151,\"name\":\"Sample Owner 8\",\"owner\":\"Sample Owner 8\",\"phoneNo1\":\"000-0000014\",\"phoneNo2\":\"000-0000015\"},{\"address\":\"Sample Address 9\",\"district\":\"Colombo\",\"id\":30,\"latitude\":6.77605,\"longitude\":79.8819,\"name\":\"Sample Shop 9\",\"owner\":\"Sample Owner 9\",\"phoneNo1\":\"000-0000016\",\"phoneNo2\":\"000-0000017\"},{\"address\":\"Sample Address 10\",\"district\":\"Colombo\",\"id\":31,\"latitude\":6.73557,\"longitude\":79.898,\"name\":\"Sample Shop 10\",\"owner\":\"Sample Owner 10\",\"phoneNo1\":\"000-0000018\",\"phoneNo2\":\"000-0000019\"},{\"address\":\"Sample Address 11\",\"district\":\"Colombo\",\"id\":32,\"latitude\":6.7193,\"longitude\":79.9056,\"name\":\"Sample Shop 11\",\"owner\":\"Sample Owner 11\",\"phoneNo1\":\"000-0000020\",\"phoneNo2\":\"000-0000021\"},{\"address\":\"Sample Address 12\",\"district\":\"Colombo\",\"id\":33,\"latitude\":6.54175,\"longitude\":80.0427,\"name\":\"Sample Shop 12\",\"owner\":\"Sample Owner 12\",\"phoneNo1\":\"000-0000022\",\"phoneNo2\":\"000-0000023\"},{\"address\":\"Sample Address 13\",\"district\":\"Colombo\",\"id\":34,\"latitude\":6.71851,\"longitude\":80.0612,\"name\":\"Sample Shop 13\",\"owner\":\"Sample Owner 13\",\"phoneNo1\":\"000-0000020\"},{\"address\":\"Sample Address 14\",\"district\":\"Colombo\",\"id\":35,\"latitude\":6.47319,\"longitude\":79.9847,\"name\":\"Sample Shop 14\",\"owner\":\"Sample Owner 14\",\"phoneNo1\":\"000-0000024\",\"phoneNo2\":\"000-0000025\"},{\"address\":\"Sample Address 15\",\"district\":\"Colombo\",\"id\":36,\"latitude\":6.665543,\"longitude\":79.950021,\"name\":\"Sample Shop 15\",\"phoneNo1\":\"000-0000026\"}]";
            // Each embedded array is parsed with the same listType into a separate list, so each
            // group can be drawn by its own loop.
            List<LowChargePoint> colombo = gson.fromJson(json, listType);
            // Ids in these arrays are not used to build markers. Only latitude and longitude
            // decide placement, so repeated coordinates produce stacked markers.
            json = "[{\"address\":\"Sample Address 16\",\"district\":\"Gampaha\",\"id\":1,\"latitude\":7.03483,\"longitude\":79.8983,\"name\":\"Sample Shop 16\",\"owner\":\"Sample Owner 15\",\"phoneNo1\":\"0000000027\",\"phoneNo2\":\"0000000028\"},{\"address\":\"Sample Address 17\",\"district\":\"Gampaha\",\"id\":2,\"latitude\":7.03646,\"longitude\":79.8991,\"name\":\"Sample Shop 17\",\"owner\":\"Sample Owner 16\",\"phoneNo1\":\"000-0000029\",\"phoneNo2\":\"000-0000030\"},{\"address\":\"Sample Address 18\",\"district\":\"Gampaha\",\"id\":3,\"latitude\":7.03404,\"longitude\":79.8987,\"name\":\"Sample Shop 18\",\"owner\":\"Sample Owner 17\",\"phoneNo1\":\"000-0000031\"},{\"address\":\"Sample Address 19\",\"district\":\"Gampaha\",\"id\":4,\"latitude\":7.0867,\"longitude\":79.8902,\"name\":\"Sample Shop 19\",\"owner\":\"Sample Owner 18\",\"phoneNo1\":\"000-0000032\"},{\"address\":\"Sample Address 20\",\"district\":\"Gampaha\",\"id\":5,\"latitude\":7.13859,\"longitude\":79.902,\"name\":\"Sample Shop 20\",\"owner\":\"Sample Owner 19\",\"phoneNo1\":\"000-0000033\",\"phoneNo2\":\"000-0000034\"},{\"address\":\"Sample Address 21\",\"district\":\"Gampaha\",\"id\":6,\"latitude\":7.23772,\"longitude\":79.8479,\"name\":\"Sample Shop 21\",\"owner\":\"Sample Owner 20\",\"phoneNo1\":\"000-0000035\",\"phoneNo2\":\"000-0000036\"},{\"address\":\"Sample Address 22\",\"district\":\"Gampaha\",\"id\":7,\"latitude\":7.26343,\"longitude\":79.8591,\"name\":\"Sample Shop 22\",\"owner\":\"Sample Owner 21\",\"phoneNo1\":\"000-0000037\"},{\"address\":\"Sample Address 23\",\"district\":\"Gampaha\",\"id\":8,\"latitude\":7.10134,\"longitude\":79.9129,\"name\":\"Sample Shop 23\",\"owner\":\"Sample Owner 22\",\"phoneNo1\":\"000-0000038\",\"phoneNo2\":\"000-0000039\"},{\"address\":\"Sample Address 24\",\"district\":\"Gampaha\",\"id\":9,\"latitude\":7.12396,\"longitude\":79.9248,\"name\":\"Sample Shop 23\",\"owner\":\"Sample Owner 23\",\"phoneNo1\":\"000-0000038\",\"phoneNo2\":\"000-0000039\"},{\"address\":\"Sample Address 25\",\"district\":\"Gampaha\",\"id\":10,\"latitude\":7.1108,\"longitude\":79.9845,\"name\":\"Sample Shop 24\",\"owner\":\"Sample Owner 24\",\"phoneNo1\":\"000-0000040\"},{\"address\":\"Sample Address 26\",\"district\":\"Gampaha\",\"id\":11,\"latitude\":7.1385,\"longitude\":80.0933,\"name\":\"Sample Shop 25\",\"owner\":\"Sample Owner 25\",\"phoneNo1\":\"000-0000041\",\"phoneNo2\":\"000-0000042\"},{\"address\":\"Sample Address 27\",\"district\":\"Gampaha\",\"id\":12,\"latitude\":7.1439,\"longitude\":80.0938,\"name\":\"Sample Shop 26\",\"owner\":\"Sample Owner 26\",\"phoneNo1\":\"000-0000043\",\"phoneNo2\":\"000-0000044\"},{\"address\":\"Sample Address 28\",\"district\":\"Gampaha\",\"id\":13,\"latitude\":7.13902,\"longitude\":80.0298,\"name\":\"Sample Shop 27\",\"owner\":\"Sample Owner 27\",\"phoneNo1\":\"000-0000045\",\"phoneNo2\":\"000-0000046\"},{\"address\":\"Sample Address 29\",\"district\":\"Gampaha\",\"id\":14,\"latitude\":7.19828,\"longitude\":80.1547,\"name\":\"Sample Shop 28\",\"owner\":\"Sample Owner 28\",\"phoneNo1\":\"000-0000047\",\"phoneNo2\":\"000-0000048\"},{\"address\":\"Sample Address 30\",\"district\":\"Gampaha\",\"id\":15,\"latitude\":7.24273,\"longitude\":80.127,\"name\":\"Sample Shop 28\",\"owner\":\"Sample Owner 29\",\"phoneNo1\":\"000-0000049\",\"phoneNo2\":\"000-0000050\"},{\"address\":\"Sample Address 31\",\"district\":\"Gampaha\",\"id\":16,\"latitude\":7.09432,\"longitude\":79.9953,\"name\":\"Sample Shop 29\",\"owner\":\"Sample Owner 30\",\"phoneNo1\":\"000-0000051\",\"phoneNo2\":\"000-0000052\"},{\"address\":\"Sample Address 32\",\"district\":\"Gampaha\",\"id\":17,\"latitude\":7.09257,\"longitude\":80.0009,\"name\":\"Sample Shop 30\",\"owner\":\"Sample Owner 31\",\"phoneNo1\":\"000-0000053\",\"phoneNo2\":\"000-0000054\"},{\"address\":\"Sample Address 33\",\"district\":\"Gampaha\",\"id\":18,\"latitude\":7.09113,\"longitude\":79.9973,\"name\":\"Sample Shop 31\",\"owner\":\"Sample Owner 32\",\"phoneNo1\":\"000-0000055\",\"phoneNo2\":\"000-0000056\"},{\"address\":\"Sample Address 34\",\"district\":\"Gampaha\",\"id\":19,\"latitude\":6.99123,\"longitude\":79.9401,\"name\":\"Sample Shop 32\",\"owner\":\"General Manager\",\"phoneNo1\":\"000-0000057\",\"phoneNo2\":\"000-0000058\"},{\"address\":\"Sample Address 35\",\"district\":\"Gampaha\",\"id\":20,\"latitude\":7.05502,\"longitude\":80.0538,\"name\":\"Sample Shop 32\",\"owner\":\"General Manager\",\"phoneNo1\":\"000-0000059\",\"phoneNo2\":\"000-0000058\"},{\"address\":\"Sample Address 36\",\"district\":\"Gampaha\",\"id\":21,\"latitude\":6.97634,\"longitude\":79.9238,\"name\":\"Sample Shop 33\",\"owner\":\"Sample Owner 33\",\"phoneNo1\":\"000-0000060\"}]";
            List<LowChargePoint> gampaha = gson.fromJson(json, listType);
            json = "[{\"address\":\"Sample Address 37\",\"district\":\"Galle\",\"id\":36,\"latitude\":6.05352,\"longitude\":80.221,\"name\":\"Sample Shop 34\",\"owner\":\"Sample Owner 34\",\"phoneNo1\":\"000-0000061\"},{\"address\":\"Sample Address 38\",\"district\":\"Galle\",\"id\":37,\"latitude\":6.06822,\"longitude\":80.2247,\"name\":\"Sample Shop 35\",\"owner\":\"Sample Owner 35\",\"phoneNo1\":\"000-0000062\",\"phoneNo2\":\"000-0000063\"},{\"address\":\"Sample Address 39\",\"district\":\"Galle\",\"id\":38,\"latitude\":6.06798,\"longitude\":80.2282,\"name\":\"Sample Shop 36\",\"owner\":\"Sample Owner 36\",\"phoneNo1\":\"000-0000064\",\"phoneNo2\":\"000-0000065\"},{\"address\":\"Sample Address 40\",\"district\":\"Galle\",\"id\":39,\"latitude\":6.03827,\"longitude\":80.3909,\"name\":\"Sample Shop 37\",\"owner\":\"Sample Owner 37\",\"phoneNo1\":\"000-0000066\"},{\"address\":\"Sample Address 41\",\"district\":\"Galle\",\"id\":40,\"latitude\":6.02201,\"longitude\":80.4335,\"name\":\"Sample Shop 38\",\"owner\":\"Sample Owner 37\",\"phoneNo1\":\"000-0000066\"},{\"address\":\"Sample Address 42\",\"district\":\"Galle\",\"id\":100,\"latitude\":6.138078,\"longitude\":80.332857,\"name\":\"Sample Shop 39\",\"owner\":\"Sample Owner 38\",\"phoneNo1\":\"0000000067\"}]";
            List<LowChargePoint> galle = gson.fromJson(json, listType);
            // The third entry here has phoneNo2 set to "". The info window's empty-string check
            // then leaves the second phone field with its layout text.
            json = "[{\"address\":\"Sample Address 43\",\"district\":\"Matara\",\"id\":41,\"latitude\":5.94528,\"longitude\":80.5258,\"name\":\"Sample Shop 40\",\"owner\":\"Sample Owner 39\",\"phoneNo1\":\"000-0000068\",\"phoneNo2\":\"000-0000069\"},{\"address\":\"Sample Address 44\",\"district\":\"Matara\",\"id\":42,\"latitude\":5.94528,\"longitude\":80.5258,\"name\":\"Sample Shop 40\",\"owner\":\"Sample Owner 39\",\"phoneNo1\":\"000-0000068\",\"phoneNo2\":\"000-0000070\"},{\"address\":\"Sample Address 45\",\"district\":\"Matara\",\"id\":101,\"latitude\":6.159042,\"longitude\":80.421306,\"name\":\"Sample Shop 41\",\"owner\":\"\",\"phoneNo1\":\"0000000071\",\"phoneNo2\":\"\"}]";
            List<LowChargePoint> matara = gson.fromJson(json, listType);
            // Two entries in this array share the same coordinates, so their markers sit at the
            // same spot.
            json = "[{\"address\":\"Sample Address 46\",\"district\":\"Hambantota\",\"id\":43,\"latitude\":6.41421,\"longitude\":81.3344,\"name\":\"Sample Shop 42\",\"owner\":\"Sample Owner 40\",\"phoneNo1\":\"000-0000072\",\"phoneNo2\":\"000-0000073\"},{\"address\":\"Sample Address 47\",\"district\":\"Hambantota\",\"id\":44,\"latitude\":6.27915,\"longitude\":81.2877,\"name\":\"Sample Shop 43\",\"owner\":\"Sample Owner 41\",\"phoneNo1\":\"000-0000074\",\"phoneNo2\":\"000-0000075\"},{\"address\":\"Sample Address 48\",\"district\":\"Hambantota\",\"id\":45,\"latitude\":6.11768,\"longitude\":81.0802,\"name\":\"Sample Shop 44\",\"owner\":\"Sample Owner 42\",\"phoneNo1\":\"000-0000076\"},{\"address\":\"Sample Address 49\",\"district\":\"Hambantota\",\"id\":46,\"latitude\":6.11768,\"longitude\":81.0802,\"name\":\"Sample Shop 44\",\"owner\":\"Sample Owner 42\",\"phoneNo1\":\"000-0000076\"},{\"address\":\"Sample Address 50\",\"district\":\"Hambantota\",\"id\":47,\"latitude\":6.11733,\"longitude\":81.0822,\"name\":\"Sample Owner 43\",\"owner\":\"Sample Owner 43\",\"phoneNo1\":\"000-0000077\",\"phoneNo2\":\"000-0000078\"},{\"address\":\"Sample Address 51\",\"district\":\"Hambantota\",\"id\":48,\"latitude\":6.1216,\"longitude\":81.107,\"name\":\"Sample Shop 45\",\"owner\":\"Sample Owner 44\",\"phoneNo1\":\"000-0000079\"},{\"address\":\"Sample Address 52\",\"district\":\"Hambantota\",\"id\":49,\"latitude\":6.123962,\"longitude\":81.028724,\"name\":\"Sample Shop 46\",\"owner\":\"Sample Owner 45\",\"phoneNo1\":\"000-0000080\",\"phoneNo2\":\"000-0000081\"},{\"address\":\"Sample Address 53\",\"district\":\"Hambantota\",\"id\":50,\"latitude\":6.12375,\"longitude\":81.0242,\"name\":\"Sample Shop 47\",\"owner\":\"Sample Owner 46\",\"phoneNo1\":\"000-0000077\"}]";
            List<LowChargePoint> hambantota = gson.fromJson(json, listType);
            json = "[{\"address\":\"Sample Address 54\",\"district\":\"Puththalam\",\"id\":51,\"latitude\":7.31617,\"longitude\":79.8473,\"name\":\"Sample Shop 48\",\"owner\":\"Sample Owner 47\",\"phoneNo1\":\"000-0000082\",\"phoneNo2\":\"000-0000083\"},{\"address\":\"Sample Address 55\",\"district\":\"Puththalam\",\"id\":52,\"latitude\":7.37888,\"longitude\":79.8314,\"name\":\"Sample Shop 28\",\"owner\":\"Sample Owner 48\",\"phoneNo1\":\"000-0000084\",\"phoneNo2\":\"000-0000085\"},{\"address\":\"Sample Address 56\",\"district\":\"Puththalam\",\"id\":53,\"latitude\":7.3493,\"longitude\":79.8353,\"name\":\"Sample Shop 49\",\"owner\":\"Sample Owner 49\",\"phoneNo1\":\"000-0000086\"}]";
            List<LowChargePoint> puttalam = gson.fromJson(json, listType);
            json = "[{\"address\":\"Sample Address 57\",\"district\":\"Kurunagala\",\"id\":54,\"latitude\":7.32702,\"longitude\":80.1195,\"name\":\"Sample Shop 50\",\"owner\":\"Sample Owner 50\",\"phoneNo1\":\"000-0000087\",\"phoneNo2\":\"000-0000088\"},{\"address\":\"Sample Address 58\",\"district\":\"Kurunagala\",\"id\":55,\"latitude\":7.33452,\"longitude\":80.3018,\"name\":\"Sample Owner 51\",\"owner\":\"Sample Owner 51\",\"phoneNo1\":\"000-0000089\",\"phoneNo2\":\"000-0000090\"},{\"address\":\"Sample Address 59\",\"district\":\"Kurunagala\",\"id\":56,\"latitude\":7.49184,\"longitude\":80.3482,\"name\":\"Sample Shop 51\",\"owner\":\"Sample Owner 52\",\"phoneNo1\":\"000-0000091\",\"phoneNo2\":\"000-0000092\"},{\"address\":\"Sample Address 60\",\"district\":\"Kurunagala\",\"id\":57,\"latitude\":7.5836,\"longitude\":80.2792,\"name\":\"Sample Shop 52\",\"owner\":\"Sample Owner 53\",\"phoneNo1\":\"000-0000093\",\"phoneNo2\":\"000-0000094\"},{\"address\":\"Sample Address 61\",\"district\":\"Kurunagala\",\"id\":58,\"latitude\":7.46476,\"longitude\":80.347,\"name\":\"Sample Shop 53\",\"owner\":\"Sample Owner 54\",\"phoneNo1\":\"000-0000095\"},{\"address\":\"Sample Address 62\",\"district\":\"Kurunagala\",\"id\":59,\"latitude\":7.29853,\"longitude\":80.2455,\"name\":\"Sample Shop 54\",\"owner\":\"Sample Owner 55\",\"phoneNo1\":\"000-0000096\"}]";
            List<LowChargePoint> kurunegala = gson.fromJson(json, listType);
            json = "[{\"address\":\"Sample Address 63\",\"district\":\"Kegalle\",\"id\":60,\"latitude\":7.22522,\"longitude\":80.1974,\"name\":\"Sample Shop 55\",\"owner\":\"Sample Owner 56\",\"phoneNo1\":\"000-0000097\",\"phoneNo2\":\"000-0000098\"},{\"address\":\"Sample Address 64\",\"district\":\"Kegalle\",\"id\":61,\"latitude\":7.25632,\"longitude\":80.408,\"name\":\"Sample Shop 56\",\"owner\":\"Sample Owner 57\",\"phoneNo1\":\"000-0000099\",\"phoneNo2\":\"000-0000100\"},{\"address\":\"Sample Address 65\",\"district\":\"Kegalle\",\"id\":62,\"latitude\":7.252,\"longitude\":80.3734,\"name\":\"Sample Shop 57\",\"owner\":\"Sample Owner 58\",\"phoneNo1\":\"000-0000101\",\"phoneNo2\":\"000-0000102\"}]";
            List<LowChargePoint> kegalle = gson.fromJson(json, listType);
            json = "[{\"address\":\"Sample Address 66\",\"district\":\"Rathnapura\",\"id\":63,\"latitude\":6.67629,\"longitude\":80.4204,\"name\":\"Sample Shop 58\",\"owner\":\"Sample Owner 59\",\"phoneNo1\":\"000-0000103\",\"phoneNo2\":\"000-0000104\"},{\"address\":\"Sample Address 67\",\"district\":\"Rathnapura\",\"id\":64,\"latitude\":6.57705,\"longitude\":80.7028,\"name\":\"Sample Shop 59\",\"owner\":\"Sample Owner 60\",\"phoneNo1\":\"000-0000105\",\"phoneNo2\":\"000-0000106\"}]";
            List<LowChargePoint> rathnapura = gson.fromJson(json, listType);
            json = "[{\"address\":\"Sample Address 68\",\"district\":\"Kandy\",\"id\":67,\"latitude\":7.19023,\"longitude\":80.5931,\"name\":\"Sample Shop 28\",\"owner\":\"Sample Owner 61\",\"phoneNo1\":\"000-0000107\",\"phoneNo2\":\"000-0000108\"},{\"address\":\"Sample Address 69\",\"district\":\"Kandy\",\"id\":69,\"latitude\":7.05198,\"longitude\":80.5268,\"name\":\"Sample Shop 60\",\"owner\":\"Sample Owner 62\",\"phoneNo1\":\"000-0000109\",\"phoneNo2\":\"000-0000110\"},{\"address\":\"Sample Address 70\",\"district\":\"Kandy\",\"id\":70,\"latitude\":7.16258,\"longitude\":80.5714,\"name\":\"Sample Shop 61\",\"owner\":\"Sample Owner 63\",\"phoneNo1\":\"000-0000111\",\"phoneNo2\":\"000-0000112\"}]";
            List<LowChargePoint> kandy = gson.fromJson(json, listType);
            json = "[{\"address\":\"Sample Address 71\",\"district\":\"Mathale\",\"id\":71,\"latitude\":7.46746,\"longitude\":80.6234,\"name\":\"Sample Shop 62\",\"owner\":\"Sample Owner 64\",\"phoneNo1\":\"000-0000113\",\"phoneNo2\":\"000-0000114\"}]";
            List<LowChargePoint> matale = gson.fromJson(json, listType);
            json = "[{\"address\":\"Sample Address 72\",\"district\":\"Anuradhapura\",\"id\":72,\"latitude\":8.33191,\"longitude\":80.4087,\"name\":\"Sample Shop 63\",\"owner\":\"Sample Owner 65\",\"phoneNo1\":\"000-0000115\",\"phoneNo2\":\"000-0000116\"},{\"address\":\"Sample Address 73\",\"district\":\"Anuradhapura\",\"id\":73,\"latitude\":8.30195,\"longitude\":80.3029,\"name\":\"Sample Shop 64\",\"owner\":\"Sample Owner 66\",\"phoneNo1\":\"000-0000117\",\"phoneNo2\":\"000-0000118\"},{\"address\":\"Sample Address 74\",\"district\":\"Anuradhapura\",\"id\":74,\"latitude\":8.35725,\"longitude\":80.4435,\"name\":\"Sample Shop 65\",\"owner\":\"Sample Owner 67\",\"phoneNo1\":\"000-0000119\",\"phoneNo2\":\"000-0000120\"}]";
            List<LowChargePoint> anuradhapura = gson.fromJson(json, listType);
            json = "[{\"address\":\"Sample Address 75\",\"district\":\"Polonnaruwa\",\"id\":75,\"latitude\":7.92201,\"longitude\":81.0406,\"name\":\"Sample Shop 66\",\"owner\":\"Sample Owner 68\",\"phoneNo1\":\"000-0000121\",\"phoneNo2\":\"000-0000122\"},{\"address\":\"Sample Address 76\",\"district\":\"Polonnaruwa\",\"id\":76,\"latitude\":7.96155,\"longitude\":80.9986,\"name\":\"Sample Shop 66\",\"owner\":\"Sample Owner 68\",\"phoneNo1\":\"000-0000121\",\"phoneNo2\":\"000-0000122\"},{\"address\":\"Sample Address 77\",\"district\":\"Polonnaruwa\",\"id\":77,\"latitude\":7.96028,\"longitude\":80.9891,\"name\":\"Sample Shop 67\",\"owner\":\"Sample Owner 69\",\"phoneNo1\":\"000-0000123\"}]";
            List<LowChargePoint> polonnaruwa = gson.fromJson(json, listType);
            json = "[{\"address\":\"Sample Address 78\",\"district\":\"Vavuniya\",\"id\":78,\"latitude\":8.73304,\"longitude\":80.4907,\"name\":\"Sample Shop 68\",\"owner\":\"Sample Owner 70\",\"phoneNo1\":\"000-0000124\",\"phoneNo2\":\"000-0000125\"}]";
            // Every list is parsed before any green marker is added. A malformed array therefore
            // stops all the green markers, not just the ones after it.
            List<LowChargePoint> vavuniya = gson.fromJson(json, listType);

            // Add by district

            // Colombo
            for (LowChargePoint station : colombo) {
                // All green loops share the same pattern: one marker per point at its coordinates,
                // with an empty title and the shared green icon, registered in stationMarkerMap.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                // A point that appears in two arrays still gets a separate marker and map entry,
                // because the keys are distinct marker objects.
                stationMarkerMap.put(marker, station);
            }

            // Gampaha
            for (LowChargePoint station : gampaha) {
                // Same as the loops above, for the second parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Galle
            for (LowChargePoint station : galle) {
                // Same as the loops above, for the third parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Matara
            for (LowChargePoint station : matara) {
                // Same as the loops above, for the fourth parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Hambantota
            for (LowChargePoint station : hambantota) {
                // Same as the loops above, for the fifth parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Puththalam
            for (LowChargePoint station : puttalam) {
                // Same as the loops above, for the sixth parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Kurunagala
            for (LowChargePoint station : kurunegala) {
                // Same as the loops above, for the seventh parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Kegalle
            for (LowChargePoint station : kegalle) {
                // Same as the loops above, for the eighth parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Rathnapura
            for (LowChargePoint station : rathnapura) {
                // Same as the loops above, for the ninth parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Kandy
            for (LowChargePoint station : kandy) {
                // Same as the loops above, for the tenth parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Matale
            for (LowChargePoint station : matale) {
                // Same as the loops above, for the eleventh parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Anuradhapura
            for (LowChargePoint station : anuradhapura) {
                // Same as the loops above, for the twelfth parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Polonnaruwa
            for (LowChargePoint station : polonnaruwa) {
                // Same as the loops above, for the thirteenth parsed list.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }

            // Vavuniya
            for (LowChargePoint station : vavuniya) {
                // Same as the loops above, for the last parsed list; it completes the green
                // markers.
                Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude())).title("").icon(greenIcon));
                stationMarkerMap.put(marker, station);
            }
        }catch (Exception ex){

        }

        // Replaces only the inner contents of each info window. The SDK asks this adapter each
        // time a marker's info window is shown, including the one opened by showInfoWindow on a
        // new pending marker.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null here makes the Maps SDK keep its default frame and call
                // getInfoContents for the inner view.
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker marker) {

                // A fresh view is inflated for every window shown. Text left unset therefore shows
                // whatever the info_window_low layout provides.
                try {

                    // Getting view from the layout file info_window_low
                    View v = getLayoutInflater().inflate(R.layout.info_window_low, null);

                    // Getting references to the TextView
                    TextView lowName = (TextView) v.findViewById(R.id.lowName);
                    // The three ids below must exist in info_window_low. A missing one gives null,
                    // and the setTypeface call on it throws into the catch.
                    TextView lowAddress = (TextView) v.findViewById(R.id.lowAddress);
                    // Receives phoneNo1 when that field is non-empty.
                    TextView lowPhone1 = (TextView) v.findViewById(R.id.lowPhone1);
                    // Receives phoneNo2 when that field is non-empty.
                    TextView lowPhone2 = (TextView) v.findViewById(R.id.lowPhone2);

                    //Set typeface
                    lowName.setTypeface(custom_font);
                    // The same shared custom_font is applied to all four fields.
                    lowAddress.setTypeface(custom_font);
                    // Applied before any text is set, so every field renders in that font.
                    lowPhone1.setTypeface(custom_font);
                    // The last typeface call; text is assigned only afterwards.
                    lowPhone2.setTypeface(custom_font);

                    // Markers from the loaders and from the save dialog are in the map. The
                    // pending "Click to Save" marker is not, so it takes the else branch.
                    if (stationMarkerMap.containsKey(marker)) {
                        // Getting the station for the marker
                        LowChargePoint station = stationMarkerMap.get(marker);
                        // Set even when null, unlike the fields below, which are only set when
                        // they hold text.
                        lowName.setText(station.getName());
                        // The empty regex passed to matches succeeds only on the empty string.
                        // Together with the null check, this keeps an absent or empty address from
                        // overwriting the layout text.
                        if (station.getAddress() != null && !station.getAddress().matches("")) {
                            // Only reached when the address holds at least one character.
                            lowAddress.setText(station.getAddress());
                        }
                        // Same rule for the first phone. A point saved from the dialog has this
                        // field only if the user typed a number.
                        if (station.getPhoneNo1() != null && !station.getPhoneNo1().matches("")) {
                            // Only reached when phoneNo1 holds at least one character.
                            lowPhone1.setText(station.getPhoneNo1());
                        }
                        // The dialog never sets phoneNo2, so for saved points this branch is taken
                        // only for data parsed from the embedded arrays.
                        if (station.getPhoneNo2() != null && !station.getPhoneNo2().matches("")) {
                            // Only reached when phoneNo2 holds at least one character.
                            lowPhone2.setText(station.getPhoneNo2());
                        }
                    } else {
                        // For the pending marker this shows "Click to Save", which prompts the tap
                        // handled by the info window click listener.
                        lowName.setText(marker.getTitle());
                    }
                    // Returning the view containing InfoWindow contents
                    return v;
                }catch (Exception e){
                    // Returning null from getInfoContents makes the SDK fall back to its default
                    // contents, so a failure here still shows a window.
                    return null;
                }
            }
        });

        // Reacts to taps on an open info window. Only the pending marker's window leads anywhere;
        // taps on other windows do nothing.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(final Marker marker) {
                // The title is the only thing that tells the pending marker apart. Every loaded or
                // saved marker has title "", so for them this test is false and no dialog opens.
                if(marker.getTitle().equals("Click to Save")) {
                    //Create alert dialog to save the station
                    AlertDialog.Builder alert = new AlertDialog.Builder(LowMapsActivity.this);
                    // The dialog is built new on each tap, so fields from an earlier attempt are
                    // not kept.
                    alert.setTitle("Save Charge Station");

                    // Loaded once per dialog and set as the background of all three input fields.
                    final Drawable img = LowMapsActivity.this.getResources().getDrawable(R.drawable.record_text_field);

                    // A vertical container is needed because an AlertDialog takes a single custom
                    // view.
                    LinearLayout layout = new LinearLayout(LowMapsActivity.this);
                    // Vertical orientation stacks name, address and phone in that order.
                    layout.setOrientation(LinearLayout.VERTICAL);

                    // The three fields share one params object: a fixed width of 500 pixels, their
                    // content height, and a 20 pixel left and 10 pixel top margin.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(500, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // setMargins takes left, top, right and bottom in that order.
                    params.setMargins(20, 10, 0, 0);

                    // The only required field. The positive button refuses to save when its text
                    // is empty.
                    final EditText editTextLocName = new EditText(LowMapsActivity.this);
                    // Uses the drawable loaded above as the field's background.
                    editTextLocName.setBackgroundDrawable(img);
                    // Applies the shared 500 pixel params.
                    editTextLocName.setLayoutParams(params);
                    // A hint only; the field starts empty.
                    editTextLocName.setHint("Station Name (Required)");

                    // Optional. Its text goes to the point's address only when non-empty.
                    final EditText editTextLocAddress = new EditText(LowMapsActivity.this);
                    // Same shared background drawable as the other fields.
                    editTextLocAddress.setBackgroundDrawable(img);
                    // Same shared params object as the other fields.
                    editTextLocAddress.setLayoutParams(params);
                    // A hint only; the field starts empty.
                    editTextLocAddress.setHint("Address (Optional)");

                    // Optional. Its text becomes phoneNo1 when non-empty.
                    final EditText editTextLocPhone = new EditText(LowMapsActivity.this);
                    // Asks for a numeric keyboard. This sets only the raw input type and adds no
                    // digit-only filter.
                    editTextLocPhone.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                    // Caps the entry at 10 characters. For example, an 11th typed digit is
                    // dropped.
                    final InputFilter[] filters2 = { new InputFilter.LengthFilter(10) };
                    // The array holds just this length filter.
                    editTextLocPhone.setFilters(filters2);
                    // Same shared params object as the other fields.
                    editTextLocPhone.setLayoutParams(params);
                    // Same shared background drawable as the other fields.
                    editTextLocPhone.setBackgroundDrawable(img);
                    // A hint only; the field starts empty.
                    editTextLocPhone.setHint("Phone NO (Optional)");

                    //Add the fields to the layout
                    layout.addView(editTextLocName);
                    // Added after the name field, so it appears second.
                    layout.addView(editTextLocAddress);
                    // Added last, so the phone field sits at the bottom.
                    layout.addView(editTextLocPhone);

                    // The whole container becomes the dialog's custom view.
                    alert.setView(layout);

                    // Creates and stores the point only when a name was typed. Either way, the
                    // dialog closes after the click, as AlertDialog buttons do by default.
                    alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        // The marker parameter of the enclosing method is final, so this inner
                        // listener can read it to get the position and then remove it.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Any exception from reading the fields, saving or adding markers ends
                            // this handler without the toast. The pending marker then stays on the
                            // map.
                            try {

                                // Read when Save is pressed, not when the dialog was built, so it
                                // holds what the user typed.
                                String name = editTextLocName.getText().toString();
                                // Non-empty means at least one character; a name made only of
                                // spaces still passes.
                                if (!name.matches("")) {
                                    // A new point starts with no fields set; only those filled
                                    // below are stored.
                                    LowChargePoint station = new LowChargePoint();
                                    // The name is the one field always stored.
                                    station.setName(name);

                                    // Left unset when empty, which matches the info window's
                                    // null-or-empty checks.
                                    if (!editTextLocAddress.getText().toString().matches("")) {
                                        // Stores the address text as typed.
                                        station.setAddress(editTextLocAddress.getText().toString());
                                    }
                                    // Left unset when empty, so the window keeps the layout text
                                    // for the first phone.
                                    if (!editTextLocPhone.getText().toString().matches("")) {
                                        // Stores the typed number as phoneNo1.
                                        station.setPhoneNo1(editTextLocPhone.getText().toString());
                                    }

                                    // The setters take float, which keeps about seven significant
                                    // digits. For example, 80.734545 is held to roughly 0.00001
                                    // degree.
                                    station.setLatitude((float) marker.getPosition().latitude);
                                    // Longitude is narrowed to float the same way as latitude.
                                    station.setLongitude((float) marker.getPosition().longitude);

                                    // Save to database
                                    databaseFunction.addLowChargingPoint(station);
                                    // Shown only after addLowChargingPoint has returned without
                                    // throwing.
                                    Toast.makeText(LowMapsActivity.this, "Saved", Toast.LENGTH_SHORT).show();

                                    //Hide marker and create new
                                    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(resizeMapIcons("low_marker_grey", 64, 64));
                                    // The replacement takes the pending marker's current position,
                                    // including any drag. Its empty title keeps the dialog from
                                    // opening again for it.
                                    Marker newMarker = mMap.addMarker(new MarkerOptions().position(marker.getPosition()).title("").icon(icon));
                                    // Registering the new marker makes its info window show the
                                    // saved name, address and phone.
                                    stationMarkerMap.put(newMarker, station);
                                    // Removing the pending marker finishes the replacement, so the
                                    // saved point shows only as grey.
                                    marker.remove();
                                } else {
                                    // The dialog still closes and the pending marker remains. The
                                    // user can tap its info window again to retry.
                                    Toast.makeText(LowMapsActivity.this, "Please enter name ", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    // An empty listener. The dialog closes and the pending marker stays in place.
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // Does nothing beyond the default dismiss.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    // Shows the dialog built above. The save logic runs only when the user presses
                    // Save.
                    alert.show();
                }
            }
        });

        // Each tap on empty map area replaces the pending marker. Because the previous one is
        // removed first, at most one "Click to Save" marker exists at a time.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            // Receives the tapped coordinates as point.
            @Override
            public void onMapClick(LatLng point) {
                // Hide on earlier marker
                if (clickedMarker != null) {
                    // Removes the previous pending marker before the new one is added.
                    clickedMarker.remove();
                }
                // Add a draggable marker and show its info window
                final Marker marker;
                // This title is the key that the info window click handler checks. The point is
                // not added to stationMarkerMap, so the window shows this title.
                marker = mMap.addMarker(new MarkerOptions().position(point).title("Click to Save"));
                // Kept in the field so the next map click can remove it and drag end can update
                // it.
                clickedMarker = marker;
                // Only this pending marker is made draggable, so the user can adjust the spot
                // before saving.
                clickedMarker.setDraggable(true);
                // Opens the window at once, so the user sees the prompt without tapping the
                // marker.
                clickedMarker.showInfoWindow();
            }
        });

        // Only dragging matters here. Start and in-between updates are ignored, and only the final
        // position is applied.
        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            // Drag start needs no action.
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            // Position updates during the drag need no action.
            @Override
            public void onMarkerDrag(Marker marker) {
            }

            // The final position is applied when the drag ends.
            @Override
            public void onMarkerDragEnd(Marker marker) {
                // Guards the case where no map click has happened yet.
                if (clickedMarker != null) {
                    // Copies the end position onto clickedMarker. The save handler later reads the
                    // marker's position for the stored point.
                    clickedMarker.setPosition(marker.getPosition());
                }
            }
        });
    }

    /**
     * Holds the single pending marker. It is null until the first map click, which sets it; later
     * map clicks remove and replace it.
     */
    Marker clickedMarker;
}
