/*
 * Drives the share screen through a logged-out start, a click on the login button, and then a
 * second start while logged in. After each pass it reads the shared text from the newest log line
 * tagged ShareDialog.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class FBShareTest extends AppTest {

    private FBShareGFActivity share() {
        Intent intent = new Intent(app, FBShareGFActivity.class);
        intent.putExtra("status", "on my way");
        intent.putExtra("location", "Kandy Lake Side");
        return start(intent);
    }

    private static String shared() {
        // Reads the newest ShareDialog log entry. It throws if nothing has been logged, so call it
        // only after a share has happened.
        return ShadowLog.getLogsForTag("ShareDialog").get(ShadowLog.getLogsForTag("ShareDialog").size() - 1).msg;
    }

    @Test
    public void logsInThenSharesTheStatus() {
        // Clearing the token makes the first start wait for the login button instead of sharing at
        // once; the empty log check confirms this.
        AccessToken.setCurrentAccessToken(null);
        FBShareGFActivity screen = share();
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").isEmpty());
        click(screen, R.id.login_button);
        assertTrue(screen.isFinishing());
        assertEquals("Share: I am with Example Motors now at Kandy Lake Side | on my way.... | http://www.company.example", shared());

        // The login from the first pass is still in place, so a fresh start shares and finishes
        // straight away, with a different link at the end of the text.
        assertTrue(share().isFinishing());
        assertEquals("Share: I am with Example Motors now at Kandy Lake Side | on my way.... | https://www.facebook.com/ExampleCompany/", shared());
    }
}
