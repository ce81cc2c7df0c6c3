/*
 * Tests the gift card flow, reached from the drawer's gift item, and the top-up records list. A
 * card number is checked by the service, a code is then mailed to the user, and entering that code
 * sets the emailVerified preference. Once that flag is set, the same drawer item goes straight to
 * GiftActivity. The second test adds a fund transfer by calling the service directly, then reads
 * the resulting card events from the list's rows.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.widget.ListView;

import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.util.GiftActivity;

import org.junit.Test;

public class CardTest extends AppTest {

    private CardNoEntActivity openCardEntry() {
        AboutUsActivity about = start(AboutUsActivity.class);
        ((NavigationView) about.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.gift, 0);
        idle();
        return follow(about, CardNoEntActivity.class);
    }

    @Test
    public void cardNumberAndEmailCodeVerifyTheEmail() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        CardNoEntActivity card = openCardEntry();
        type(card, R.id.editTextSenderCardNo, "GC1002");
        click(card, R.id.buttonSubmitCardNo);
        // A card number the service rejects shows a failure toast and returns home; opened() also
        // clears that start, so the retry's start is seen on its own.
        assertEquals("Registration Failed", toast());
        opened(card, HomeActivity.class);

        type(card, R.id.editTextSenderCardNo, "GC1001");
        click(card, R.id.buttonSubmitCardNo);
        assertEquals("Successfully sent", toast());
        EmailCodeActivity code = follow(card, EmailCodeActivity.class);
        assertTrue(text(code, R.id.textView1EmailMessage).endsWith("asha@mail.example"));
        // A leading "x" makes the code wrong while keeping the real code inside it.
        type(code, R.id.editTextEmailCode, "x" + standIn.sentCode(1));
        click(code, R.id.buttonSubmitEmailCode);
        assertEquals("Registration Failed", toast());
        type(code, R.id.editTextEmailCode, standIn.sentCode(1));
        click(code, R.id.buttonSubmitEmailCode);
        opened(code, GiftActivity.class);
        // A correct code marks the email as verified on the device.
        assertTrue(prefs().getBoolean("emailVerified", false));

        AboutUsActivity about = start(AboutUsActivity.class);
        ((NavigationView) about.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.gift, 0);
        // With emailVerified set, the same drawer item skips card entry and opens GiftActivity.
        opened(about, GiftActivity.class);
    }

    @Test
    public void topupRecordsListTheCardsEvents() {
        register("Kamal", "0772222222", "kamal@mail.example", "secret2");
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        // Kamal registers first (id 1) and Asha second (id 2), so this transfer of 250 goes from
        // user 2 to Kamal's phone and vehicle.
        HttpManager.postData(prefs().getString("wsURL", null) + "/card/fundTransfer",
                "{\"userId\":2,\"phoneNo\":\"0772222222\",\"vehicleNo\":\"CAB2222\",\"amount\":250,\"message\":\"hi\"}");
        HomeActivity home = start(HomeActivity.class);
        // The drawer entry is clicked by its text, searched from the drawer view.
        click(home.findViewById(R.id.drawer), "Top-up Records");
        ListView list = follow(home, TopupRecordsListActivity.class).getListView();
        // Three events are listed in order: the card issue, a top-up of 2000.0 and the gift sent
        // to Kamal.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("card issued", text(list.getAdapter().getView(0, null, list), R.id.topupStatus));
        assertEquals("Station : Colombo City Centre", text(list.getAdapter().getView(0, null, list), R.id.station));
        assertEquals("Amount : 2000.0", text(list.getAdapter().getView(1, null, list), R.id.amount));
        assertEquals("card topup", text(list.getAdapter().getView(1, null, list), R.id.topupStatus));
        assertEquals("gift sent", text(list.getAdapter().getView(2, null, list), R.id.topupStatus));
        assertEquals("To : Kamal", text(list.getAdapter().getView(2, null, list), R.id.station));
        // The received gift is kept in the jsonReceivedGift preference with index 2.
        assertTrue(prefs().getString("jsonReceivedGift", "").contains("\"index\":2"));
    }
}
