/*
 * Edits, per SIM slot, an event name, a phone number and an enabled flag stored through DbHelper,
 * plus a phone-contact exclusion flag kept in the "callBlockFlag" preferences. onCreate binds
 * views, restores the exclusion switch, hides the second-SIM container when dual-SIM support is
 * absent, attaches listeners, and then updateView fills the fields from the database. Saving
 * validates the slots in use, writes them with insert-or-replace calls, and closes the screen. The
 * exclusion switch instead saves itself on every toggle.
 */
package com.example.broadcastcheck.activities;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.broadcastcheck.R;
import com.example.broadcastcheck.data.DbHelper;
import com.example.broadcastcheck.utils.Environment;

public class Event_configActivity extends AppCompatActivity implements View.OnClickListener {

  @Bind(R.id.event_name_sim_1) EditText eventNameSim1;
  @Bind(R.id.event_name_sim_2) EditText eventNameSim2;
  @Bind(R.id.sim_1_switch) Switch sim1Switch;
  @Bind(R.id.sim_2_switch) Switch sim2Switch;
  @Bind(R.id.sim_1_phone_number) EditText simOnePhoneNumber;
  @Bind(R.id.sim_2_phone_number) EditText simTwoPhoneNumber;
  @Bind(R.id.sim_1_container) LinearLayout simOneContainer;
  @Bind(R.id.sim_2_container) LinearLayout simTwoContainer;
  @Bind(R.id.eventSaveBtn) Button saveBtn;
  @Bind(R.id.phoneContactExclusionSwitch) Switch phoneContactExclusionSwitch;
  private SharedPreferences sharedpreferences;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.event_config);
    ButterKnife.bind(this);

    sharedpreferences = getSharedPreferences("callBlockFlag", MODE_PRIVATE);
    boolean switchEnabled =
        sharedpreferences.getString("phoneContactExclude", "0").equals("1");

    // The saved state is applied before the change listener is attached, so restoring it writes
    // nothing and shows no toast.
    if (switchEnabled) phoneContactExclusionSwitch.setChecked(true);

    if (Environment.isSupportDualSimAPI()) {
      eventNameSim1.setHint("Event Name");
      simOnePhoneNumber.setHint("Phone number");
    } else {
      // single SIM: hide the second SIM fields
      simTwoContainer.setVisibility(View.GONE);
    }

    saveBtn.setOnClickListener(this);

    phoneContactExclusionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is stored as the string "1" or "0"; onCreate treats anything other than "1",
        // including a missing key, as off.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        if (isChecked) {
          editor.putString("phoneContactExclude", "1");
          Toast.makeText(Event_configActivity.this,
              "Incoming calls from your phone contact excluded", Toast.LENGTH_SHORT).show();
        } else {
          editor.putString("phoneContactExclude", "0");
          Toast.makeText(Event_configActivity.this,
              "Incoming calls from your phone contact also blocked", Toast.LENGTH_SHORT).show();
        }
        // commit writes synchronously and returns only once the value is stored.
        editor.commit();
      }
    });
    updateView();
  }

  private void updateView() {
    DbHelper dbHelper = new DbHelper(this);

    Cursor res = dbHelper.getEventSimOne();
    // With no rows the loop body never runs and the fields stay empty; with several rows each
    // overwrites the previous, leaving the last row shown.
    res.moveToFirst();
    while (res.isAfterLast() == false) {
      eventNameSim1.setText(res.getString(res.getColumnIndex(DbHelper.COLUMN_EVENT_SIM_1)));
      simOnePhoneNumber.setText(
          res.getString(res.getColumnIndex(DbHelper.COLUMN_PHONE_NUMBER_SIM_1)));
      sim1Switch.setChecked(
          res.getString(res.getColumnIndex(DbHelper.COLUMN_SIM_ENABLED)).equals("1"));
      res.moveToNext();
    }
    res.close();

    // The second SIM is read only under the same check that keeps its container visible in
    // onCreate.
    if (Environment.isSupportDualSimAPI()) {
      res = dbHelper.getEventSimTwo();
      res.moveToFirst();
      while (res.isAfterLast() == false) {
        eventNameSim2.setText(res.getString(res.getColumnIndex(DbHelper.COLUMN_EVENT_SIM_2)));
        simTwoPhoneNumber.setText(
            res.getString(res.getColumnIndex(DbHelper.COLUMN_PHONE_NUMBER_SIM_2)));
        sim2Switch.setChecked(
            res.getString(res.getColumnIndex(DbHelper.COLUMN_SIM_ENABLED)).equals("1"));
        res.moveToNext();
      }
      res.close();
    }
    dbHelper.close();
  }

  @Override public void onClick(View view) {

    if (view.getId() == R.id.eventSaveBtn) {

      if (Environment.isSupportDualSimAPI()) {
        saveEventForDualSIM();
      } else {
        saveEventForSingleSIM();
      }
    }
  }

  private void saveEventForSingleSIM() {
    if (validateInputsSim1()) {
      DbHelper dbHelper = new DbHelper(this);

      dbHelper.insertOrReplaceEventSimOne(eventNameSim1.getText().toString(),
          simOnePhoneNumber.getText().toString(), sim1Switch.isChecked());

      dbHelper.close();
      // finish runs only after a write, so invalid input keeps the screen open with its errors.
      finish();
    }
  }

  private void saveEventForDualSIM() {

    // The single & evaluates both validators, so errors appear on both SIMs' fields at once; with
    // && a SIM 1 failure would skip SIM 2's errors.
    if (validateInputsSim1() & validateInputsSim2()) {
      DbHelper dbHelper = new DbHelper(this);
      dbHelper.insertOrReplaceEventSimOne(eventNameSim1.getText().toString(),
          simOnePhoneNumber.getText().toString(), sim1Switch.isChecked());
      dbHelper.insertOrReplaceEventSimTwo(eventNameSim2.getText().toString(),
          simTwoPhoneNumber.getText().toString(), sim2Switch.isChecked());

      dbHelper.close();
      finish();
    }
  }

  private boolean validateInputsSim1() {
    boolean valid = true;
    // If either field is empty, both get an error message, even the one that has text.
    if (eventNameSim1.getText().toString().isEmpty() || simOnePhoneNumber.getText()
        .toString()
        .isEmpty()) {
      valid = false;
      eventNameSim1.setError("Enter a name");
      simOnePhoneNumber.setError("Enter a number");
    }
    return valid;
  }

  private boolean validateInputsSim2() {
    boolean valid = true;
    if (eventNameSim2.getText().toString().isEmpty() || simTwoPhoneNumber.getText()
        .toString()
        .isEmpty()) {
      valid = false;
      eventNameSim2.setError("Enter a name");
      simTwoPhoneNumber.setError("Enter a number");
    }
    return valid;
  }
}
