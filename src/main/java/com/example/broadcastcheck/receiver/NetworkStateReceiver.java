/*
 * Pushes locally stored calls to a remote endpoint whenever the device reports a connected
 * network. onReceive stores the context and calls syncCalls, which reads undelivered call rows
 * from DbHelper and the message and username from shared preferences into fields. For each row it
 * sets incomingNumber and starts an asynchronous POST in sendCaller. When a reply arrives,
 * onCallerSent checks its text and, if it qualifies, updateDB marks that number in the database.
 */
package com.example.broadcastcheck.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.example.broadcastcheck.data.DbHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NetworkStateReceiver  extends BroadcastReceiver {

    Context context;
    String username;
    //variables for sendCaller

    public String httpAddress = "https://demo.example/android/missedcall/sms.php";
    String incomingNumber;
    String message;


    private static final String TAG = "NetworkStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Assumes the broadcast carries extras; only a CONNECTED state triggers a sync, so
        // connecting, disconnecting and missing info are all just logged.
        NetworkInfo info = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
        if(info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            Log.d(TAG, "onReceive: Network connected");
            syncCalls();
        } else {
            Log.d(TAG, "onReceive: Network disconnected");
        }
    }

    private void syncCalls() {
        DbHelper dbHelper = new DbHelper(context);
        Cursor cursor = dbHelper.listUndeliveredCalls();
        if(cursor.getCount()<0) {
            Log.d(TAG, "syncCalls: All calls synched");
            return;
        }

        // Missing preference keys fall back to empty strings, which are still sent with every
        // post.
        SharedPreferences sharedPreferences = context.getSharedPreferences("callBlockFlag", Context.MODE_PRIVATE);
        message = sharedPreferences.getString("customMsg", "");
        username = sharedPreferences.getString("username", "");

        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
        // runs.
        cursor.moveToFirst();
        // All posts are started here before any reply; each one keeps the number it was sent for.
        while (!cursor.isAfterLast()) {
            // sendCaller takes the number only from this field, so it must be set before each
            // call.
            this.incomingNumber = cursor.getString(cursor.getColumnIndexOrThrow(DbHelper.COLUMN_PHONE_NUMBER));
            sendCaller();
            cursor.moveToNext();
        }
        // Closing here is possible because the reply handlers never touch the cursor.
        cursor.close();
    }

    /**
     * Marks the number that the reply was for.
     */
    private void updateDB(String incomingNumber) {
        DbHelper dbHelper = new DbHelper(context);
        dbHelper.updateHistoryByPhoneNumber(incomingNumber, true);
    }

    private void sendCaller() {
        // The anonymous handler needs a final local, and by the time a reply arrives the loop will
        // have moved the field on to a later row.
        final String incomingNumber = this.incomingNumber;
        // Timestamp in the device's local time and default locale, with milliseconds.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("date", date);
        params.put("mobile", incomingNumber);
        params.put("message", message);
        params.put("username", username);

        client.post(context, httpAddress, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ByteArrayInputStream is = new ByteArrayInputStream(responseBody);

                BufferedReader reader = null;
                try {
                    // The reader is given an 8-character buffer; readLine still returns whole
                    // lines of any length.
                    reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                StringBuilder theStringBuilder = new StringBuilder();

                String line = null;
                try {
                    // Every line gets a trailing newline, so a body of "inserted" becomes
                    // "inserted\n" before the check.
                    while ((line = reader.readLine()) != null) {
                        theStringBuilder.append(line + "\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String result = theStringBuilder.toString();
                onCallerSent(result, incomingNumber);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed post leaves the row unmarked in the database.
                Log.d(TAG, "onFailure: sending failed"+incomingNumber);
            }
        });
    }

    protected void onCallerSent(String result, String incomingNumber) {
        // Any reply containing "inserted" anywhere counts as delivered; any other reply leaves the
        // row unchanged.
        if(result.contains("inserted")) {
            updateDB(incomingNumber);
            Log.d(TAG, "onCallerSent: caller sent !" + incomingNumber);
        }

    }
}
