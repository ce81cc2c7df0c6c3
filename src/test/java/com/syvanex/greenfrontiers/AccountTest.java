/*
 * Robolectric tests that drive registration, login, setting an email and password, and resetting a
 * forgotten password through the app's own screens against the local web service. Each step reads
 * back the latest toast, the stored preferences and the screen opened next. forgetDevice makes a
 * test act like a fresh install that still knows the service address, so a later login shows that
 * the server, not the device, kept the password. hash reuses the app's hashing, so the stored
 * password preference can be compared directly.
 */
package com.syvanex.greenfrontiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syvanex.greenfrontiers.model.Station;

import org.junit.Test;

public class AccountTest extends AppTest {

    /**
     * Uses the app's own hashing, so expected and stored values agree whatever the algorithm is.
     */
    private static String hash(String password) {
        return VerifyPhoneNumberActivity.hashPassword(password);
    }

    /** A new device: nothing stored but the web service address. */
    private void forgetDevice() {
        String wsUrl = prefs().getString("wsURL", null);
        // wsURL is put back after the clear, or later requests would have no service address;
        // commit writes synchronously, so the next screen sees the cleared preferences at once.
        prefs().edit().clear().putString("wsURL", wsUrl).commit();
    }

    private LoginActivity openLogin(Station station) {
        Intent intent = new Intent(app, LoginActivity.class);
        if (station != null) {
            // With a station extra, a successful login forwards that station to
            // RemoteStartActivity, as the second test checks.
            intent.putExtra("selectedStation", station);
        }
        return start(intent);
    }

    @Test
    public void registrationChecksItsFieldsThenRegisters() {
        VerifyPhoneNumberActivity screen = start(VerifyPhoneNumberActivity.class);
        click(screen, R.id.buttonRegister);
        // An empty form is rejected before any field-specific check runs.
        assertEquals("Please Fill All Fields", toast());
        type(screen, R.id.editTextName, "Asha");
        type(screen, R.id.editTextPhoneNo, "0771111111");
        type(screen, R.id.editTextVehicleNo, "CAB 111");
        // The vehicle number field drops the space as it is typed, so "CAB 111" reads back as
        // "CAB111".
        assertEquals("CAB111", text(screen, R.id.editTextVehicleNo));
        type(screen, R.id.editTextEmail, "asha@");
        type(screen, R.id.editTextPassword, "secret1");
        click(screen, R.id.buttonRegister);
        // "asha@" has no domain, so the email check fails even though every field is filled.
        assertEquals("Please Enter valid email address", toast());

        type(screen, R.id.editTextEmail, "asha@mail.example");
        type(screen, R.id.editTextPassword, "");
        click(screen, R.id.buttonRegister);
        assertEquals("Please Fill All Fields", toast());
        // No user is stored while validation keeps failing.
        assertNull(prefs().getString("jsonUser", null));

        type(screen, R.id.editTextPassword, "secret1");
        click(screen, R.id.buttonRegister);
        assertEquals("Registered Successfully", toast());
        opened(screen, HomeActivity.class);
        // The first user registered with a fresh service gets id 1.
        assertEquals(1, storedUser().getId());
        assertTrue(prefs().getString("jsonUser", "").contains("\"vehicleNo\":\"CAB111\""));
        assertTrue(prefs().getBoolean("isSetPassword", false));
        assertEquals(hash("secret1"), prefs().getString("password", null));

        VerifyPhoneNumberActivity again = start(VerifyPhoneNumberActivity.class);
        // Skip on the registration screen goes straight to home.
        click(again, R.id.buttonSkip);
        opened(again, HomeActivity.class);
    }

    @Test
    public void loginStoresTheUserAndGoesOnToRemoteStart() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        // With the device forgotten, the user and password asserted below can only have come from
        // this login.
        forgetDevice();
        Station station = new Station();
        station.setId(1);
        LoginActivity login = openLogin(station);
        type(login, R.id.editTextEmail, "asha@mail.example");
        type(login, R.id.editTextPassword, "wrong");
        // Login is clicked by its shown text or description, searched from the window's root view
        // rather than by id.
        click(login.findViewById(R.id.toolbar).getRootView(), "Login");
        assertEquals("Invalid email or password", toast());

