/*
 * Robolectric tests of LoginActivity against the running portal process. signIn fills both fields
 * and clicks the login button. Replies arrive on the main looper, so asynchronous outcomes are
 * checked through waitFor. The outcomes checked are the stored username, the next started
 * activity, toasts and the spinner.
 */
package com.example.broadcastcheck;

import static com.example.broadcastcheck.PortalStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.example.broadcastcheck.activities.ForgetPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;
    private Application application;

    @Before
    public void setUp() throws Exception {
        PortalStandIn.start();
        application = RuntimeEnvironment.getApplication();
        // setup() runs the lifecycle through resume, so the views and the click handler exist.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String username, String password) {
        activity.usernameET.setText(username);
        activity.passwordET.setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void rightPasswordStoresUsernameAndOpensHome() throws Exception {
        // The log only grows, so the check below reads only from this mark onward.
        int mark = PortalStandIn.log().length();
        signIn("asha@example.com", "asha-pass-1");
        // The activity finishes only after the portal's reply has been handled.
        waitFor(() -> activity.isFinishing());
        assertEquals("asha@example.com",
                application.getSharedPreferences("callBlockFlag", 0).getString("username", ""));
        // getNextStartedActivity returns the intent the activity started, here the home screen.
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PortalStandIn.log().substring(mark).contains("https /android/missedcallnew/loginapi.php"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        signIn("asha@example.com", "wrong");
        waitFor(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(application).getNextStartedActivity());
        // A null default shows that no username was written at all, not even "".
        assertNull(application.getSharedPreferences("callBlockFlag", 0).getString("username", null));
    }

    @Test
    public void replyNeitherZeroNorOneFails() throws Exception {
        // Points the request at a page whose reply is neither "0" nor "1".
        activity.httpLoginAddress = "https://demo.example/android/missedcallnew/none.php";
        signIn("asha@example.com", "asha-pass-1");
        waitFor(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        // The spinner must be hidden again after the failure.
        assertEquals(View.GONE, activity.spinner.getVisibility());
    }

    @Test
    public void emptyFieldsAskForInput() {
        // The toast is checked with no wait, because empty fields are rejected before any request.
        signIn("", "");
        assertEquals("please enter username or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordOpensReset() {
        activity.findViewById(R.id.forgotPasswordBtn).performClick();
        Intent next = shadowOf(application).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
    }
}
