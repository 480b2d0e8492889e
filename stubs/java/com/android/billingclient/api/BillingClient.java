// Stand-in for Google Play Billing (not served here): a client without a Play store that answers unpaid unless a test's BillingStandIn call says otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String SUBS = "subs";
        String INAPP = "inapp";
    }

    public @interface SkuType {
        String SUBS = ProductType.SUBS;
        String INAPP = ProductType.INAPP;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing, and build() never asks for it; Play Billing's build() throws unless
         * pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            }
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private boolean ended;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Never calls onBillingServiceDisconnected, unlike Play Billing; readiness comes only from
     * BillingStandIn's setup code when the main looper runs this post.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = BillingStandIn.setupCode == BillingResponseCode.OK;
            stateListener.onBillingSetupFinished(result(BillingStandIn.setupCode));
        });
    }

    public void endConnection() {
        ready = false;
        ended = true;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            if (ready) {
                for (QueryProductDetailsParams.Product p : params.productList) {
                    ProductDetails details = BillingStandIn.product(p.productId, p.productType);
                    if (details != null) found.add(details);
                }
            }
            l.onProductDetailsResponse(result(status()), found);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        post(() -> {
            List<Purchase> found = new ArrayList<>();
            if (ready) {
                for (Purchase p : BillingStandIn.owned) {
                    if (p.productType.equals(params.productType)) found.add(p);
                }
            }
            l.onQueryPurchasesResponse(result(status()), found);
        });
    }

    /**
     * Ignores the activity and shows no purchase screen, unlike Play Billing; the posted result is
     * a cancel unless completeNextPurchase() was called, and a completed purchase starts
     * unacknowledged.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED);
        ProductDetails product = params.product();
        if (product == null) return result(BillingResponseCode.DEVELOPER_ERROR);
        BillingStandIn.launched.add(product.getProductId());
        boolean complete = BillingStandIn.completeNext;
        BillingStandIn.completeNext = false;
        post(() -> {
            if (!complete) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase bought = new Purchase(product.getProductId(), product.getProductType(),
                    Purchase.PurchaseState.PURCHASED, false);
            BillingStandIn.owned.add(bought);
            listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(bought));
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        post(() -> {
            Purchase p = BillingStandIn.ownedPurchase(params.purchaseToken);
            int code = status();
            if (code == BillingResponseCode.OK && p == null) code = BillingResponseCode.ITEM_NOT_OWNED;
            if (code == BillingResponseCode.OK) p.acknowledged = true;
            l.onAcknowledgePurchaseResponse(result(code));
        });
    }

    private int status() {
        return ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
    }

    private void post(Runnable r) {
        main.post(() -> {
            if (!ended) r.run();
        });
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "Billing stand-in answered " + code);
    }
}
