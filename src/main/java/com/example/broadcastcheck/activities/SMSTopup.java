package com.example.broadcastcheck.activities;

import android.os.Bundle;

/**
 * The payment site's SMS top-up page, shown as PaymentActivity shows a payment page.
 */
public class SMSTopup extends PaymentActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    getIntent().putExtra("paymentUrl", "http://payment.example/topup");
    super.onCreate(savedInstanceState);
  }
}
