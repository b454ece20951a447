package com.example.broadcastcheck.payment;

public class PaymentHelper {
    /**
     * Told the address of a payment page that is to be shown.
     */
    public interface PaymentURLReceivedListener {
        void onPaymentUrlReceived(String longUrl);
    }
}
