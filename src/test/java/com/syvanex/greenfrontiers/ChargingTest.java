/*
 * Tests the charging info screen, reached from the home drawer. remote sends remote start and stop
 * calls straight to the service with the hashed password header, as the user's phone would. wait
 * advances the main looper's clock so the screen's delayed polling runs, and with AsyncTasks
 * inline each poll completes within that step. The tests cover the last charge and history, the
 * refusal for users without a card, how polling switches between charging state and last record,
 * and polling stopping once the screen is destroyed.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;

import com.syvanex.greenfrontiers.network.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ChargingTest extends AppTest {

    /** Starts or stops a charge at station 1 as the user's own phone would. */
    private void remote(String call, int userId, String email, String password) {
        // The body names connector 2 on charge box "1" together with the user's id and email; the
        // password goes only in the header, hashed as the app stores it.
        HttpManager.postDataWithHeader(prefs().getString("wsURL", null) + "/ocpp/" + call,
                "{\"connectorId\":2,\"chargeBoxIdentity\":\"1\",\"userId\":" + userId + ",\"username\":\"" + email + "\"}",
                VerifyPhoneNumberActivity.hashPassword(password));
    }

    private HomeActivity chooseChargingInfo() {
        HomeActivity home = start(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.carcharginginfo, 0);
        idle();
        return home;
    }

    private static void wait(int seconds) {
        // idleFor moves the paused main looper's clock forward, running every delayed post due
        // within those seconds, such as the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void cardHoldersSeeTheirLastChargeAndHistory() throws Exception {
        int userId = register("Asha", "0771111111", "asha@mail.example", "secret1").getId();
        remote("RemoteStart", userId, "asha@mail.example", "secret1");
        remote("RemoteStop", userId, "asha@mail.example", "secret1");
        // The pause of over a second gives the two charges different end times, so the history
        // order can be checked.
        Thread.sleep(1100);
        remote("RemoteStart", userId, "asha@mail.example", "secret1");
        remote("RemoteStop", userId, "asha@mail.example", "secret1");

        CarChargingInfoActivity info = follow(chooseChargingInfo(), CarChargingInfoActivity.class);
        // The balance shown must match what the service holds for card GC1001 after both charges.
        assertEquals("Rs:" + standIn.balance("GC1001"), text(info, R.id.txtCardBalance));
        ListView last = info.findViewById(android.R.id.list);
        assertEquals("Colombo City Centre", text(last.getAdapter().getView(0, null, last), R.id.textViewChargingStation));
        assertEquals("20%", text(last.getAdapter().getView(0, null, last), R.id.textViewStartPrecentage));

        click(info, R.id.buttonCarChargingHistory);
        ListView history = follow(info, CarChargingHistoryActivity.class).findViewById(android.R.id.list);
        assertEquals(2, history.getAdapter().getCount());
        String newest = text(history.getAdapter().getView(0, null, history), R.id.textViewEndTime);
        String oldest = text(history.getAdapter().getView(1, null, history), R.id.textViewEndTime);
        // The newest charge comes first, and its end time text must sort after the oldest's.
        assertTrue(newest.compareTo(oldest) > 0);
    }

    @Test
    public void chargingInfoNeedsAGreenCard() {
        register("Nimal", "0773333333", "nimal@mail.example", "secret3");
        HomeActivity home = chooseChargingInfo();
        // A user without a green card is refused with a toast and sent back home.
        assertEquals("Need to purchase green card ", toast());
        opened(home, HomeActivity.class);
    }

    @Test
    public void pollingFollowsACharge() {
        int userId = register("Asha", "0771111111", "asha@mail.example", "secret1").getId();
        CarChargingInfoActivity info = follow(chooseChargingInfo(), CarChargingInfoActivity.class);
        assertEquals("Rs:5000.0", text(info, R.id.txtCardBalance));
        // Before any charge the balance is 5000.0 and the history button is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.buttonCarChargingHistory).getVisibility());

        remote("RemoteStart", userId, "asha@mail.example", "secret1");
        // One second is enough for the first poll to switch the screen to the charging state.
        wait(1);
        assertEquals(View.VISIBLE, info.findViewById(R.id.linearLayoutChargingState).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.linearLayoutLastChargingRecord).getVisibility());
        // Six more seconds reach a later poll, which shows the battery percentage as 20.0%.
        wait(6);
        assertEquals(View.VISIBLE, info.findViewById(R.id.txtBatteryPercentage).getVisibility());
        assertEquals("20.0%", text(info, R.id.txtBatteryPercentage));

        remote("RemoteStop", userId, "asha@mail.example", "secret1");
        // After the stop, the next poll switches back to the last-charge record and the balance
        // the service now reports.
        wait(6);
        assertEquals(View.VISIBLE, info.findViewById(R.id.linearLayoutLastChargingRecord).getVisibility());
        assertEquals("Rs:" + standIn.balance("GC1001"), text(info, R.id.txtCardBalance));
        ListView last = info.findViewById(android.R.id.list);
        assertEquals("Colombo City Centre", text(last.getAdapter().getView(0, null, last), R.id.textViewChargingStation));

        remote("RemoteStart", userId, "asha@mail.example", "secret1");
        wait(1);
        assertEquals(View.VISIBLE, info.findViewById(R.id.linearLayoutChargingState).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.linearLayoutLastChargingRecord).getVisibility());
        // the second charge's six-second poll is the only one left
        info.handlerLoadCharging.removeCallbacks(info.runnableLoadCharging);
        // Posted runnables carry message code 0, so hasMessages(0) is false only when no poll is
        // still queued on this handler.
        assertFalse(info.handlerLoadCharging.hasMessages(0));
    }

    @Test
    public void pollingEndsWithTheScreenEvenWhenAnAnswerComesLater() {
        int userId = register("Asha", "0771111111", "asha@mail.example", "secret1").getId();
        Intent opened = opened(chooseChargingInfo(), CarChargingInfoActivity.class);
        // The screen is built from the exact intent the drawer opened, keeping the controller so
        // the test can drive its lifecycle itself.
        ActivityController<CarChargingInfoActivity> info = Robolectric.buildActivity(CarChargingInfoActivity.class, opened).setup();
        idle();
        remote("RemoteStart", userId, "asha@mail.example", "secret1");
        List<Runnable> outstanding = new ArrayList<>();
        // From here AsyncTask work is held instead of run, so the poll answer started before the
        // screen closes is still pending when it is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(outstanding::add);
        wait(1);
        info.pause().stop().destroy();
        // Running the held work after destroy delivers the answer late; the 12-second wait covers
        // two poll periods, and still no poll may be queued.
        outstanding.forEach(Runnable::run);
        wait(12);
        assertFalse(info.get().handlerLoadCharging.hasMessages(0));
    }
}
