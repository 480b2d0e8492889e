// Test-facing control of the Google Play Billing stand-in: only tests call it; without it the client answers unpaid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingStandIn {
    static final List<ProductDetails> products = new ArrayList<>();
    static final List<Purchase> owned = new ArrayList<>();
    static final List<String> launched = new ArrayList<>();
    static int setupCode = BillingClient.BillingResponseCode.OK;
    static boolean completeNext;

    public static void setProducts(ProductDetails... details) {
        products.clear();
        Collections.addAll(products, details);
    }

    public static void setOwnedPurchases(Purchase... purchases) {
        owned.clear();
        Collections.addAll(owned, purchases);
    }

    public static void failSetup(int responseCode) {
        setupCode = responseCode;
    }

    public static void completeNextPurchase() {
        completeNext = true;
    }

    /** The products whose purchase flow was launched, in order. */
    public static List<String> launchedProducts() {
        return launched;
    }

    public static void reset() {
        products.clear();
        launched.clear();
        owned.clear();
        setupCode = BillingClient.BillingResponseCode.OK;
        completeNext = false;
    }

    static ProductDetails product(String productId, String productType) {
        for (ProductDetails d : products) {
            if (d.getProductId().equals(productId) && d.getProductType().equals(productType)) return d;
        }
        return null;
    }

    static Purchase ownedPurchase(String purchaseToken) {
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(purchaseToken)) return p;
        }
        return null;
    }
}
