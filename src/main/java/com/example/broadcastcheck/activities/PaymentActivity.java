package com.example.broadcastcheck.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.broadcastcheck.R;

/**
 * Shows the payment page whose address comes in the extra "paymentUrl".
 */
public class PaymentActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_payment);

    WebView webView = (WebView) findViewById(R.id.paymentWebView);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl(getIntent().getStringExtra("paymentUrl"));
  }
}
