/*
 * A runner rather than a check: start drives the whole run and prints its findings, print walks
 * the view tree recursively and badge formats the two counters. Nothing is asserted, so the run
 * only fails if something throws.
 */
package com.syvanex.greenfrontiers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.webservice.WebServiceStandIn;

/**
 * The app's host: with the web service stand-in on port 8080, Robolectric launches the launcher
 * activity, lets its start-up requests finish and prints what the home screen shows. Run it with
 * mvn -B test -Dtest=AppHost (the proxy setting for the version file is in the pom's argLine).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        WebServiceStandIn standIn = WebServiceStandIn.start(8080);
        try {
            // Runnable::run makes AsyncTask background work run at once on the calling thread, so
            // the single idle below also delivers the results of the start-up requests.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The toast line is printed only when a toast was shown at all.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("---- home screen ----");
            print(home.getWindow().getDecorView());
            System.out.println("announcements badge: " + badge(home.textViewAnnouncements));
            System.out.println("gifts badge: " + badge(home.textViewGifts));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing is printed, because getLatestDialog can also
            // return one that has already been dismissed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("---- dialog ----");
                print(dialog.getWindow().getDecorView());
            }
        } finally {
            // Stopping in finally frees port 8080 even when start-up throws, so the next run can
            // bind it again.
            standIn.stop();
        }
    }

    private static String badge(TextView badge) {
        // A badge that is not visible prints as "hidden" instead of whatever text it still holds.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "hidden";
    }

    private static void print(View view) {
        // Invisible views and the whole navigation drawer subtree are skipped, so only what the
        // home screen itself shows gets listed.
        if (view.getVisibility() != View.VISIBLE || view instanceof NavigationView) {
            return;
        }
        // Empty texts are skipped; any other text prints after the view's simple class name, for
        // example "TextView: Home".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in layout order, depth first, so the printout follows the view
            // hierarchy.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
