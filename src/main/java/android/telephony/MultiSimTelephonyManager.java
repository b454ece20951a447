package android.telephony;

public interface MultiSimTelephonyManager {
    void listen(PhoneStateListener phoneStateListener, int flags);
}
