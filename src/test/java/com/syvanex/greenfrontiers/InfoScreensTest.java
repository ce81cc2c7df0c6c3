/*
 * Opens the About, Announcements and Solar screens from the home drawer and checks what each shows
 * and where its links lead. It also drives the vehicle menu's charging-info option while the
 * current user changes. That gate goes from no user, to a user without a card, to a user who holds
 * a card.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;

import java.util.ArrayList;

public class InfoScreensTest extends AppTest {

    @Test
    public void aboutAnnouncementsAndSolarShowTheirContent() {
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.drawer), "About Us");
        AboutUsActivity about = follow(home, AboutUsActivity.class);
        ArrayList<View> aboutText = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches a case-insensitive substring of the shown text, so exactly
        // one view must carry the phrase.
        about.getWindow().getDecorView().findViewsWithText(aboutText, "find charging stations", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, aboutText.size());
        ((NavigationView) about.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.list, 0);
        opened(about, StationListActivity.class);

        click(home.findViewById(R.id.drawer), "Announcements");
        AnnouncementsActivity news = follow(home, AnnouncementsActivity.class);
        // The announcements screen's first content child is a WebView, and its shadow records the
        // last URL it loaded.
        WebView page = (WebView) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.vendor.example/portal/announcement/", shadowOf(page).getLastLoadedUrl());

        click(home.findViewById(R.id.drawer), "Solar");
        SolarActivity solar = follow(home, SolarActivity.class);
        // The Solar screen is checked only by its toolbar title.
        assertEquals("Solar", ((android.support.v7.widget.Toolbar) solar.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void myVehicleMenuOpensChargingInfoBehindTheCardCheck() {
        IntermediateMyVehicleActivity menu = start(IntermediateMyVehicleActivity.class);
        // With nobody registered, the option leads to phone verification.
        click(menu.findViewById(R.id.toolbar).getRootView(), "Car Charging Info");
        opened(menu, VerifyPhoneNumberActivity.class);

        register("Nimal", "0773333333", "nimal@mail.example", "secret3");
        click(menu.findViewById(R.id.toolbar).getRootView(), "Car Charging Info");
        assertEquals("Need to purchase green card ", toast());
        // For a user with no card, the screen toasts and sends the user back home instead of to
        // charging info.
        opened(menu, HomeActivity.class);

        register("Asha", "0771111111", "asha@mail.example", "secret1");
        click(menu.findViewById(R.id.toolbar).getRootView(), "Car Charging Info");
        // Once the card holder has registered, both the charging-info option and the
        // service-details option open their own screens.
        opened(menu, CarChargingInfoActivity.class);
        click(menu.findViewById(R.id.toolbar).getRootView(), "My Car Service Details");
        opened(menu, MyCarServiceDetailsActivity.class);
    }
}
