/*
 * Drives the account screens against the stub server: logging in, resetting a password with a
 * mailed code, and loading and editing the profile. Each test begins on the home screen, and the
 * profile menu item leads to login when no session is stored. Screens are chained through the
 * intents the app itself starts, and the shared preference session is read directly to check what
 * each step left behind.
 */
package com.cybeto.dynamichealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;

import com.cybeto.dynamichealthcare.frgt_pass.ForgotPasswordActivity;
import com.cybeto.dynamichealthcare.frgt_pass.SetPasswordActivity;
import com.cybeto.dynamichealthcare.util.MySharedPreference;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

    /**
     * With no session stored, the profile menu item starts the login screen, so this returns that
     * screen as built from the app's own intent.
     */
    static LoginActivity loginFromHome() {
        MainActivity home = start(MainActivity.class, new Intent());
        shadowOf(home).clickMenuItem(R.id.myProfile);
        return follow(LoginActivity.class);
    }

    @Test
    public void loginKeepsTheProfileInTheSessionAndAWrongPasswordShowsTheServersMessage() {
        LoginActivity login = loginFromHome();
        // Tapping with both fields empty must set an error on each field, checked before any
        // request is sent.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Email is required!", error(login, R.id.loginId));
        assertEquals("Password is required!", error(login, R.id.loginPassword));

        type(login, R.id.loginId, EMAIL);
        type(login, R.id.loginPassword, "wrong");
        login.findViewById(R.id.loginButton).performClick();
        // With a registered email and a wrong password, the server's refusal text reaches the user
        // as a toast, which arrives only after Volley's response, hence the wait.
        waitFor(() -> "Invalid email or password".equals(toast()));

        logIn(login, EMAIL, PASSWORD);
        MySharedPreference session = new MySharedPreference(login);
        assertTrue(session.isLoggedIn());
        // Joins the session fields with spaces so one assertion covers them all: user id "1", the
        // three name parts, pincode "560001", address "12 MG Road" and the login source "custom",
        // all filled from the login response.
        assertEquals("1 Asha K Rao 560001 12 MG Road custom", session.getUserId() + " " + session.getFirstName() + " "
                + session.getMidName() + " " + session.getLastName() + " " + session.getPincode() + " "
                + session.getAddress() + " " + session.loginThrough());
        // The session must hold an empty password after a successful login.
        assertEquals("", session.getPassword());
    }

    @Test
    public void theMailedCodeSetsANewPasswordThatLoginThenTakes() throws IOException {
        LoginActivity login = loginFromHome();
        login.findViewById(R.id.forgotPassword).performClick();
        ForgotPasswordActivity forgot = follow(ForgotPasswordActivity.class);
        forgot.findViewById(R.id.frgtPass).performClick();
        assertEquals("Email is required!", error(forgot, R.id.emailId));
        type(forgot, R.id.emailId, "nobody@example.com");
        forgot.findViewById(R.id.frgtPass).performClick();
        // An unregistered address gets the server's refusal as a toast and stays on this screen.
        waitFor(() -> "This email is not registered".equals(toast()));
        // With every connection refused, Volley's timeout error is toasted, and afterwards the
        // progress dialog must no longer be showing.
        offline(() -> {
            forgot.findViewById(R.id.frgtPass).performClick();
            waitFor(() -> "Network TimeoutError".equals(toast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(forgot, R.id.emailId, "ravi@example.com");
        forgot.findViewById(R.id.frgtPass).performClick();
        SetPasswordActivity set = follow(SetPasswordActivity.class);
        // Each line of this file is read as an address followed by a code, separated by a space;
        // the last line belongs to the request just made, so mail[1] is the code sent to that
        // address.
        List<String> mails = Files.readAllLines(Paths.get("target/stub/outbox.txt"));
        String[] mail = mails.get(mails.size() - 1).split(" ");
        assertEquals("ravi@example.com", mail[0]);

        type(set, R.id.code, "wrong");
        type(set, R.id.newPassword, "fresh1");
        set.findViewById(R.id.chngPass).performClick();
        // Only the new password is filled, so the mismatch error appears on the new password
        // field.
        assertEquals("Password does not match!", error(set, R.id.newPassword));
        type(set, R.id.confPassword, "fresh1");
        set.findViewById(R.id.chngPass).performClick();
        // A wrong code still makes the app start the login screen, with "Invalid Code" as its
        // toast; started consumes that start so it cannot be mistaken for the next one.
        started(LoginActivity.class);
        assertEquals("Invalid Code", toast());

        type(set, R.id.code, mail[1]);
        set.findViewById(R.id.chngPass).performClick();
        LoginActivity again = follow(LoginActivity.class);
        assertEquals("Password Changed", toast());
        logIn(again, "ravi@example.com", "fresh1");

        // Rebuilds the set-password screen from the same intent, backs out of it and destroys it.
        // The looper then runs 131 seconds ahead, and the queue of started activities must stay
        // empty, so nothing the screen scheduled may start a screen once it is gone.
        ActivityController<SetPasswordActivity> left = Robolectric.buildActivity(SetPasswordActivity.class, set.getIntent()).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(131));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void myProfileLoadsTheUserRefusesAWrongMobileAndSavesAnEdit() {
        MainActivity home = start(MainActivity.class, new Intent());
        // The session holds only the user id, email, first name and login source; the profile
        // screen must fetch the phone numbers and city from the server by that id.
        new MySharedPreference(home).createLoginSession("1", EMAIL, "Asha", "custom");
        shadowOf(home).clickMenuItem(R.id.myProfile);
        MyProfile profile = follow(MyProfile.class);
        waitFor(() -> text(profile, R.id.userEmail).equals(EMAIL));
        assertEquals("Asha 080 2345678 9876543210", text(profile, R.id.firstName) + " " + text(profile, R.id.stdCode)
                + " " + text(profile, R.id.telNo) + " " + text(profile, R.id.contactNumber));

        // A five-digit mobile and an empty address must each get an error, and no update is sent.
        type(profile, R.id.contactNumber, "98765");
        type(profile, R.id.txtAddress, "");
        profile.findViewById(R.id.update).performClick();
        assertEquals("Mobile Number is required!", error(profile, R.id.contactNumber));
        assertEquals("Address is required!", error(profile, R.id.txtAddress));

        type(profile, R.id.contactNumber, "9876543210");
        type(profile, R.id.txtAddress, "12 MG Road");
        type(profile, R.id.userCity, "Mysuru");
        profile.findViewById(R.id.update).performClick();
        // A valid update leads back to home with a toast; reopening the profile then reloads from
        // the server, so the new city shows only if the server kept it.
        started(MainActivity.class);
        assertEquals("Profile Updated", toast());
        MyProfile reloaded = start(MyProfile.class, new Intent());
        waitFor(() -> text(reloaded, R.id.userCity).equals("Mysuru"));
        // Volley starts four network dispatcher threads per request queue by default, so a count
        // above four means more than one queue is running.
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() <= 4);

        // An id the server does not know makes the profile load fail with a toast.
        new MySharedPreference(home).createLoginSession("99", "x@example.com", "X", "custom");
        start(MyProfile.class, new Intent());
        waitFor(() -> "Something Wrong".equals(toast()));
    }
}
