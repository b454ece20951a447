/*
 * Checks the home screen end to end. A stored username becomes ViewActivity.email, and the profile
 * from the portal fills the name and phone views. The switch writes "on" at once, and the save
 * button stores the message. Each of the three buttons starts its matching screen.
 */
package com.example.broadcastcheck;

import static com.example.broadcastcheck.PortalStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import com.example.broadcastcheck.activities.AccountInfo;
import com.example.broadcastcheck.activities.Event_configActivity;
import com.example.broadcastcheck.activities.HistoryActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

    @Test
    public void homeShowsProfileAndWritesFlagAndMessage() throws Exception {
        PortalStandIn.start();
        Application application = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = application.getSharedPreferences("callBlockFlag", 0);
        // Must be stored before the activity is built, because onCreate reads it only once.
        preferences.edit().putString("username", "ravi@example.com").commit();

        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class).setup().get();
        assertEquals("ravi@example.com", ViewActivity.email);
        // The profile reply lands later on the main looper, so the name is awaited.
        waitFor(() -> "Ravi".equals(activity.nameTV.getText().toString()));
        assertEquals("+919800000002", activity.phoneTV.getText().toString());

        // No flag is stored in this test, so the switch starts unchecked, and one click checks it
        // and writes "on".
        activity.flagSwitch.performClick();
        assertEquals("on", preferences.getString("flag", ""));
        activity.customMsgET.setText("In a meeting, will call back");
        activity.findViewById(R.id.saveMsgBtn).performClick();
        assertEquals("In a meeting, will call back", preferences.getString("customMsg", ""));

        // The two arrays are paired by index: button i must start screen i.
        int[] buttons = {R.id.eventConfigBtn, R.id.historyBtn, R.id.accountInfoBtn};
        Class<?>[] screens = {Event_configActivity.class, HistoryActivty.class, AccountInfo.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
