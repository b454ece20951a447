package com.example.broadcastcheck.dualsim;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.example.broadcastcheck.CallReceiver;

/**
 * Listens to the calls of one SIM slot; a call ringing on it makes that slot the SIM that
 * CallStateListener names as the sender.
 */
public class MultiSimListener extends PhoneStateListener {
    private final int simSlot;

    public MultiSimListener(int simSlot) {
        this.simSlot = simSlot;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            CallReceiver.simId = String.valueOf(simSlot);
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
