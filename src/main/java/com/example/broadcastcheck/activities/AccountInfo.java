/*
 * Shows the signed-in user's account status as fetched from a server. Each onResume opens a
 * progress dialog and posts the stored username as "email" with api "fetch". The response handler
 * closes the dialog, switches between the account container and the not-connected view, and fills
 * the text views according to the numeric "code" in the reply. The activate button hands a fixed
 * URL to onPaymentUrlReceived, which opens PaymentActivity, and the top-up button opens SMSTopup.
 * The dialog field is shared by the show and dismiss helpers, so a dismiss assumes a show came
 * first.
 */
package com.example.broadcastcheck.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.broadcastcheck.R;
import com.example.broadcastcheck.config.ServerAPI;
import com.example.broadcastcheck.payment.PaymentHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo extends AppCompatActivity implements View.OnClickListener,
    PaymentHelper.PaymentURLReceivedListener {

  private static final String TAG = "AccountInfo";

  @Bind(R.id.activate_button) Button activateBtn;
  @Bind(R.id.topup_button) Button topUpBtn;
  @Bind(R.id.email) TextView emailView;
  @Bind(R.id.service_expiration) TextView expirationView;
  @Bind(R.id.sms_consumed) TextView smsConsumeView;
  @Bind(R.id.sms_remaining) TextView smsRemainingView;
  @Bind(R.id.sms_pack) TextView smsPackView;
  @Bind(R.id.accountInfoContainer) LinearLayout accountInfoContainer;
  @Bind(R.id.notSubscripedView) LinearLayout notSubscripedView;
  @Bind(R.id.notConnectedView) RelativeLayout notConnectedView;
  /**
   * Read once in onCreate from the "callBlockFlag" preferences; it is both the request's email
   * parameter and the text shown in the email view.
   */
  private String username;

  private ProgressDialog progressDialog;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_account_info);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // Binding follows setContentView because the lookup searches the inflated layout, and the
    // listeners come after it because the button fields are null until then.
    ButterKnife.bind(this);
    activateBtn.setOnClickListener(this);
    topUpBtn.setOnClickListener(this);

    SharedPreferences sharedpreferences = getSharedPreferences("callBlockFlag", MODE_PRIVATE);
    username = sharedpreferences.getString("username", "");
  }

  private void showProgressDialog() {
    // A new dialog replaces the field on every call, so only the latest one is reachable by
    // dismissProgressDialog.
    progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
    progressDialog.setIndeterminate(true);
    progressDialog.setMessage("Loading");
    progressDialog.show();
  }

  private void dismissProgressDialog() {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  private void updateView() {

  }

  @Override protected void onResume() {
    super.onResume();
    // The dialog is created before the request so that either callback has an instance to dismiss.
    showProgressDialog();
    loadAccountInfo();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.activate_button:
        // The activate button goes through the same listener method as any other payment URL.
        onPaymentUrlReceived("http://payment.example/activate");
        break;
      case R.id.topup_button:
        Intent intent = new Intent(this, SMSTopup.class);
        startActivity(intent);
        break;
      default:
        break;
    }
  }

  private void loadAccountInfo() {
    AsyncHttpClient httpClient = new AsyncHttpClient();
    RequestParams requestParams = new RequestParams();
    requestParams.put("email", username);

    requestParams.put("api", "fetch");

    httpClient.post(ServerAPI.ACCOUNT_INFO, requestParams, new JsonHttpResponseHandler() {
      @Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        onSuccessGettingAccountInfo(response);
        Log.d(TAG, "onSuccess: " + response.toString());
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable,
          JSONObject errorResponse) {

        onFailedGettingAccountInfo();

        Log.d(TAG, "onFailure: " + throwable.toString());
      }
    });
  }

  private void onFailedGettingAccountInfo() {
    dismissProgressDialog();
    accountInfoContainer.setVisibility(View.GONE);
    notConnectedView.setVisibility(View.VISIBLE);
  }

  private void onSuccessGettingAccountInfo(JSONObject response) {
    dismissProgressDialog();
    // Any parsed reply, whatever its code, reveals the account container; only code 1 writes the
    // account fields and hides the not-subscribed panel, and codes 2 to 4 show a toast.
    accountInfoContainer.setVisibility(View.VISIBLE);
    notConnectedView.setVisibility(View.GONE);
    try {
      // The code arrives as a string and is parsed, so a reply of "1" takes the first case; a
      // number outside 1 to 4 leaves the text views as they were.
      int responseCode = Integer.parseInt(response.getString("code"));
      switch (responseCode) {
        case 1:

          emailView.setText(username);
          expirationView.setText(response.getString("account_expiry_date"));
          smsConsumeView.setText(response.getString("sms_consumed"));
          smsRemainingView.setText(response.getString("sms_remaining"));
          notSubscripedView.setVisibility(View.GONE);
          break;
        case 2:
          //sms pack is empty
          Toast.makeText(this, "SMS pack is empty", Toast.LENGTH_SHORT).show();
          break;

        case 3:
          //subscription expired
          Toast.makeText(this, "Subscription expired", Toast.LENGTH_SHORT).show();

          break;

        case 4:
          //not subscribed user
          notSubscripedView.setVisibility(View.VISIBLE);
          Toast.makeText(this, "Subscription not yet done", Toast.LENGTH_SHORT).show();

          break;
      }
    } catch (JSONException e) {
      // If any key is missing, the three detail fields are cleared, including ones already written
      // earlier in case 1.
      expirationView.setText("");
      smsConsumeView.setText("");
      smsRemainingView.setText("");
      e.printStackTrace();
    }
  }

  /**
   * Opens PaymentActivity with the URL under the "paymentUrl" extra.
   */
  @Override public void onPaymentUrlReceived(String longUrl) {
    Intent intent = new Intent(this, PaymentActivity.class);
    intent.putExtra("paymentUrl", longUrl);
    startActivity(intent);
  }
}
