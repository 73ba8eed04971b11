// Stand-in for Google Play Billing's result (billing service).
package com.android.billingclient.api;

/**
 * Holds only the code; Play Billing's result also carries a debug message.
 */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
