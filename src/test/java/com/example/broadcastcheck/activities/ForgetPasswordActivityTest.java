/*
 * Robolectric tests of ForgetPasswordActivity against the portal process. submit fills the email
 * field and clicks the submit button. A known email leads to a dialog whose OK button closes the
 * screen, and the portal logs the reset mail. An unknown email gets a toast, and a malformed one
 * is stopped at the field before any request.
 */
package com.example.broadcastcheck.activities;

import static com.example.broadcastcheck.PortalStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.example.broadcastcheck.PortalStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private ForgetPasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        PortalStandIn.start();
        activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
    }

    private void submit(String email) {
        activity.emailView.setText(email);
        activity.submitBtn.performClick();
    }

    @Test
    public void knownEmailGetsResetLinkAndOkCloses() throws Exception {
        // The log only grows, so the request check reads only what was written after this mark.
        int mark = PortalStandIn.log().length();
        submit("asha@example.com");
        // The dialog appears only once the portal's reply has been handled.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen closes only after OK is pressed.
        waitFor(activity::isFinishing);
        assertTrue(PortalStandIn.log().contains("password reset link sent to asha@example.com"));
        // Only requests logged since the mark count, so the account API request must come from
        // this submit.
        assertTrue(PortalStandIn.log().substring(mark).contains("https /admin/api/accountapi"));
    }

    @Test
    public void unknownEmailIsNotRegistered() throws Exception {
        submit("nobody@example.com");
        waitFor(() -> "Email not registered with server".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void badEmailShowsFieldError() {
        // Checked with no wait, because the malformed address is rejected before any request is
        // made.
        submit("not-an-email");
        assertNotNull(activity.emailView.getError());
        assertNull(ShadowDialog.getLatestDialog());
        // No dialog and no toast shows that nothing else reacted to the submit.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
