/*
 * Robolectric tests of AccountInfo against the portal process. open stores the username and then
 * builds the screen, whose views reflect the portal's reply. The reply may say not subscribed,
 * list a subscription, or fail when the process is down. The last test follows the activate and
 * top-up buttons into the payment screen and reads the address its WebView loaded.
 */
package com.example.broadcastcheck.activities;

import static com.example.broadcastcheck.PortalStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.example.broadcastcheck.PortalStandIn;
import com.example.broadcastcheck.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    @Before
    public void setUp() throws Exception {
        // Also restarts the process after unreachablePortalShowsNotConnected has stopped it,
        // because nothing then listens on the port.
        PortalStandIn.start();
    }

    private AccountInfo open(String email) {
        // Written before the build, because the screen reads the username when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("callBlockFlag", 0).edit()
                .putString("username", email).commit();
        return Robolectric.buildActivity(AccountInfo.class).setup().get();
    }

    @Test
    public void unpaidAccountIsNotSubscribed() throws Exception {
        // No shown test subscribes this account.
        AccountInfo activity = open("ravi@example.com");
        waitFor(() -> activity.notSubscripedView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void paidAccountShowsItsFigures() throws Exception {
        // Makes this account the only subscribed one, with a pack of 50 SMS.
        PortalStandIn.subscribe("meera@example.com");
        AccountInfo activity = open("meera@example.com");
        waitFor(() -> "50".equals(activity.smsRemainingView.getText().toString()));
        assertEquals("meera@example.com", activity.emailView.getText().toString());
        assertEquals("2099-12-31", activity.expirationView.getText().toString());
        // Nothing has been used yet, so 50 remain and 0 are consumed.
        assertEquals("0", activity.smsConsumeView.getText().toString());
        assertEquals(View.GONE, activity.notSubscripedView.getVisibility());
    }

    @Test
    public void unreachablePortalShowsNotConnected() throws Exception {
        // stop waits for the process to exit, so the port is already closed when the screen makes
        // its request.
        PortalStandIn.stop();
        AccountInfo activity = open("ravi@example.com");
        waitFor(() -> activity.notConnectedView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.accountInfoContainer.getVisibility());
    }

    private String pageShownAfterClicking(int button, Class<? extends PaymentActivity> screen) {
        AccountInfo activity = open("ravi@example.com");
        activity.findViewById(button).performClick();
        // This is the intent the click started, and it is checked to name the expected screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the screen with that intent hands it the same extras the click produced.
        PaymentActivity page = Robolectric.buildActivity(screen, next).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.paymentWebView)).getLastLoadedUrl();
    }

    @Test
    public void activateAndTopUpShowTheirPages() {
        // PaymentActivity loads whatever "paymentUrl" the intent carries, so this address must
        // come from the activate button's intent.
        assertEquals("http://payment.example/activate",
                pageShownAfterClicking(R.id.activate_button, PaymentActivity.class));
        assertEquals("http://payment.example/topup",
                pageShownAfterClicking(R.id.topup_button, SMSTopup.class));
    }
}
