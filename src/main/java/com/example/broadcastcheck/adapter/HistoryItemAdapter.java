/*
 * Fills one history_item row per cursor row. newView inflates the row layout, and bindView sets
 * the caller's number and a sent or not-sent label from the sent column. A cursor from
 * DbHelper.listHistory has the "_id" column that CursorAdapter requires.
 */
package com.example.broadcastcheck.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.example.broadcastcheck.R;
import com.example.broadcastcheck.data.DbHelper;

/**
 * One row a recorded call: the caller's number and whether the SMS to it went out.
 */
public class HistoryItemAdapter extends CursorAdapter {

    public HistoryItemAdapter(Context context, Cursor cursor) {
        // Flags 0 means the adapter neither requeries automatically nor registers a content
        // observer.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the adapter returns the view and the list attaches it.
        return LayoutInflater.from(context).inflate(R.layout.history_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView numberView = (TextView) view.findViewById(R.id.historyNumber);
        TextView statusView = (TextView) view.findViewById(R.id.historyStatus);
        numberView.setText(cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COLUMN_PHONE_NUMBER)));
        // Only the value 1 reads as sent; insertHistory and updateHistoryByPhoneNumber write only
        // 1 or 0.
        boolean sent = cursor.getInt(cursor.getColumnIndexOrThrow(DbHelper.COLUMN_SENT)) == 1;
        statusView.setText(sent ? "SMS sent" : "SMS not sent");
    }
}
