/*
 * Stand-in for a vendor's multi-SIM telephony manager, a device API that can't be had here.
 * It models a two-slot phone: getDefault(slot) gives that slot's manager (a third slot throws
 * ArrayIndexOutOfBoundsException), each slot keeps the last listener handed to it, and
 * callStateChanged plays the slot's radio, telling that listener of a call on the slot.
 */
package android.telephony;

public interface MultiSimTelephonyManager {
    void listen(PhoneStateListener phoneStateListener, int flags);

    static MultiSimTelephonyManager getDefault(int slot) {
        return Slot.SLOTS[slot];
    }

    final class Slot implements MultiSimTelephonyManager {
        static final Slot[] SLOTS = {new Slot(), new Slot()};
        private PhoneStateListener listener;

        @Override
        public void listen(PhoneStateListener phoneStateListener, int flags) {
            listener = phoneStateListener;
        }

        public void callStateChanged(int state, String incomingNumber) {
            if (listener != null) {
                listener.onCallStateChanged(state, incomingNumber);
            }
        }
    }
}
