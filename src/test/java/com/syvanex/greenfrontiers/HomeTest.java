/*
 * Exercises the home screen. It covers the announcement and gift badges, whose counts come from
 * the server named by the wsURL preference, and the update offer from checkVersion. It also covers
 * navigation from drawer buttons and menu items, location uploads, and registering again a user
 * kept only in preferences. Each test starts home with start and reads results from views,
 * dialogs, preferences or the records kept by standIn.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.util.GiftActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTest {

    @Test
    public void startShowsTheAnnouncementBadgeUntilSeen() {
        // With wsURL removed, starting home writes the wsURL string resource back as the stored
        // value.
        prefs().edit().remove("wsURL").commit();
        HomeActivity home = start(HomeActivity.class);
        assertEquals(app.getString(R.string.wsURL), prefs().getString("wsURL", null));

        // Points wsURL at the local port of standIn, so the badge counts below come from its data.
        prefs().edit().putString("wsURL", "http://127.0.0.1:" + standIn.port()).commit();
        home = start(HomeActivity.class);
        // 48 announcements against the baseline of 45 with none seen yet
        assertEquals(View.VISIBLE, home.textViewAnnouncements.getVisibility());
        assertEquals("3", home.textViewAnnouncements.getText().toString());
        assertEquals(View.INVISIBLE, home.textViewGifts.getVisibility());
        // A start with no update to offer shows no alert dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(home, R.id.buttonNews);
        opened(home, AnnouncementsActivity.class);
        // Opening announcements hides the badge at once, and it stays hidden on a new start, so
        // having seen them is remembered across screens.
        assertEquals(View.INVISIBLE, home.textViewAnnouncements.getVisibility());
        assertEquals(View.INVISIBLE, start(HomeActivity.class).textViewAnnouncements.getVisibility());
    }

    @Test
    public void giftBadgeCountsGiftsSinceLastSeen() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        int kamal = register("Kamal", "0772222222", "kamal@mail.example", "secret2").getId();
        String wsUrl = prefs().getString("wsURL", null);
        // The transfer body is from user 1 to the second user's phone and vehicle, so each post is
        // one gift to that user.
        String gift = "{\"userId\":1,\"phoneNo\":\"0772222222\",\"vehicleNo\":\"CAB2222\",\"amount\":10,\"message\":\"hi\"}";
        HttpManager.postData(wsUrl + "/card/fundTransfer", gift);
        HttpManager.postData(wsUrl + "/card/fundTransfer", gift);
        assertEquals(2, kamal);

        HomeActivity home = start(HomeActivity.class);
        // Two posted transfers give a badge of 2.
        assertEquals("2", home.textViewGifts.getText().toString());
        click(home, R.id.showGifts);
        opened(home, IntermediateMyGiftActivity.class);
        // After the gift menu is opened, the badge is gone on the next start, and one more
        // transfer then shows 1. The count therefore runs from the last time gifts were seen, not
        // from the total.
        assertEquals(View.INVISIBLE, start(HomeActivity.class).textViewGifts.getVisibility());

        HttpManager.postData(wsUrl + "/card/fundTransfer", gift);
        assertEquals("1", start(HomeActivity.class).textViewGifts.getText().toString());
    }

    @Test
    public void versionFromFortyTwoOffersTheUpdate() {
        HomeActivity home = start(HomeActivity.class);
        // The boundary lies between 41 and 42: the first call raises no dialog, and the second
        // shows one with a visible positive button.
        home.checkVersion(41);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        home.checkVersion(42);
        assertEquals(View.VISIBLE, dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void buttonsAndDrawerItemsOpenTheirScreens() {
        HomeActivity home = start(HomeActivity.class);
        // Each pair is a drawer label and the screen it opens. opened is checked after every
        // click, so each label is tested on its own.
        Object[][] buttons = {
                {"Stations Map", MapsActivity.class}, {"Stations List", StationListActivity.class},
                {"Low Power Chargers Map", LowMapsActivity.class}, {"Low Power Chargers", LowChargersListActivity.class},
                {"Solar", SolarActivity.class}, {"My Vehicle", IntermediateMyVehicleActivity.class},
                {"Top-up Records", TopupRecordsListActivity.class}, {"Change Password", SetNewPasswordActivity.class},
                {"About Us", AboutUsActivity.class}};
        for (Object[] button : buttons) {
            click(home.findViewById(R.id.drawer), (String) button[0]);
            opened(home, (Class<?>) button[1]);
        }
        // Menu item ids paired with their screens. Both the charging-info item and the
        // service-details item first reach phone verification.
        Object[][] items = {
                {R.id.list, StationListActivity.class}, {R.id.low, LowChargersListActivity.class},
                {R.id.about, AboutUsActivity.class}, {R.id.curmap, MapsActivity.class},
                {R.id.ucmap, LowMapsActivity.class}, {R.id.gift, GiftActivity.class},
                {R.id.carcharginginfo, VerifyPhoneNumberActivity.class},
                {R.id.mycarservicedetails, VerifyPhoneNumberActivity.class}};
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        for (Object[] item : items) {
            drawer.getMenu().performIdentifierAction((Integer) item[0], 0);
            // performIdentifierAction runs the item handler, and idle lets queued main-looper work
            // finish before the started screen is checked.
            idle();
            opened(home, (Class<?>) item[1]);
        }
        // The news item starts an ACTION_VIEW intent instead of one of the app's own screens.
        drawer.getMenu().performIdentifierAction(R.id.news, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void locationFixUploadsATrack() {
        int userId = register("Asha", "0771111111", "asha@mail.example", "secret1").getId();
        // Fine location is granted before setup so that home registers for fixes while it is
        // created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The controller is kept so that the same screen can be recreated further down.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(6.93);
        fix.setLongitude(79.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        idle();
        // A single fix gives exactly one uploaded track, carrying the registered user's id and the
        // fix's latitude.
        assertEquals(1, standIn.tracks().size());
        assertEquals(userId, standIn.tracks().get(0).getAsJsonObject("user").get("id").getAsInt());
        assertEquals(6.93, standIn.tracks().get(0).get("latitude").getAsDouble(), 0.0001);

        // a screen that is recreated (say on rotation) no longer listens: one fix, one track
        home.recreate();
        idle();
        // The second fix is a copy moved 0.02 degrees north. It is one minute later both in wall
        // time and in elapsed nanos (60 000 000 000 ns = 60 s).
        Location later = new Location(fix);
        later.setLatitude(6.95);
        later.setTime(fix.getTime() + 60000);
        later.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 60_000_000_000L);
        shadowOf(locations).simulateLocation(later);
        idle();
        // There are two tracks in total, so the later fix was uploaded exactly once after the
        // recreate.
        assertEquals(2, standIn.tracks().size());
    }

    @Test
    public void userStoredOfflineIsRegisteredAgain() {
        // The stored user JSON has a name and a phone number but no id. Starting home registers
        // it, sets userSaved and stores the id the server gives, which is 1 here.
        prefs().edit().putString("jsonUser", "{\"name\":\"Nimal\",\"phoneNo\":\"0773333333\"}").commit();
        start(HomeActivity.class);
        assertTrue(prefs().getBoolean("userSaved", false));
        assertEquals(1, storedUser().getId());
        assertEquals("Nimal", storedUser().getName());
    }
}
