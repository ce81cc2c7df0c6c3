/*
 * Checks the remote charging screen: starting a charge for the current user, polling its kWh,
 * stopping it, and the toast for each answer from the server. The running station is kept in the
 * remoteStartedStationId preference, so a new screen for the same station picks up polling. The
 * screen keeps its kWh polling Timer in the private field mTimer1. The test reads it by reflection
 * and probes it to learn whether the timer was cancelled.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syvanex.greenfrontiers.model.Station;
import com.syvanex.greenfrontiers.network.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteStartTest extends AppTest {

    /**
     * Builds the launch intent with a Station that carries only an id, since the tests vary
     * nothing else.
     */
    private Intent remoteStartOf(int stationId) {
        Intent intent = new Intent(app, RemoteStartActivity.class);
        Station station = new Station();
        station.setId(stationId);
        intent.putExtra("selectedStation", station);
        return intent;
    }

    private RemoteStartActivity openRemoteStart(int stationId) {
        return start(remoteStartOf(stationId));
    }

    private static Timer kwhTimer(RemoteStartActivity screen) throws Exception {
        // mTimer1 is private. Renaming it in RemoteStartActivity makes this lookup throw
        // NoSuchFieldException.
        Field timer = RemoteStartActivity.class.getDeclaredField("mTimer1");
        timer.setAccessible(true);
        return (Timer) timer.get(screen);
    }

    /** A cancelled Timer refuses new tasks; a running one takes this idle one. */
    private static boolean runs(Timer timer) {
        try {
            // The probe task does nothing, and its 60 s delay keeps it from running while the test
            // lasts.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            return true;
        } catch (IllegalStateException cancelled) {
            return false;
        }
    }

    /** Lets the kWh timer's first poll arrive. */
    private static String polledKwh(RemoteStartActivity screen) throws InterruptedException {
        // Waits up to 100 × 20 ms, about 2 s, for text ending in kWh. The sleep gives the timer
        // thread time to post, and idle runs the posted update. It returns whatever is shown after
        // the wait, even without the unit.
        for (int i = 0; i < 100 && !text(screen, R.id.textViewKwh).endsWith("kWh"); i++) {
            Thread.sleep(20);
            idle();
        }
        return text(screen, R.id.textViewKwh);
    }

    private static float kwh(String text) {
        // Strips the unit, so "1.5kWh" parses as 1.5. Any other text throws NumberFormatException.
        return Float.parseFloat(text.replace("kWh", ""));
    }

    @Test
    public void startsPollsAndStopsACharge() throws Exception {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        RemoteStartActivity screen = openRemoteStart(1);
        // The e-mail is filled from the current user and cannot be edited.
        assertEquals("asha@mail.example", text(screen, R.id.editTextEmail));
        assertFalse(screen.findViewById(R.id.editTextEmail).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.buttonRemoteStop).getVisibility());

        type(screen, R.id.editTextPassword, "secret1");
        click(screen, R.id.buttonRemoteStart);
        assertEquals("Accepted", toast());
        float first = kwh(polledKwh(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonRemoteStop).getVisibility());
        assertFalse(screen.findViewById(R.id.buttonRemoteStart).isEnabled());
        // Backing out leaves the charge running. The sleep lets it grow, so the reopened screen
        // polls a larger value than first.
        screen.onBackPressed();

        Thread.sleep(300);
        RemoteStartActivity again = openRemoteStart(1);
        assertTrue(kwh(polledKwh(again)) > first);

        click(again, R.id.buttonRemoteStop);
        assertEquals("Stopped", toast());
        assertEquals(View.GONE, again.findViewById(R.id.buttonRemoteStop).getVisibility());
        // Stopping sets the stored station id to 0, which differs from the -1 returned when the
        // key is absent.
        assertEquals(0, prefs().getInt("remoteStartedStationId", -1));
        String record = HttpManager.getData(prefs().getString("wsURL", null) + "/chargingHistory/lastRecord/1");
        assertTrue(record.contains("\"stationName\":\"Colombo City Centre\""));
        // The stop left a history record naming station 1 and lowered the card balance.
        assertTrue(standIn.balance("GC1001") < 5000);
    }

    @Test
    public void answersOfTheRemoteStartCall() throws Exception {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        RemoteStartActivity screen = openRemoteStart(2);
        click(screen, R.id.buttonRemoteStart);
        // An empty password is refused with a toast before any call is made.
        assertEquals("Please Fill All Fields", toast());

        type(screen, R.id.editTextPassword, "secret1");
        click(screen, R.id.buttonRemoteStart);
        // For station 2, the right password gets the activation message. A wrong one toasts the
        // failure, opens the station list and finishes the screen.
        assertEquals("Please contact SunnyPlains to activate remote start", toast());

        type(screen, R.id.editTextPassword, "wrong");
        click(screen, R.id.buttonRemoteStart);
        assertEquals("Remote start not working", toast());
        opened(screen, StationListActivity.class);
        assertTrue(screen.isFinishing());

        // a charge remembered here but no longer running shows as stopped at the next poll
        prefs().edit().putInt("remoteStartedStationId", 1).commit();
        ActivityController<RemoteStartActivity> controller = Robolectric.buildActivity(RemoteStartActivity.class, remoteStartOf(1)).setup();
        RemoteStartActivity remembered = controller.get();
        // Waits up to about 2 s while the stop button is still visible.
        for (int i = 0; i < 100 && remembered.findViewById(R.id.buttonRemoteStop).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, remembered.findViewById(R.id.buttonRemoteStop).getVisibility());
        // When the poll finds no running charge, it also empties the kWh text.
        assertEquals("", text(remembered, R.id.textViewKwh));

        // starting again there replaces the poll's timer, and leaving the screen stops the new one
        Timer first = kwhTimer(remembered);
        type(remembered, R.id.editTextPassword, "secret1");
        click(remembered, R.id.buttonRemoteStart);
        assertEquals("Accepted", toast());
        // The probe is refused, so the first timer was cancelled when the start created a new one.
        assertFalse(runs(first));
        Timer second = kwhTimer(remembered);
        // Taking the controller through destroy is what cancels the second timer.
        controller.pause().stop().destroy();
        assertFalse(runs(second));
    }
}
