/*
 * Robolectric tests of how call and connectivity broadcasts drive call blocking, SMS sending and
 * the history. ring plays an incoming ringing call, and history reads the outcome back through
 * DbHelper. PortalStandIn.log shows the requests and SMS that the separately running portal
 * process received. setUp starts that process, marks the account as subscribed, clears
 * CallReceiver's static state and writes the preferences. waitFor then idles the main looper until
 * replies land.
 */
package com.example.broadcastcheck;

import static com.example.broadcastcheck.PortalStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.MultiSimTelephonyManager;
import android.telephony.TelephonyManager;

import com.example.broadcastcheck.data.DbHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CallReceiversTest {
    /**
     * Serves both as the stored username and as the subscribed account, so it appears in the
     * portal's "SMS from" log lines.
     */
    private static final String ACCOUNT = "asha@example.com";
    private Application application;

    @Before
    public void setUp() throws Exception {
        // Returns at once when something already listens on port 443, so repeated setUps reuse one
        // process.
        PortalStandIn.start();
        // writeString overwrites the subscriptions file, so only this account is subscribed
        // afterwards.
        PortalStandIn.subscribe(ACCOUNT);
        application = RuntimeEnvironment.getApplication();
        // a new process: no call has come yet
        CallReceiver.phoneListener = null;
        // Both fields are static and would otherwise keep an earlier test's values;
        // nothingHappensWithBlockingOff asserts that phoneListener is null.
        CallReceiver.context = null;
        // Blocking is on, the account is signed in, and the message below is what each SMS should
        // carry.
        application.getSharedPreferences("callBlockFlag", 0).edit()
                .putString("username", ACCOUNT)
                .putString("flag", "on")
                .putString("customMsg", "Busy now, will call back")
                .commit();
    }

    private void ring(String number) {
        TelephonyManager telephony = application.getSystemService(TelephonyManager.class);
        // The shadow's call state is set to match the broadcast, so code that asks
        // TelephonyManager sees the same ringing number.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        application.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Idling runs the receivers on the main looper before ring returns; without it, an empty
        // history could be read before any handling.
        shadowOf(application.getMainLooper()).idle();
    }

    /** number to sent state, from the history */
    private Map<String, Boolean> history() {
        Map<String, Boolean> calls = new HashMap<>();
        try (Cursor cursor = new DbHelper(application).listHistory()) {
            while (cursor.moveToNext()) {
                calls.put(cursor.getString(cursor.getColumnIndex(DbHelper.COLUMN_PHONE_NUMBER)),
                        cursor.getInt(cursor.getColumnIndex(DbHelper.COLUMN_SENT)) == 1);
            }
        }
        return calls;
    }

    @Test
    public void blockedCallIsRecordedAndAnswered() throws Exception {
        // The log only grows, so reading from this mark checks just this test's requests.
        int mark = PortalStandIn.log().length();
        ring("+919811110001");
        // This waits until the call's history row shows it as sent; a missing row yields null and
        // keeps waiting.
        waitFor(() -> Boolean.TRUE.equals(history().get("+919811110001")));
        assertTrue(PortalStandIn.log().contains(
                "SMS from " + ACCOUNT + " to +919811110001: Busy now, will call back"));
        assertTrue(PortalStandIn.log().substring(mark).contains("https /admin/api/send_sms"));
    }

    @Test
    public void nothingHappensWithBlockingOff() {
        application.getSharedPreferences("callBlockFlag", 0).edit().putString("flag", "off").commit();
        ring("+919811110002");
        assertTrue(history().isEmpty());
        // With blocking off, no phone listener is set up.
        assertNull(CallReceiver.phoneListener);
    }

    /** The phone's contacts, the device's part. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns a cursor with the caller's projection. Only the number ending in 0003 yields a
         * row, so every other number is unknown. addRow needs as many values as the projection has
         * columns, so the row fits only a three-column request.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("+919811110003")) {
                cursor.addRow(new Object[] {1, "+919811110003", "Friend"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection,
                String[] selectionArgs) { return 0; }
    }

    @Test
    public void phoneContactIsLetThroughWhenExcluded() throws Exception {
        // Registers the provider under the contacts authority, so contact lookups reach the class
        // above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        application.getSharedPreferences("callBlockFlag", 0).edit()
                .putString("phoneContactExclude", "1").commit();
        ring("+919811110003");
        ring("+919811110004");
        // The wait covers only the second call; the checks on the first assume its handling has
        // also finished by then.
        waitFor(() -> Boolean.TRUE.equals(history().get("+919811110004")));
        // assertFalse unboxes the value, so the contact's call must be recorded, and recorded as
        // not sent.
        assertFalse(history().get("+919811110003"));
        assertFalse(PortalStandIn.log().contains("to +919811110003"));
    }

    @Test
    public void resendMarksEachUnsentCall() throws Exception {
        DbHelper dbHelper = new DbHelper(application);
        // Two unsent rows are written directly, without any ringing.
        dbHelper.insertHistory("+919811110005", false);
        dbHelper.insertHistory("+919811110006", false);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected));
        // Waits until no history row is left unsent.
        waitFor(() -> !history().containsValue(false));
        // A count of 2 means the resend added no row for another number.
        assertEquals(2, history().size());
        assertTrue(PortalStandIn.log().contains("SMS from " + ACCOUNT + " to +919811110006"));
    }

    @Test
    public void ringOnSlotReachesThatSlotsListener() {
        // Blocking is turned off so that the ring records nothing and sends no SMS.
        application.getSharedPreferences("callBlockFlag", 0).edit().putString("flag", "off").commit();
        ring("+919811110007");
        ((MultiSimTelephonyManager.Slot) MultiSimTelephonyManager.getDefault(1))
                .callStateChanged(TelephonyManager.CALL_STATE_RINGING, "+919811110007");
        // MultiSimListener writes its slot number into CallReceiver.simId when told a call is
        // ringing.
        assertEquals("1", CallReceiver.simId);
    }
}
