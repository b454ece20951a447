/*
 * Handles phone-state broadcasts by working out which SIM slot a call came in on and loading each
 * slot's event name and enabled flag from the database. It acts only on a ringing state, and only
 * while the "flag" preference in "callBlockFlag" contains "on". On dual-SIM devices it registers a
 * new CallStateListener for an enabled slot and ends the call at once through reflection.
 * Otherwise it registers one listener, only if none exists yet, and leaves ending the call to that
 * listener. The context and slot id go into static fields that the listeners read later.
 */
package com.example.broadcastcheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.broadcastcheck.data.DbHelper;
import com.example.broadcastcheck.utils.Environment;

import java.lang.reflect.Method;

public class CallReceiver extends BroadcastReceiver {
    private static final String TAG = "CallReceiver";

    static CallStateListener phoneListener;
    private String eventName1, phoneNumber1, eventName2, phoneNumber2;
    private boolean isSim1Enabled, isSim2Enabled, incomingCallFromSIM1, incomingCallFromSIM2;

    /**
     * Static so listeners can reach a Context; it holds whichever context the latest broadcast
     * brought.
     */
    public static Context context;
    /**
     * Slot of the latest broadcast as a string; CallStateListener sends it to the server as
     * sender_mobile.
     */
    public static String simId="-1";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;

        Bundle bundle = intent.getExtras();
        // Slot extras are tried in a fixed order until one is not -1. Example: no "simSlot" but
        // "com.android.phone.extra.slot" = 1 gives "1", so incomingCallFromSIM2 becomes true.
        simId= String.valueOf(intent.getIntExtra("simSlot", -1));

        if(simId.equals("-1")){
            simId= String.valueOf(intent.getIntExtra("com.android.phone.extra.slot", -1));

        }
        if(simId.equals("-1")){
            simId= String.valueOf(bundle.getInt("simId",-1));

        }
        if(simId.equals("-1")){
           // This last fallback has no -1 default, so when no extra is present getInt yields 0 and
           // the call counts as SIM 1.
           simId= String.valueOf(bundle.getInt("subscription"));

        }


        if (simId==null) {
            simId = "-1";
        }


        Log.d(TAG, "onReceive: Simd id"+simId);
        incomingCallFromSIM1 = simId.equals("0");
        incomingCallFromSIM2 = simId.equals("1");

        // Must run before the branches below, which read the event names and enabled flags it
        // fills.
        getData();
        SharedPreferences preferences = context.getSharedPreferences("callBlockFlag", Context.MODE_PRIVATE);
        String flag = preferences.getString("flag", "off");
        // Uses contains rather than equals, so any stored value with "on" in it enables blocking.
        if(flag.contains("on")){
            if(intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                if(Environment.isSupportDualSimAPI()) {
                    if(isSim1Enabled && incomingCallFromSIM1){
                        phoneListener = new CallStateListener(eventName1);
                        TelephonyManager telephony = (TelephonyManager)
                                context.getSystemService(Context.TELEPHONY_SERVICE);
                        // Each ringing broadcast on this path replaces the static phoneListener
                        // and registers the new instance.
                        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                        killCall(context); //kill call N incoming number

                    }else if(isSim2Enabled && incomingCallFromSIM2){
                        phoneListener = new CallStateListener(eventName2);
                        TelephonyManager telephony = (TelephonyManager)
                                context.getSystemService(Context.TELEPHONY_SERVICE);
                        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                        killCall(context); //kill call N incoming number

                    }
                }else {
                    // This path registers once per process; later broadcasts reuse the listener,
                    // whose ringing handler decides whether to end the call.
                    if (phoneListener == null) {
                        phoneListener = new CallStateListener(eventName1);
                        TelephonyManager telephony = (TelephonyManager)
                                context.getSystemService(Context.TELEPHONY_SERVICE);

                        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }

                }
            }
        }
    }

    /**
     * With several rows the loop keeps the last row's values, and with none the fields keep what
     * they held. The SIM 2 query runs only on dual-SIM devices.
     */
    private void getData() {
        DbHelper dbHelper = new DbHelper(context);
        Cursor cursor = dbHelper.getEventSimOne();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            eventName1 = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_EVENT_SIM_1));
            phoneNumber1 = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_PHONE_NUMBER_SIM_1));
            // A slot counts as enabled only when the column holds exactly "1".
            isSim1Enabled = "1".equals(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_SIM_ENABLED)));
            cursor.moveToNext();
        }
        cursor.close();
        if(Environment.isSupportDualSimAPI()) {
            cursor = dbHelper.getEventSimTwo();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                eventName2 = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_EVENT_SIM_2));
                phoneNumber2 = cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_PHONE_NUMBER_SIM_2));
                isSim2Enabled = "1".equals(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_SIM_ENABLED)));
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Calls the hidden getITelephony and then endCall by reflection. Returns true if both succeed;
     * on any exception it logs and returns false.
     */
    public boolean killCall(Context context) {
        try {

            // Get the boring old TelephonyManager.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Get the getITelephony() method
            Class<?> classTelephony = Class.forName(telephonyManager.getClass().getName());
            // getDeclaredMethod searches only the exact runtime class, not its superclasses.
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

}
