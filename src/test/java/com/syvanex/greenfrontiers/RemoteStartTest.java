package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syvanex.greenfrontiers.model.Station;
import com.syvanex.greenfrontiers.network.HttpManager;

import org.junit.Test;

public class RemoteStartTest extends AppTest {

    private RemoteStartActivity openRemoteStart(int stationId) {
        Intent intent = new Intent(app, RemoteStartActivity.class);
        Station station = new Station();
        station.setId(stationId);
        intent.putExtra("selectedStation", station);
        return start(intent);
    }

    /** Lets the kWh timer's first poll arrive. */
    private static String polledKwh(RemoteStartActivity screen) throws InterruptedException {
        for (int i = 0; i < 100 && !text(screen, R.id.textViewKwh).endsWith("kWh"); i++) {
            Thread.sleep(20);
            idle();
        }
        return text(screen, R.id.textViewKwh);
    }

    private static float kwh(String text) {
        return Float.parseFloat(text.replace("kWh", ""));
    }

    @Test
    public void startsPollsAndStopsACharge() throws Exception {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        RemoteStartActivity screen = openRemoteStart(1);
        assertEquals("asha@mail.example", text(screen, R.id.editTextEmail));
        assertFalse(screen.findViewById(R.id.editTextEmail).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.buttonRemoteStop).getVisibility());

        type(screen, R.id.editTextPassword, "secret1");
        click(screen, R.id.buttonRemoteStart);
        assertEquals("Accepted", toast());
        float first = kwh(polledKwh(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonRemoteStop).getVisibility());
        assertFalse(screen.findViewById(R.id.buttonRemoteStart).isEnabled());
        screen.onBackPressed();

        Thread.sleep(300);
        RemoteStartActivity again = openRemoteStart(1);
        assertTrue(kwh(polledKwh(again)) > first);

        click(again, R.id.buttonRemoteStop);
        assertEquals("Stopped", toast());
        assertEquals(View.GONE, again.findViewById(R.id.buttonRemoteStop).getVisibility());
        assertEquals(0, prefs().getInt("remoteStartedStationId", -1));
        String record = HttpManager.getData(prefs().getString("wsURL", null) + "/chargingHistory/lastRecord/1");
        assertTrue(record.contains("\"stationName\":\"Colombo City Centre\""));
        assertTrue(standIn.balance("GC1001") < 5000);
    }

    @Test
    public void answersOfTheRemoteStartCall() throws Exception {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        RemoteStartActivity screen = openRemoteStart(2);
        click(screen, R.id.buttonRemoteStart);
        assertEquals("Please Fill All Fields", toast());

        type(screen, R.id.editTextPassword, "secret1");
        click(screen, R.id.buttonRemoteStart);
        assertEquals("Please contact SunnyPlains to activate remote start", toast());

        type(screen, R.id.editTextPassword, "wrong");
        click(screen, R.id.buttonRemoteStart);
        assertEquals("Remote start not working", toast());
        opened(screen, StationListActivity.class);
        assertTrue(screen.isFinishing());

        // a charge remembered here but no longer running shows as stopped at the next poll
        prefs().edit().putInt("remoteStartedStationId", 1).commit();
        RemoteStartActivity remembered = openRemoteStart(1);
        for (int i = 0; i < 100 && remembered.findViewById(R.id.buttonRemoteStop).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, remembered.findViewById(R.id.buttonRemoteStop).getVisibility());
        assertEquals("", text(remembered, R.id.textViewKwh));
        remembered.onBackPressed();
    }
}
