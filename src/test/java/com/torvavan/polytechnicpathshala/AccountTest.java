/*
 * Drives the Account tab end to end under Robolectric against the HTTP server that Backend.start
 * launches, covering registration, login, logout, password change and profile update. Each test
 * builds MainActivity and switches to the Account tab. It reaches the other account screens by
 * tapping their buttons and then building the activity from the intent the previous screen
 * started, through QuizPathTest.next. A success is read from the "LoginData" shared preferences
 * and from the texts the tab shows. A refusal is read from the alert dialog that QuizPathTest.ok
 * waits for and dismisses. Each test registers its own user, so tests do not depend on one
 * another's server state.
 */
package com.torvavan.polytechnicpathshala;

import static com.torvavan.polytechnicpathshala.Backend.tap;
import static com.torvavan.polytechnicpathshala.Backend.texts;
import static com.torvavan.polytechnicpathshala.Backend.waitUntil;
import static com.torvavan.polytechnicpathshala.QuizPathTest.next;
import static com.torvavan.polytechnicpathshala.QuizPathTest.ok;
import static com.torvavan.polytechnicpathshala.QuizPathTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.torvavan.polytechnicpathshala.ui.notifications.ChangePassword;
import com.torvavan.polytechnicpathshala.ui.notifications.UpdateUserProfile;
import com.torvavan.polytechnicpathshala.ui.notifications.UserResister;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J11-J14: the Account tab's login, logout, registration, password change and profile update. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The nanoTime suffix gives each test instance its own address, since JUnit makes one instance
     * per test method. The server behind Backend.start stays up for the whole JVM and keeps
     * registered users. A fixed address would therefore be refused as already registered from the
     * second registering test on.
     */
    private final String email = "user" + System.nanoTime() + "@example.com";
    /**
     * Kept so tests can cycle pause and resume on MainActivity before reading the tab's texts,
     * after another screen has stored new login data.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built, so the "backend" system property is already set
        // when MainActivity sends its first requests.
        Backend.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // tap waits until "Account" is shown before clicking, so every test starts with the
        // Account tab's views on screen.
        tap(screen(main), "Account");
    }

    /**
     * The three attempts build on each other: an empty form, then mismatched passwords, then a
     * valid form. Each fill call overwrites all six fields, so no value from the previous attempt
     * carries over.
     */
    @Test
    public void registerChecksTheFormThenStoresTheUserAndTheTabShowsIt() throws Exception {
        UserResister resister = openResister();
        tap(screen(resister), "Register");
        ok("Please Fill all the Fields...");
        fill(resister, "Asha", "Rao", email, "98765", "secret1", "secret2");
        tap(screen(resister), "Register");
        ok("Your Password is not Matching...");
        fill(resister, "Asha", "Rao", email, "98765", "secret1", "secret1");
        tap(screen(resister), "Register");
        // Registration finishes asynchronously. The screen finishing shows that the server
        // answered and the screen closed itself.
        waitUntil(resister::isFinishing);

        assertEquals(email, loginData().getString("email", ""));
        // Pause and resume let the tab show the data just stored before its texts are compared.
        controller.pause().resume();
        assertTrue(texts(screen(main)).containsAll(Arrays.asList("Name: Asha Rao", "Email: " + email, "Contact: 98765")));
    }

    @Test
    public void registeringATakenEmailShowsTheServersMessageAndClearsTheForm() throws Exception {
        // register leaves the user logged in, so the logout below is needed to bring back the
        // login form and its register link.
        register("Asha", "secret1");
        tap(screen(main), "Logout");
        UserResister resister = openResister();
        fill(resister, "Ravi", "Kumar", email, "12345", "other", "other");
        tap(screen(resister), "Register");
        ok("This Email is already registered...");
        // After the server refuses the email, the form is cleared, as the email field shows, and
        // the screen stays open instead of finishing.
        assertEquals("", text(resister, R.id.emailsEditText));
        assertFalse(resister.isFinishing());
    }

    @Test
    public void loginChecksThePasswordAndLogoutShowsTheForm() throws Exception {
        register("Asha", "secret1");
        tap(screen(main), "Logout");
        // Logout shows the login form and leaves no stored email. The empty default makes a
        // removed key and an empty value look alike here.
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_layout).getVisibility());
        assertEquals("", loginData().getString("email", ""));

        tap(screen(main), "Login");
        // Tapping Login with both fields empty brings up this validation alert.
        ok("Enter a Valid Email or Password");
        login("wrong");
        // ok returns every text of the dismissed dialog, so its title can be checked along with
        // the message.
        assertTrue(ok("Email or Password is wrong...").contains("Login Error..."));
        login("secret1");
        // The login reply arrives asynchronously, so the test waits for the tab to show the name
        // before checking the other lines.
        waitUntil(() -> texts(screen(main)).contains("Name: Asha Rao"));
        assertTrue(texts(screen(main)).containsAll(Arrays.asList("Email: " + email, "Contact: 98765")));
        assertEquals(email, loginData().getString("email", ""));
    }

    @Test
    public void changePasswordNeedsTheOldOneAndThenOnlyTheNewOneLogsIn() throws Exception {
        register("Asha", "secret1");
        tap(screen(main), "Change Password");
        ChangePassword change = next(main, ChangePassword.class);
        // With all three fields empty, the form is refused before the old password is checked.
        tap(screen(change), "Change Password");
        ok("Please Fill all the Fields...");
        passwords(change, "wrong", "secret2", "secret2");
        tap(screen(change), "Change Password");
        ok("Old Password is wrong...");
        // A wrong old password clears the old-password field and keeps the screen open, so the
        // next passwords call starts from a cleared field.
        assertEquals("", text(change, R.id.old_pass));
        passwords(change, "secret1", "secret2", "secret2");
        tap(screen(change), "Change Password");
        waitUntil(change::isFinishing);

        // After logging out, the old password must be refused and only the new one accepted. This
        // shows the change reached the server, not just local state.
        tap(screen(main), "Logout");
        login("secret1");
        ok("Email or Password is wrong...");
        login("secret2");
        waitUntil(() -> texts(screen(main)).contains("Name: Asha Rao"));
    }

    @Test
    public void updateProfileStartsFromLoginDataAndStoresTheChange() throws Exception {
        register("Asha", "secret1");
        tap(screen(main), "Update Profile");
        UpdateUserProfile update = next(main, UpdateUserProfile.class);
        // The form opens pre-filled with the names and contact that register used, which come from
        // the stored login data.
        assertEquals(Arrays.asList("Asha", "Rao", "98765"), Arrays.asList(text(update, R.id.update_fname),
                text(update, R.id.update_lname), text(update, R.id.update_contact)));
        // Blanking one field is enough to trigger the fill-all-fields check.
        type(update, R.id.update_fname, "");
        tap(screen(update), "Update Profile");
        ok("Please Fill all the Fields...");
        type(update, R.id.update_fname, "Meera");
        type(update, R.id.update_contact, "55555");
        tap(screen(update), "Update Profile");
        waitUntil(update::isFinishing);

        // Only the first name is read back from the preferences. The changed contact is checked on
        // the tab below.
        assertEquals("Meera", loginData().getString("fname", ""));
        controller.pause().resume();
        assertTrue(texts(screen(main)).containsAll(Arrays.asList("Name: Meera Rao", "Contact: 55555")));
    }

    @Test
    public void failedRequestsAreToldOnEachAccountScreenAndAfterLeavingTheTab() throws Exception {
        // Backend.at points the app at this dead address only around each tap. Every screen
        // therefore opens normally, and only the request behind its button fails. failureShown
        // clears the toasts after each check, so a later check cannot match an earlier error
        // toast.
        String unreachable = Backend.unreachable();
        register("Asha", "secret1");
        tap(screen(main), "Change Password");
        ChangePassword change = next(main, ChangePassword.class);
        passwords(change, "secret1", "secret2", "secret2");
        Backend.at(unreachable, () -> {
            tap(screen(change), "Change Password");
            Backend.failureShown();
        });
        tap(screen(main), "Update Profile");
        UpdateUserProfile update = next(main, UpdateUserProfile.class);
        Backend.at(unreachable, () -> {
            tap(screen(update), "Update Profile");
            Backend.failureShown();
        });
        tap(screen(main), "Logout");
        UserResister resister = openResister();
        fill(resister, "Ravi", "Kumar", "new" + email, "12345", "other", "other");
        Backend.at(unreachable, () -> {
            tap(screen(resister), "Register");
            Backend.failureShown();
        });

        // The login fields are filled while the real server is still set. Only the click below
        // runs against the dead address.
        type(main, R.id.emailEditText, email);
        type(main, R.id.passwordEditText, "secret1");
        Backend.at(unreachable, () -> {
            main.findViewById(R.id.btn_login).performClick();
            // The activity is paused, stopped and destroyed before the check. The error toast must
            // still appear after the screen is gone, which is the "after leaving the tab" case.
            controller.pause().stop().destroy();
            Backend.failureShown();
        });
    }

    /**
     * Needs the login form to be visible, because tap only finds views that are shown.
     */
    private UserResister openResister() throws Exception {
        tap(screen(main), "New user? Register here");
        return next(main, UserResister.class);
    }

    /** Registers through the app's screen, which leaves the user logged in on the tab. */
    private void register(String fname, String password) throws Exception {
        // The last name "Rao" and contact "98765" are fixed here, and the name and contact
        // assertions in the tests depend on them.
        UserResister resister = openResister();
        fill(resister, fname, "Rao", email, "98765", password, password);
        tap(screen(resister), "Register");
        waitUntil(resister::isFinishing);
        // Pause and resume make the tab show the newly logged-in user before the caller taps its
        // buttons.
        controller.pause().resume();
    }

    /**
     * Fills the login form on the tab with this test's email and taps Login. The caller checks the
     * outcome.
     */
    private void login(String password) throws Exception {
        type(main, R.id.emailEditText, email);
        type(main, R.id.passwordEditText, password);
        tap(screen(main), "Login");
    }

    /**
     * Sets all six registration fields in form order, so each call fully replaces the values of
     * any previous attempt.
     */
    private static void fill(UserResister resister, String fname, String lname, String email, String contact,
                             String password, String confirm) {
        type(resister, R.id.fnameEditText, fname);
        type(resister, R.id.lnameEditText, lname);
        type(resister, R.id.emailsEditText, email);
        type(resister, R.id.contactEditText, contact);
        type(resister, R.id.passEditText, password);
        type(resister, R.id.conpassEditText, confirm);
    }

    /**
     * Fills the old, new and confirmation fields of the change-password screen.
     */
    private static void passwords(ChangePassword change, String old, String fresh, String confirm) {
        type(change, R.id.old_pass, old);
        type(change, R.id.new_pass, fresh);
        type(change, R.id.conf_pass, confirm);
    }

    /**
     * Sets the text directly without key events. A view under this id that is not an EditText
     * fails the cast.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads an EditText's current text, for example to check that a field was cleared after a
     * refusal.
     */
    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Read through MainActivity's context, under the same file name and private mode the
     * assertions above rely on for the stored login state.
     */
    private SharedPreferences loginData() {
        return main.getSharedPreferences("LoginData", Context.MODE_PRIVATE);
    }
}
