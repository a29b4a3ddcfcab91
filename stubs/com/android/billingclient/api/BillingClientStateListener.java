// Stand-in for Google Play Billing: no store is reached. It answers as a store where nothing was bought.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
