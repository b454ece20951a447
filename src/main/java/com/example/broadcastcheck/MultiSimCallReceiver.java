/*
 * Registers one MultiSimListener for each of slots 0 and 1, reaching the manager class through
 * reflection and calling its static getDefault(int). The static listeners array keeps each slot's
 * listener across broadcasts, so each slot is registered once per process. If the class or method
 * is missing, the exception is caught and nothing is registered.
 */
package com.example.broadcastcheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.MultiSimTelephonyManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.example.broadcastcheck.dualsim.MultiSimListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MultiSimCallReceiver extends BroadcastReceiver {
    private static final MultiSimListener[] listeners = new MultiSimListener[2];

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int whichSim = intent.getIntExtra("simSlot", -1);
        if(whichSim==-1){
            whichSim = intent.getIntExtra("com.android.phone.extra.slot", -1);
        }

        try {
            Class<?> tm = Class.forName( "android.telephony.MultiSimTelephonyManager" );
            // getDefault is static, so it is invoked below with a null target.
            Method method_getDefault = tm.getDeclaredMethod("getDefault", int.class);
            method_getDefault.setAccessible(true);


            for (int i = 0; i < 2; i++ ) {

                try {
                    MultiSimTelephonyManager mtm = (MultiSimTelephonyManager) method_getDefault.invoke(null, i);
                    if (listeners[i] == null) {
                        listeners[i] = new MultiSimListener(i);
                        mtm.listen(listeners[i], PhoneStateListener.LISTEN_CALL_STATE);
                    }
                } catch (java.lang.ArrayIndexOutOfBoundsException e){
                    return;
                }

            }
        } catch ( ClassNotFoundException |
                NoSuchMethodException |
                IllegalAccessException |
                InvocationTargetException |
                ClassCastException e) {
            // No multi-SIM telephony manager on this device
        }
    }
}
