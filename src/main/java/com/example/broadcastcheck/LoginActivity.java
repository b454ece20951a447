/*
 * A login screen. login() reads both fields and starts LoginAsync, which posts them form-encoded
 * on a background thread and returns the response body as text. onPostExecute treats a body
 * starting with '1' as success: it saves the username in the "callBlockFlag" preferences, opens
 * ViewActivity and closes this screen. Any other body, including an empty one from a failed
 * request, shows "Login Failed". The call-state listeners later send the saved username as the
 * "email" parameter.
 */
package com.example.broadcastcheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.broadcastcheck.activities.ForgetPasswordActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends Activity {

    public String username;

    public String password = "";
    public EditText usernameET, passwordET;
    public String httpLoginAddress = "https://demo.example/android/missedcallnew/loginapi.php";
    public ProgressBar spinner;
    /**
     * Same "callBlockFlag" file the receiver and listeners read, so the saved username reaches
     * them.
     */
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        sharedpreferences = getSharedPreferences("callBlockFlag", Context.MODE_PRIVATE);
        usernameET = (EditText) findViewById(R.id.usernameET);
        passwordET = (EditText) findViewById(R.id.passwordET);
        spinner = (ProgressBar)findViewById(R.id.loginPB);
        spinner.setVisibility(View.GONE);
    }

    public void login(View v) {
        username = usernameET.getText().toString().trim();
        password = passwordET.getText().toString().trim();
        // Because of ||, one non-empty field is enough; for example, username "a" with an empty
        // password still sends a request. The toast appears only when both are empty.
        if (username.length() >= 1 || password.length() >= 1) {
            LoginAsync runner = new LoginAsync();
            runner.execute(username,password);
            spinner.setVisibility(View.VISIBLE);
            // Hides the soft keyboard while the request runs.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            Toast.makeText(getApplicationContext(), "please enter username or password",1000).show();
        }
    }

    public void forgotPassword(View v) {
        startActivity(new Intent(getApplicationContext(), ForgetPasswordActivity.class));
    }

    private class LoginAsync extends AsyncTask<String, String, String> {
        public String usernameSP;
        @Override
        protected String doInBackground(String... params) {
            // Kept so onPostExecute saves the name that was actually sent, even if the field has
            // changed since.
            usernameSP = params[0];
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(httpLoginAddress);
            InputStream is = null;
            String result = "";
            String line = "";
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("username", params[0]));
                nameValuePairs.add(new BasicNameValuePair("password", params[1]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder theStringBuilder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, so a one-line reply "1" becomes "1\n";
                    // only its first character is checked later.
                    theStringBuilder.append(line + "\n");
                }
                // Assigned only after the whole body is read, so any exception leaves result
                // empty, which onPostExecute treats as failure.
                result = theStringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {

                    if (is != null) {
                        is.close();
                    }

                } catch (Exception squish) {
                    squish.printStackTrace();
                }
                // Runs on success and failure alike and releases the client's connections.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.length() > 0) {
                // Shows the raw first character of the reply before the outcome toast.
                Toast.makeText(getApplicationContext(), String.valueOf(result.charAt(0)), Toast.LENGTH_SHORT).show();
                if (result.charAt(0) != '1') {

                    Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_SHORT).show();
                    spinner.setVisibility(View.GONE);
                } else {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("username", usernameSP);
                    // commit writes synchronously, so the name is stored before ViewActivity
                    // starts.
                    editor.commit();
                    startActivity(new Intent(getApplicationContext(), ViewActivity.class));
                    Toast.makeText(getApplicationContext(), "Login Success", Toast.LENGTH_SHORT).show();
                    spinner.setVisibility(View.GONE);
                    // Finishing takes the login screen off the back stack.
                    LoginActivity.this.finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Login Failed", Toast.LENGTH_SHORT).show();
                spinner.setVisibility(View.GONE);
            }

            super.onPostExecute(result);
        }
    }
}
