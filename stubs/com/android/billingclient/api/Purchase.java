// Stand-in for Google Play Billing: a purchase that went through.
package com.android.billingclient.api;

import java.util.UUID;

public class Purchase {
    private final String purchaseToken = UUID.randomUUID().toString();
    private final String orderId = "GPA." + Math.abs(UUID.randomUUID().getMostSignificantBits());
    private final AccountIdentifiers accountIdentifiers;

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    public static class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) { this.obfuscatedAccountId = obfuscatedAccountId; }
        public String getObfuscatedAccountId() { return obfuscatedAccountId; }
    }

    Purchase(String obfuscatedAccountId) { accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId); }
    /**
     * Always purchased here; the real class can also report pending or unspecified.
     */
    public int getPurchaseState() { return PurchaseState.PURCHASED; }
    public String getPurchaseToken() { return purchaseToken; }
    public String getOrderId() { return orderId; }
    public AccountIdentifiers getAccountIdentifiers() { return accountIdentifiers; }
}
