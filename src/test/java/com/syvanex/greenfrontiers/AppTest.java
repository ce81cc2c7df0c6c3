package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvanex.greenfrontiers.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.webservice.WebServiceStandIn;

/**
 * Runs each test against a fresh web service stand-in on a free port, which the app reaches
 * through its wsURL setting (and the version file through the proxy port). AsyncTask work runs
 * inline, so one idle() delivers its result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected WebServiceStandIn standIn;
    protected Application app;

    @Before
    public void startStandIn() throws Exception {
        standIn = WebServiceStandIn.start(0);
        System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs().edit().putString("wsURL", "http://127.0.0.1:" + standIn.port()).commit();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Creates and shows the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        forgetStartedScreens();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the activity opened last, checked to be the expected one, then shown. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = opened(from, expected);
        return start(intent);
    }

    /** The screen opened last, checked to be the expected one; screens opened before it are dropped. */
    protected static Intent opened(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        forgetStartedScreens();
        assertEquals(expected.getName(), intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Robolectric keeps every screen started, by any activity, until taken. */
    protected static void forgetStartedScreens() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the view showing this text (or described by it). */
    protected static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (text.equals(view.getContentDescription())
                    || view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    protected User storedUser() {
        return new Gson().fromJson(prefs().getString("jsonUser", null), User.class);
    }

    /** Logs in through the app's own login screen, which then opens the home screen. */
    protected LoginActivity login(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, password);
        click(login.findViewById(R.id.toolbar).getRootView(), "Login");
        return login;
    }

    /** Registers through the app's own registration screen; the user then stays stored. */
    protected User register(String name, String phoneNo, String email, String password) {
        VerifyPhoneNumberActivity screen = start(VerifyPhoneNumberActivity.class);
        type(screen, R.id.editTextName, name);
        type(screen, R.id.editTextPhoneNo, phoneNo);
        type(screen, R.id.editTextVehicleNo, "CAB" + phoneNo.substring(6));
        type(screen, R.id.editTextEmail, email);
        type(screen, R.id.editTextPassword, password);
        click(screen, R.id.buttonRegister);
        return storedUser();
    }
}
