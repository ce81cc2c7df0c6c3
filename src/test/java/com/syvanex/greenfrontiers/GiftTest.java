/*
 * Registers two users and sends gifts through the send-gift form, reached from home through the
 * gift menu. It checks each toast, the card balances recorded by standIn, and both gift lists. The
 * second user registered is the sender, since the sent list names the first user as receiver. A
 * later login switches to the first user to read the receiving side.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.syvanex.greenfrontiers.util.GiftActivity;

import org.junit.Test;

public class GiftTest extends AppTest {

    private GiftActivity openSendGift() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.showGifts);
        IntermediateMyGiftActivity menu = follow(home, IntermediateMyGiftActivity.class);
        // The send option is found by its text anywhere under the toolbar's root view, not by an
        // id.
        click(menu.findViewById(R.id.toolbar).getRootView(), "Send a Gift");
        return follow(menu, GiftActivity.class);
    }

    /**
     * Fills every field with fixed receiver details and presses send. Only the amount and the
     * password vary, and those two choose which toast appears.
     */
    private static void fill(GiftActivity gift, String amount, String password) {
        type(gift, R.id.editTextReceiverPhoneNo, "0771111111");
        type(gift, R.id.editTextReceiverVehicleNo, "CAB1111");
        type(gift, R.id.editTextAmount, amount);
        type(gift, R.id.editTextMessage, "Happy charging");
        type(gift, R.id.editTextPassword, password);
        click(gift, R.id.buttonSendGift);
    }

    @Test
    public void giftsAreSentAndListedForBothSides() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        register("Kamal", "0772222222", "kamal@mail.example", "secret2");
        GiftActivity gift = openSendGift();
        // A lone dot as the amount is answered with the empty-fields toast, not a parse error.
        fill(gift, ".", "secret2");
        assertEquals("Please Fill All Fields", toast());
        fill(gift, "500", "secret2");
        assertEquals("Insufficient Balance", toast());
        fill(gift, "120", "secret1");
        assertEquals("password doesn't match", toast());
        fill(gift, "120", "secret2");
        assertEquals("Successfully sent", toast());
        // A successful send opens home. The same form object is then filled again for a second
        // send of 50 without being reopened.
        opened(gift, HomeActivity.class);
        fill(gift, "50", "secret2");
        // Both sends of 120 and 50 went through: one card ends at 130 and the other at 5170.
        assertEquals(130f, standIn.balance("GC1002"), 0.001);
        assertEquals(5170f, standIn.balance("GC1001"), 0.001);

        ListView sent = start(ReceivedGiftActivity.class).getListView();
        assertEquals("You have sent a gift to Asha", text(sent.getAdapter().getView(0, null, sent), R.id.sender_name));

        login("asha@mail.example", "secret1");
        ListView received = start(ReceivedGiftActivity.class).getListView();
        // On the receiving side both sends are listed, so the adapter has two rows.
        assertEquals(2, received.getAdapter().getCount());
        View row = received.getAdapter().getView(0, null, received);
        assertEquals("You have received a gift from Kamal(click to open)", text(row, R.id.sender_name));
        // A received row hides its amount until its status image is clicked. The click shows the
        // amount and the wish, and removes the click hint from the label.
        assertEquals(View.GONE, row.findViewById(R.id.sent_amount).getVisibility());
        row.findViewById(R.id.imageViewStatusReceived).performClick();
        assertEquals("Rs : 120.0", text(row, R.id.sent_amount));
        assertEquals(View.VISIBLE, row.findViewById(R.id.wish_comment).getVisibility());
        assertEquals("You have received a gift from Kamal", text(row, R.id.sender_name));
    }
}
