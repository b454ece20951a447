/*
 * Robolectric tests of Event_configActivity with no portal involved. A saved SIM 1 event must
 * reappear when a new screen opens, read back from DbHelper's single event row. Incomplete input
 * must be refused with nothing written. The contact-exclusion switch must store "1" in the
 * preferences and stay checked on reopening.
 */
package com.example.broadcastcheck.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.example.broadcastcheck.data.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Event_configActivityTest {

    private Event_configActivity open() {
        // Each call builds a new activity, so a second call shows only what was saved.
        return Robolectric.buildActivity(Event_configActivity.class).setup().get();
    }

    @Test
    public void savedEventIsShownWhenReopened() {
        Event_configActivity activity = open();
        activity.eventNameSim1.setText("Meeting");
        activity.simOnePhoneNumber.setText("+919800000001");
        activity.sim1Switch.setChecked(true);
        activity.saveBtn.performClick();
        // The screen closes after a successful save.
        assertTrue(activity.isFinishing());

        Event_configActivity reopened = open();
        // The reopened screen shows what it read back from the SIM 1 table.
        assertEquals("Meeting", reopened.eventNameSim1.getText().toString());
        assertEquals("+919800000001", reopened.simOnePhoneNumber.getText().toString());
        assertTrue(reopened.sim1Switch.isChecked());
    }

    @Test
    public void emptyFieldsAreRefused() {
        Event_configActivity activity = open();
        activity.eventNameSim1.setText("Meeting");
        activity.saveBtn.performClick();
        // The test expects errors on both fields and expects the screen to stay open.
        assertNotNull(activity.eventNameSim1.getError());
        assertNotNull(activity.simOnePhoneNumber.getError());
        assertFalse(activity.isFinishing());
        try (Cursor saved = new DbHelper(RuntimeEnvironment.getApplication()).getEventSimOne()) {
            // Zero rows in the SIM 1 table means nothing was written.
            assertEquals(0, saved.getCount());
        }
    }

    @Test
    public void contactSwitchSetsExclusion() {
        Event_configActivity activity = open();
        activity.phoneContactExclusionSwitch.setChecked(true);
        // The switch writes its value to the preferences as soon as it changes, with no save
        // button.
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("callBlockFlag", 0)
                .getString("phoneContactExclude", ""));
        assertEquals("Incoming calls from your phone contact excluded",
                ShadowToast.getTextOfLatestToast());
        // A new screen reads the stored "1" back and shows the switch checked.
        assertTrue(open().phoneContactExclusionSwitch.isChecked());
    }
}
