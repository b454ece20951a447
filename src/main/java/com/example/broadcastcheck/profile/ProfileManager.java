/*
 * Fetches the signed-in user's first name and phone number from the account API and hands them to
 * a registered listener as a Profile. Callers set the listener with setOnProfileReceivedListener
 * before calling requestProfile, because the reply handler calls the listener without a null
 * check. The POST sends the email held statically by ViewActivity and the fixed "profile" API key.
 */
package com.example.broadcastcheck.profile;

import com.example.broadcastcheck.ViewActivity;
import com.example.broadcastcheck.models.Profile;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileManager {
    private ProfileReceivedListener profileReceivedListener;
    public interface ProfileReceivedListener {
        void onProfileReceived(Profile profile);
    }

    public void requestProfile() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("email", ViewActivity.email);
        params.put("api", "profile");
        client.post("https://portal.example/admin/api/accountapi", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The Profile is only delivered if both "first_name" and "phone" are present; a
                // missing key throws JSONException, which is printed, and the listener is never
                // called.
                Profile profile = new Profile();
                super.onSuccess(statusCode, headers, response);
                try {
                    String name = response.getString("first_name");
                    String phoneNumber = response.getString("phone");
                    profile.setName(name);
                    profile.setPhoneNumber(phoneNumber);
                    profileReceivedListener.onProfileReceived(profile);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    public void setOnProfileReceivedListener(ProfileReceivedListener profileReceivedListener) {
        this.profileReceivedListener = profileReceivedListener;
    }
}