        type(login, R.id.editTextPassword, "secret1");
        click(login.findViewById(R.id.toolbar).getRootView(), "Login");
        Intent next = opened(login, RemoteStartActivity.class);
        assertEquals(1, ((Station) next.getSerializableExtra("selectedStation")).getId());
        assertEquals("asha@mail.example", storedUser().getUsername());
        assertTrue(prefs().getBoolean("isSetPassword", false));
        assertEquals(hash("secret1"), prefs().getString("password", null));

        // Without a station the same screen links to password recovery and to setting an email and
        // password; opened() drops earlier starts, so each check sees only its own click.
        LoginActivity plain = openLogin(null);
        click(plain.findViewById(R.id.toolbar).getRootView(), "Forgot password?");
        opened(plain, ForgetPasswordActivity.class);
        click(plain.findViewById(R.id.toolbar).getRootView(), "Set email and password");
        opened(plain, SetEmailPasswordActivity.class);
    }

    /** A user the start registered again from the device, with no password yet. */
    private void userWithoutPassword(String name, String phoneNo) {
        // The stored user JSON holds only a name and phone, with no id, email or password; the
        // values are concatenated unescaped, so they must contain no quotes.
        prefs().edit().putString("jsonUser", "{\"name\":\"" + name + "\",\"phoneNo\":\"" + phoneNo + "\"}").commit();
        start(HomeActivity.class);
    }

    @Test
    public void setEmailAndPasswordSignsTheUserUp() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        userWithoutPassword("Kamal", "0772222222");
        SetEmailPasswordActivity screen = start(SetEmailPasswordActivity.class);
        type(screen, R.id.editTextEmail, "asha@mail.example");
        type(screen, R.id.editTextPassword, "secret2");
        click(screen, R.id.buttonSubmit);
        // The email already belongs to Asha, so the sign-up is refused.
        assertEquals("Email Already Exist", toast());

        type(screen, R.id.editTextEmail, "kamal@mail.example");
        click(screen, R.id.buttonSubmit);
        assertEquals("Submitted Successfully", toast());
        opened(screen, HomeActivity.class);
        assertTrue(prefs().getBoolean("isSetPassword", false));
        assertEquals(hash("secret2"), prefs().getString("password", null));

        click(screen, R.id.buttonSubmit);
        // A second submit for a user who already has a password is refused and sends the user to
        // login.
        assertEquals("Already registered. please login", toast());
        opened(screen, LoginActivity.class);

        // the web service keeps the same password that login and remote start send
        forgetDevice();
        opened(login("kamal@mail.example", "secret2"), HomeActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedPin() {
        register("Asha", "0771111111", "asha@mail.example", "secret1");
        forgetDevice();
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        type(forget, R.id.editTextEmail, "nobody@mail.example");
        click(forget, R.id.buttonSendPIN);
        // An email the service does not know gets no PIN.
        assertEquals("Invalid Email!You registered with different email", toast());
        type(forget, R.id.editTextEmail, "asha@mail.example");
        click(forget, R.id.buttonSendPIN);
        assertEquals("Successfully PIN send to your Email", toast());

        VerifyPINNumberActivity verify = follow(forget, VerifyPINNumberActivity.class);
        // sentCode(1) is the code mailed to user 1; appending a digit gives a PIN that cannot
        // match it.
        type(verify, R.id.verifyPINNUmber, standIn.sentCode(1) + "9");
        click(verify, R.id.buttonVerify);
        assertEquals("Please Enter Valid PIN", toast());
        type(verify, R.id.verifyPINNUmber, standIn.sentCode(1));
        click(verify, R.id.buttonVerify);

        SetNewPasswordActivity reset = follow(verify, SetNewPasswordActivity.class);
        type(reset, R.id.newPassword, "newSecret");
        type(reset, R.id.reTypeNewPassword, "newSecrets");
        click(reset, R.id.buttonSubmit);
        // The retyped password differs by one letter, so the reset is refused.
        assertEquals("Your passwords dose not match", toast());
        type(reset, R.id.reTypeNewPassword, "newSecret");
        click(reset, R.id.buttonSubmit);
        assertEquals("Successfully Reset your password", toast());
        opened(reset, HomeActivity.class);
        // After the reset both the email and the new password's hash are stored on the device.
        assertEquals("asha@mail.example", prefs().getString("email", null));
        assertEquals(hash("newSecret"), prefs().getString("password", null));

        forgetDevice();
        opened(login("asha@mail.example", "newSecret"), HomeActivity.class);
        // The test expects the mailed code to be used up once the password has been reset.
        assertNull(standIn.sentCode(1));
    }
}
