// Stand-in for Google Play Billing.
package com.android.billingclient.api;

public class BillingFlowParams {
    String accountId;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder extends BillingFlowParams {
        /**
         * The product is dropped here; the real builder keeps it.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) { return this; }

        public Builder setObfuscatedAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public BillingFlowParams build() { return this; }
    }
}
