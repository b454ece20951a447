/*
 * While the "flag" preference contains "on", handles each ringing call that has a number. It
 * records the number in the history table as not yet messaged and posts it, with the stored custom
 * message, to the SMS web service, labelling the sender "Sim 1". Unlike CallStateListener, its
 * ringing handler neither checks contacts nor ends the call. A reply with result "1" marks the
 * history row as sent. Preferences and the database are reached through CallReceiver.context,
 * which must already be set.
 */
package com.example.broadcastcheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.broadcastcheck.data.DbHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

class CallStateListenerForSIM1 extends PhoneStateListener {
    public String eventName;
    private static final String TAG = "Call State Listener";
    private String incomingNumber, username, message;

    /**
     * A null event name is stored as "Unknown".
     */
    public CallStateListenerForSIM1(String eventName) {
        if(eventName==null){
            this.eventName = "Unknown";
        } else {
            this.eventName = eventName;
        }

    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Stored for the asynchronous reply, which uses whatever number the field holds when it
        // arrives.
        this.incomingNumber = incomingNumber;
        SharedPreferences preferences = CallReceiver.context.getSharedPreferences("callBlockFlag", Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
        message = preferences.getString("customMsg","");
        String flag = preferences.getString("flag", "off");
        if (flag.contains("on")) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // With a null number nothing is recorded or sent, but the super call below
                    // still runs.
                    if (incomingNumber != null) {
                        writeDB();
                        sendCaller();
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Ends the current call through the hidden getITelephony and endCall methods found by
     * reflection. If any step throws, it logs and returns false.
     */
    public boolean killCall(Context context) {
        try {

            // Get the boring old TelephonyManager.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Get the getITelephony() method
            Class<?> classTelephony = Class.forName(telephonyManager.getClass().getName());
            Method methodGetITelephony = classTelephony.getDeclaredMethod("getITelephony");

            // Ignore that the method is supposed to be private
            methodGetITelephony.setAccessible(true);

            // Invoke getITelephony() to get the ITelephony interface
            Object telephonyInterface = methodGetITelephony.invoke(telephonyManager);

            // Get the endCall method from ITelephony
            Class<?> telephonyInterfaceClass =  Class.forName(telephonyInterface.getClass().getName());
            Method methodEndCall = telephonyInterfaceClass.getDeclaredMethod("endCall");

            // Invoke endCall()
            methodEndCall.invoke(telephonyInterface);

        } catch (Exception ex) { // Many things can go wrong with reflection calls
            Log.d("","PhoneStateReceiver **" + ex.toString());
            return false;
        }
        return true;
    }

    private void writeDB(){
        DbHelper dbHelper = new DbHelper(CallReceiver.context);
        dbHelper.insertHistory(incomingNumber, false);
    }

    private void updateDB(){
        DbHelper dbHelper = new DbHelper(CallReceiver.context);
        dbHelper.updateHistoryByPhoneNumber(incomingNumber, true);
    }

    private void sendCaller() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("receiver_mobile", incomingNumber);
        params.put("message", message);
        params.put("email",username);
        // A fixed label here, where CallStateListener sends CallReceiver.simId.
        params.put("sender_mobile", "Sim 1");
        client.post("https://sms-portal.example/admin/api/send_sms", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only "1" under "result" calls onCallerSent; a missing key throws
                    // JSONException, which is printed and swallowed.
                    switch(response.getString("result")){
                        case "1":
                            onCallerSent();
                            break;
                    }
                } catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Nothing is retried on failure, so the row stays marked as not sent.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Runs from the reply callback and sets the history flag for the current number to true.
     */
    protected void onCallerSent() {
        updateDB();
        Log.d(TAG, "onCallerSent: caller sent !"+ incomingNumber);
    }
}
