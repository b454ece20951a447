/*
 * Asks a server to send a password-reset link for an entered email. A click on submit checks the
 * text against Android's email pattern, and only a match leads to requestToResetPassword, which
 * posts api "forgot_password" with the email. Both HTTP callbacks reduce the outcome to one
 * integer for onResponseReceived: -1 for a failed request or an unreadable reply, 0 for an
 * unregistered email, and 1 for success.
 */
package com.example.broadcastcheck.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.example.broadcastcheck.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

  private static final String TAG = "ForgetPasswordActivity";

  @Bind(R.id.emailView) EditText emailView;
  @Bind(R.id.submitBtn) Button submitBtn;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forget_password);
    ButterKnife.bind(this);
    submitBtn.setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.submitBtn:
        String email = emailView.getText().toString();
        // Empty text fails the first test before the matcher runs; either failure marks the field
        // and sends no request.
        if ("".equals(email)
            || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

          emailView.setError("Enter a valid email address");
        } else {
          // Clearing the error removes any message left by an earlier invalid attempt.
          emailView.setError(null);
          requestToResetPassword();
        }

        break;
    }
  }

  /**
   * Codes other than -1, 0 and 1 fall through the switch and give the user no feedback.
   */
  private void onResponseReceived(int code) {

    switch (code) {

      case -1:
        Log.d(TAG, "onResponseReceived: internal error");
        Toast.makeText(this, "Operation failed", Toast.LENGTH_SHORT).show();

        // internal error
        break;
      case 0:
        // email not registered
        Toast.makeText(this, "Email not registered with server", Toast.LENGTH_SHORT).show();

        break;
      case 1:
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(
            "An password resetting link sent to your email. Please follow the link to change "
                + "password");
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            // The screen closes only once the user acknowledges the dialog, not when the reply
            // arrives.
            ForgetPasswordActivity.this.finish();
          }
        });
        alertDialog.show();

        break;
    }
  }

  private void requestToResetPassword() {

    AsyncHttpClient httpClient = new AsyncHttpClient();
    RequestParams requestParams = new RequestParams();
    requestParams.put("api", "forgot_password");
    requestParams.put("email", emailView.getText());

    httpClient.post("https://portal.example/admin/api/accountapi", requestParams,
        new JsonHttpResponseHandler() {
          @Override public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // Starting at -1 means a reply without a "code" key is reported as an internal error
            // rather than skipped.
            int code = -1;
            try {
              code = Integer.parseInt(response.getString("code"));
            } catch (JSONException e) {
              e.printStackTrace();
            }

            onResponseReceived(code);
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable,
              JSONObject errorResponse) {
            Log.d(TAG, "onFailure: ");
            // Transport or HTTP errors share the -1 path, so the user sees the same "Operation
            // failed" toast as for an unreadable reply.
            onResponseReceived(-1);
          }
        });
  }
}
