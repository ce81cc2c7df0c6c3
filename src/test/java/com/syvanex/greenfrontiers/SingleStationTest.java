/*
 * Opens stations from the station list and checks their details, ratings, comments, the Going and
 * Queue toggles, sharing, calling, directions and the login gate on remote start. Results are read
 * from views, toasts and the status records the server keeps for each station. List positions 0
 * and 1 are stations 1 and 2.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvanex.greenfrontiers.model.Station;
import com.syvanex.greenfrontiers.network.HttpManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SingleStationTest extends AppTest {

    /** Opens a station the way a user does: from the station list. */
    private SingleStationActivity openStation(int position) {
        StationListActivity list = start(StationListActivity.class);
        // Clicking through the ListView's shadow runs the list's item listener for that position.
        shadowOf(list.getListView()).performItemClick(position);
        return follow(list, SingleStationActivity.class);
    }

    private String status(int stationId) {
        // Fetches the station's status records from the server at wsURL as raw text, which the
        // tests search by substring.
        return HttpManager.getData(prefs().getString("wsURL", null) + "/stations/" + stationId + "/statusRecords");
    }

    @Test
    public void showsTheStationTakesARatingAndComments() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        SingleStationActivity station = openStation(0);
        assertEquals("Colombo City Centre", text(station, R.id.textViewStationName));
        assertEquals("1 Example Road, Colombo 01", text(station, R.id.textViewAddress));
        assertEquals("Rs 50.00 Per Unit", text(station, R.id.textViewUnitPrice));
        assertEquals("Working", text(station, R.id.textViewGoingNo));
        // With no ratings, the screen shows 0.0% and a count of 0.
        assertEquals("0.0% (0 ratings)", text(station, R.id.textViewRatePercentage));

        RatingBar myRating = station.findViewById(R.id.ratingBarMy);
        // The listener is called directly with fromUser true. 4 of 5 stars reads as 80.0% from one
        // rating.
        myRating.getOnRatingBarChangeListener().onRatingChanged(myRating, 4f, true);
        idle();
        assertEquals("80.0% (1 ratings)", text(station, R.id.textViewRatePercentage));

        for (String comment : new String[] {"Fast charger", "Friendly staff"}) {
            // Each pass opens the comment dialog, fills its input and confirms. The two comments
            // show up in order, the first under the registered user's name.
            click(station, R.id.buttonComment);
            ((EditText) dialog().findViewById(R.id.editTextCommentDialogUserInput)).setText(comment);
            press(DialogInterface.BUTTON_POSITIVE);
        }
        LinearLayout comments = station.findViewById(R.id.commentDisplayLayout);
        assertEquals(2, comments.getChildCount());
        assertEquals("Asha", text(comments.getChildAt(0), R.id.commentUserName));

        click(station, R.id.imageButtonRefresh);
        // Refresh starts a new copy of the screen and finishes the old one. The comments and the
        // rating come back from the server in the order they were posted.
        SingleStationActivity refreshed = follow(station, SingleStationActivity.class);
        assertTrue(station.isFinishing());
        LinearLayout shown = refreshed.findViewById(R.id.commentDisplayLayout);
        assertEquals(2, shown.getChildCount());
        assertEquals("Friendly staff", text(shown.getChildAt(1), R.id.commentText));
        assertEquals("80.0% (1 ratings)", text(refreshed, R.id.textViewRatePercentage));
    }

    @Test
    public void goingIsCountedAndCanBeShared() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        SingleStationActivity station = openStation(1);
        // The share button is hidden until Going is turned on.
        assertEquals(View.INVISIBLE, station.findViewById(R.id.imageButtonFB).getVisibility());
        click(station, R.id.buttonGoing);
        assertEquals("Sent Status", toast());
        assertEquals("1 person on his way", text(station, R.id.textViewGoingNo));
        // The server's status for station 2 now counts one person on the way.
        assertTrue(status(2).contains("\"onWay\":1"));

        click(station, R.id.imageButtonFB);
        Intent share = opened(station, FBShareGFActivity.class);
        // The share intent carries a fixed status and this station's location name.
        assertEquals("on my way", share.getStringExtra("status"));
        assertEquals("Kandy Lake Side", share.getStringExtra("location"));

        click(station, R.id.buttonGoing);
        // A second tap turns Going off and clears the label.
        assertEquals("", text(station, R.id.textViewGoingNo));
    }

    @Test
    public void queueNeedsAFixWithinFiftyMetres() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so that the queue check can wait for a fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SingleStationActivity station = openStation(0);
        ToggleButton queue = station.findViewById(R.id.buttonQueue);
        ToggleButton going = station.findViewById(R.id.buttonGoing);

        // Queue, tapped while Going is on, takes its place
        going.performClick();
        idle();
        queue.performClick();
        idle();
        assertTrue(queue.isChecked());
        assertFalse(going.isChecked());
        // An offset of 0.0011 degrees of latitude is about 122 m (1 degree ≈ 111 km), beyond 50 m,
        // so Queue is refused and unchecked. The offset of 0.0004 further down is about 44 m,
        // inside the limit.
        shadowOf(locations).simulateLocation(fix(6.9271 + 0.0011, 79.8612));
        idle();
        assertTrue(ShadowToast.showedToast("Not in the area"));
        assertFalse(queue.isChecked());

        queue.performClick();
        shadowOf(locations).simulateLocation(fix(6.9271 + 0.0004, 79.8612));
        idle();
        assertTrue(queue.isChecked());
        // An accepted queue adds a QUEUE_1 record to station 1's status.
        assertTrue(status(1).contains("QUEUE_1"));

        // and Going, tapped while Queue is on, takes its place in turn
        going.performClick();
        idle();
        assertTrue(going.isChecked());
        assertFalse(queue.isChecked());
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void callsTheStationAndFallsBackToTheInAppMapForDirections() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        SingleStationActivity station = openStation(0);
        click(station, R.id.textViewMobileNo);
        // With CALL_PHONE granted, tapping the number starts ACTION_CALL straight to the station's
        // tel: URI.
        Intent call = shadowOf(station).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0770000001", call.getDataString());

        // With checkActivities(true), starting an intent no activity can handle throws. The
        // directions tap then falls back to SingleMapsActivity, which shows the station's name in
        // its info window.
        shadowOf(app).checkActivities(true);
        click(station, R.id.imageButtonDirection);
        SingleMapsActivity map = follow(station, SingleMapsActivity.class);
        assertEquals("Colombo City Centre", ((TextView) MapsTest.infoWindow(map)).getText().toString());
    }

    @Test
    public void remoteStartAsksForALoginFirst() {
        SingleStationActivity station = openStation(0);
        click(station, R.id.buttonRemoteStart);
        assertEquals("Need to login first", toast());
        Intent login = opened(station, LoginActivity.class);
        // The station that needs the login travels to the login screen as an extra.
        assertEquals(1, ((Station) login.getSerializableExtra("selectedStation")).getId());

        register("Asha", "0771111111", "asha@mail.example", "secret1");
        click(station, R.id.buttonRemoteStart);
        // After a registration, the same button on the same screen opens remote start.
        opened(station, RemoteStartActivity.class);
        // stations without OCPP offer no remote start
        assertEquals(View.GONE, openStation(2).findViewById(R.id.buttonRemoteStart).getVisibility());
    }
}
