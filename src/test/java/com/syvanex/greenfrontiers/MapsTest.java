/*
 * Finds map views by their content description, and checks that a station marker opens the station
 * screen through its info window. described and infoWindow are static so that the low charger map
 * test can reuse them.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvanex.greenfrontiers.model.Station;

import org.junit.Test;

import java.util.ArrayList;

public class MapsTest extends AppTest {

    /** The view of the map stand-in described by this text. */
    static ViewGroup described(Activity screen, String description) {
        ArrayList<View> found = new ArrayList<>();
        // This flag matches content descriptions by substring, so the loop's exact comparison
        // picks the one wanted view.
        screen.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (description.equals(view.getContentDescription())) {
                return (ViewGroup) view;
            }
        }
        throw new AssertionError("no " + description);
    }

    static View infoWindow(Activity screen) {
        // Returns null while the info window has no child, for example after a save has emptied
        // it.
        return described(screen, "info window").getChildAt(0);
    }

    @Test
    public void stationMarkersOpenTheStationFromTheirInfoWindow() {
        MapsActivity maps = start(MapsActivity.class);
        // the info window, then a marker per station
        assertEquals(5, described(maps, "map").getChildCount());

        // Markers are found by their text anywhere in the window.
        click(maps.getWindow().getDecorView(), "Galle Fort");
        assertEquals("Galle Fort", ((TextView) infoWindow(maps)).getText().toString());
        infoWindow(maps).performClick();
        Intent intent = opened(maps, SingleStationActivity.class);
        // The info window for that station passes a Station with id 3 under the selectedStation
        // extra.
        assertEquals(3, ((Station) intent.getSerializableExtra("selectedStation")).getId());
    }
}
