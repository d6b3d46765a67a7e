/*
 * Drives Main under Robolectric through My Account, sign-in, sign-out and account creation,
 * against the API server that AppHost restarts with its sample data before each test. Each test
 * checks what the user sees (dialog messages, visible containers, the shown fragment) and what was
 * saved in Globals and the shared preferences. The flows that start from My Events or from an
 * event's RSVP also check which screen the back stack returns to.
 */
package com.lorlabex.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign in, sign out and a new account, and where each leads by its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A fresh server and reset static fields, so an account created in one test is not there in
     * the next.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Starts with group 1 and nobody signed in, then opens More and its My Account button, which
     * shows the sign-in form that signIn fills.
     */
    private static Main myAccount() {
        Main main = AppHost.startMain("1", null);
        AppHost.clickTab(main, R.id.btnTabMore);
        AppHost.click(main.findViewById(R.id.btnMoreMyAccount));
        return main;
    }

    /**
     * click idles the main looper and requests run at once, so the reply has been handled by the
     * time this returns.
     */
    private static void signIn(Main main, String email, String password) {
        ((EditText) main.findViewById(R.id.txtSignInUsername)).setText(email);
        ((EditText) main.findViewById(R.id.txtSignInPassword)).setText(password);
        AppHost.click(main.findViewById(R.id.btnSignIn));
    }

    /**
     * Fills every field with a fixed first and last name; the two passwords are passed separately
     * so that a mismatch can be tried.
     */
    private static void createAccount(Main main, String email, String password1, String password2) {
        ((EditText) main.findViewById(R.id.txtCreateAccountFirstName)).setText("Sam");
        ((EditText) main.findViewById(R.id.txtCreateAccountLastName)).setText("Lee");
        ((EditText) main.findViewById(R.id.txtCreateAccountEmail)).setText(email);
        ((EditText) main.findViewById(R.id.txtCreateAccountPassword1)).setText(password1);
        ((EditText) main.findViewById(R.id.txtCreateAccountPassword2)).setText(password2);
        AppHost.click(main.findViewById(R.id.btnCreateAccount));
    }

    @Test
    public void emptyFieldsAreRefusedWithTheFormsMessage() {
        Main main = myAccount();
        // An empty password alone is enough to be refused, and no user id is set.
        signIn(main, "jane@example.org", "");
        assertEquals("Please enter your email and password.", AppHost.alertMessage());
        assertNull(AppHost.globals().getSignedInUserId());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndClearsThePassword() {
        Main main = myAccount();
        // The server's refusal text reaches the dialog, the password field is emptied and nothing
        // is saved under UserID.
        signIn(main, "jane@example.org", "wrong");
        assertEquals("The email or password is incorrect.", AppHost.alertMessage());
        assertEquals("", ((EditText) main.findViewById(R.id.txtSignInPassword)).getText().toString());
        assertNull(AppHost.prefs().getString("UserID", null));
    }

    @Test
    public void signInSavesTheAccountAndSignOutClearsIt() {
        Main main = myAccount();
        // The sample account signs in as id 1 and its profile fields are written to the
        // preferences.
        signIn(main, "jane@example.org", "secret");
        assertEquals("1", AppHost.globals().getSignedInUserId());
        assertEquals("Jane Doe", AppHost.prefs().getString("FullName", null));
        assertEquals("555-0100", AppHost.prefs().getString("Phone", null));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSignInAccountContainer).getVisibility());
        // texts lists the visible, non-empty TextViews in order: the name, the email and the Sign
        // Out button's label.
        assertEquals("[Jane Doe, jane@example.org, Sign Out]",
                AppHost.texts(main.findViewById(R.id.layoutSignInAccountContainer)).toString());

        AppHost.click(main.findViewById(R.id.btnSignOut));
        // Sign-out asks first; only the dialog's positive button clears the id and the saved
        // fields and swaps the containers back.
        AppHost.click(AppHost.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(AppHost.globals().getSignedInUserId());
        assertNull(AppHost.prefs().getString("UserID", null));
        assertNull(AppHost.prefs().getString("Email", null));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSignInActionContainer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutSignInAccountContainer).getVisibility());
    }

    @Test
    public void aNewAccountIsCheckedCreatedAndSignedInThenSignsInLater() {
        Main main = AppHost.startMain("1", null);
        // While signed out, My Events offers a sign-in action that leads to the Account screen.
        AppHost.click(main.findViewById(R.id.btnAEMMyEvents));
        AppHost.click(main.findViewById(R.id.btnPreSignInAction));
        assertTrue(AppHost.shown(main) instanceof Account);
        AppHost.click(main.findViewById(R.id.btnAccountCreateAccount));

        // A mismatch is refused and the first password emptied; next, an email that differs from
        // the existing account's only in case is still taken as existing.
        createAccount(main, "sam@example.org", "pass1", "pass2");
        assertEquals("The passwords do not match.", AppHost.alertMessage());
        assertEquals("", ((EditText) main.findViewById(R.id.txtCreateAccountPassword1)).getText().toString());
        createAccount(main, "JANE@example.org", "pass", "pass");
        assertEquals("An account with this email already exists.", AppHost.alertMessage());
        createAccount(main, "sam@example.org", "pass", "pass");
        // The new account is signed in at once as id 2, and its password is not kept in the
        // preferences.
        assertEquals("2", AppHost.globals().getSignedInUserId());
        assertEquals("2", AppHost.prefs().getString("UserID", null));
        assertFalse(AppHost.prefs().contains("Password"));

        // Opened from My Events: back to the events list showing My Events, with no forms behind it
        assertTrue(AppHost.shown(main) instanceof NewsEvents);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNewsEventsContainer).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutMyEventsNoItemsAvailable).getVisibility());
        // With the forms gone from the stack, back from the list finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Later, the new account signs in; it has no phone, so the phone is "Not Available"
        AppHost.globals().signOut(main);
        // signOut only clears the saved user, so a new Main is started to reach the sign-in form
        // again.
        main = myAccount();
        signIn(main, "sam@example.org", "pass");
        assertEquals("2", AppHost.globals().getSignedInUserId());
        assertEquals("Sam Lee", AppHost.prefs().getString("FullName", null));
        assertEquals("sam@example.org", AppHost.prefs().getString("Email", null));
        assertEquals("Not Available", AppHost.prefs().getString("Phone", null));
    }

    @Test
    public void signInFromMyEventsReturnsToMyEvents() {
        Main main = AppHost.startMain("1", null);
        AppHost.click(main.findViewById(R.id.btnAEMMyEvents));
        AppHost.click(main.findViewById(R.id.btnPreSignInAction));
        AppHost.click(main.findViewById(R.id.btnAccountSignIn));
        signIn(main, "jane@example.org", "secret");
        // After sign-in the list holds the row tagged 204.
        assertTrue(AppHost.shown(main) instanceof NewsEvents);
        assertTrue(AppHost.row(main, "204") != null);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void signInFromAnRsvpOpensTheRsvpFormAndBackGoesToTheEvent() {
        Main main = AppHost.startMain("1", null);
        // The RSVP of row 201, tapped while signed out, shows the sign-in form.
        AppHost.click(AppHost.row(main, "201"));
        AppHost.click(main.findViewById(R.id.btnNewsEventsRSVP));
        signIn(main, "jane@example.org", "secret");
        // After sign-in the RSVP form opens for the event chosen from the list.
        assertTrue(AppHost.shown(main) instanceof RegisterEvent);
        assertEquals("Summer camp day", AppHost.text(main.getWindow().getDecorView(), R.id.lblRegisterEventName));
        main.onBackPressed();
        // idle lets the fragment transaction from back run before the shown screen is checked; the
        // account screens are gone, so back lands on the event's detail.
        AppHost.idle();
        assertTrue(AppHost.shown(main) instanceof NewsEventsDetail);
    }
}
