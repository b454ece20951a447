/*
 * Home screen of the app. On creation it reads the username into the static email field and shows
 * the blocking switch and the saved SMS text from the "callBlockFlag" preferences. It then asks
 * ProfileManager for the account profile and fills the name and phone views when onProfileReceived
 * is called back. A switch change is written at once, but the message is written only when
 * saveMessage runs. The remaining click handlers each start one other screen.
 */
package com.example.broadcastcheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.broadcastcheck.activities.AccountInfo;
import com.example.broadcastcheck.activities.Event_configActivity;
import com.example.broadcastcheck.activities.HistoryActivty;
import com.example.broadcastcheck.models.Profile;
import com.example.broadcastcheck.profile.ProfileManager;

/**
 * Implementing the listener lets onCreate pass this activity to setOnProfileReceivedListener.
 */
public class ViewActivity extends Activity implements ProfileManager.ProfileReceivedListener {

    /**
     * Static, so other classes can read it without a reference to the activity. Each onCreate sets
     * it again, to "" when no username is stored.
     */
    public static String email;

    public TextView nameTV, phoneTV;
    public Switch flagSwitch;
    public EditText customMsgET;
    /**
     * This is the same "callBlockFlag" file in which the sign-in stores the username and the call
     * handling reads the flag and message.
     */
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity);
        // This must be assigned before the reads below and before the switch listener can fire.
        sharedpreferences = getSharedPreferences("callBlockFlag", Context.MODE_PRIVATE);
        email = sharedpreferences.getString("username", "");
        nameTV = (TextView) findViewById(R.id.nameTV);
        phoneTV = (TextView) findViewById(R.id.phoneTV);
        flagSwitch = (Switch) findViewById(R.id.flagSwitch);
        customMsgET = (EditText) findViewById(R.id.customMsgET);

        // The flag is kept as the text "on" or "off", and a missing or other value leaves the
        // switch unchecked. The state is set before the listener is attached, so restoring it does
        // not write it back.
        flagSwitch.setChecked(sharedpreferences.getString("flag", "off").equals("on"));
        flagSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("flag", isChecked ? "on" : "off");
                // commit writes synchronously, so a read right after the toggle already sees the
                // new value.
                editor.commit();
            }
        });
        // This only shows the stored text; edits in the field are kept only when saveMessage runs.
        customMsgET.setText(sharedpreferences.getString("customMsg", ""));

        ProfileManager profileManager = new ProfileManager();
        // The listener is set before requestProfile so that the reply has a receiver.
        profileManager.setOnProfileReceivedListener(this);
        profileManager.requestProfile();
    }

    /**
     * Called back by ProfileManager; it overwrites both views with the profile's values.
     */
    @Override
    public void onProfileReceived(Profile profile) {
        nameTV.setText(profile.getName());
        phoneTV.setText(profile.getPhoneNumber());
    }

    /**
     * Takes a View so that a layout click attribute can call it.
     */
    public void saveMessage(View v) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The text is trimmed before storing: "  Busy  " is saved as "Busy", and a blank field
        // saves "".
        editor.putString("customMsg", customMsgET.getText().toString().trim());
        editor.commit();
        Toast.makeText(getApplicationContext(), "SMS text saved", Toast.LENGTH_SHORT).show();
    }

    public void openEventConfig(View v) {
        startActivity(new Intent(getApplicationContext(), Event_configActivity.class));
    }

    public void openHistory(View v) {
        startActivity(new Intent(getApplicationContext(), HistoryActivty.class));
    }

    public void openAccountInfo(View v) {
        startActivity(new Intent(getApplicationContext(), AccountInfo.class));
    }
}
