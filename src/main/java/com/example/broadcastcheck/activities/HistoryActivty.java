/*
 * Lists stored history entries: onCreate asks DbHelper for listHistory, wraps the result in a
 * HistoryItemAdapter and sets it on the list view.
 */
package com.example.broadcastcheck.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListView;

import com.example.broadcastcheck.R;
import com.example.broadcastcheck.adapter.HistoryItemAdapter;
import com.example.broadcastcheck.data.DbHelper;

public class HistoryActivty extends ActionBarActivity implements View.OnClickListener {

    public static int PHONE_NUMBER_TAG = 10001;
    /**
     * Static handle to the most recently created instance; onDestroy sets it back to null, so
     * readers must expect null once the screen is gone.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_activty);

        context = this;

        DbHelper dbHelper = new DbHelper(this);
        HistoryItemAdapter historyItemAdapter = new HistoryItemAdapter(this, dbHelper.listHistory());

        ListView historyList = (ListView) findViewById(R.id.historyListView);
        historyList.setAdapter(historyItemAdapter);
    }

    @Override
    protected void onDestroy() {
        context = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }
}
