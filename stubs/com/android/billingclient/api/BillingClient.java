// Stand-in for Google Play Billing: needs com.android.vending; unpaid unless a test calls approveNextPurchase().
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean approveNext;
    Context context;
    PurchasesUpdatedListener listener;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder extends BillingClient {
        Builder(Context context) { this.context = context; }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { return this; }
    }

    public static Builder newBuilder(Context context) { return new Builder(context); }
    public static void approveNextPurchase() { approveNext = true; }

    public static Purchase holdPurchase(String accountId) {
        Purchase purchase = new Purchase(accountId);
        owned.add(purchase);
        return purchase;
    }

    /**
     * Answers at once on the calling thread and checks only that the Play Store package is
     * installed, unlike the real client, which binds to the Play service and answers later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        int code = BillingResponseCode.OK;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            code = BillingResponseCode.BILLING_UNAVAILABLE;
        }
        stateListener.onBillingSetupFinished(new BillingResult(code));
    }

    public void endConnection() { }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    /**
     * No purchase screen is shown, unlike the real client; the approveNextPurchase flag alone
     * decides between paid and USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid = approveNext;
        approveNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                        Collections.singletonList(holdPurchase(params.accountId)));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
    }
}
