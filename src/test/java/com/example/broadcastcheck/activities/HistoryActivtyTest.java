/*
 * Checks that the history screen lists each stored call with its sent state, newest first. It
 * writes two records through DbHelper before the activity starts, then reads rows straight from
 * the list's adapter.
 */
package com.example.broadcastcheck.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.broadcastcheck.R;
import com.example.broadcastcheck.data.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivtyTest {

    /**
     * Reads the text of one child of a row. If the id is missing from the row, getText throws a
     * NullPointerException.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachCallWithItsSentState() {
        DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        dbHelper.insertHistory("+919811110010", false);
        dbHelper.insertHistory("+919811110011", false);
        // Only the later number is marked sent, so the two rows must show different statuses.
        dbHelper.updateHistoryByPhoneNumber("+919811110011", true);

        HistoryActivty activity = Robolectric.buildActivity(HistoryActivty.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.historyListView);
        assertEquals(2, list.getCount());
        // Passing a null convertView makes the adapter build a fresh row. Position 0 is expected
        // to hold the later insert.
        View newest = list.getAdapter().getView(0, null, list);
        View oldest = list.getAdapter().getView(1, null, list);
        assertEquals("+919811110011", text(newest, R.id.historyNumber));
        assertEquals("SMS sent", text(newest, R.id.historyStatus));
        assertEquals("+919811110010", text(oldest, R.id.historyNumber));
        assertEquals("SMS not sent", text(oldest, R.id.historyStatus));
    }
}
