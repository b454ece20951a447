/*
 * Loads into the layout's WebView whatever address the starting intent carries in the "paymentUrl"
 * extra. SMSTopup puts that extra in itself before this runs.
 */
package com.example.broadcastcheck.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.example.broadcastcheck.R;

/**
 * Shows the payment page whose address comes in the extra "paymentUrl".
 */
public class PaymentActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_payment);

    WebView webView = (WebView) findViewById(R.id.paymentWebView);
    // The extra is read only here, at creation.
    webView.loadUrl(getIntent().getStringExtra("paymentUrl"));
  }
}
