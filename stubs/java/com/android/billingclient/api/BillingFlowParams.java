// Stand-in for Google Play Billing's purchase-flow parameters (not served here).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    private final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The product to buy, or null when the first entry is missing or names no offer of a subscription. */
    ProductDetails product() {
        ProductDetailsParams p = productDetailsParamsList.isEmpty() ? null : productDetailsParamsList.get(0);
        if (p == null || p.productDetails == null) return null;
        List<ProductDetails.SubscriptionOfferDetails> offers = p.productDetails.getSubscriptionOfferDetails();
        if (offers == null) return p.productDetails;
        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
            if (offer.getOfferToken().equals(p.offerToken)) return p.productDetails;
        }
        return null;
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = new ArrayList<>(productDetailsParamsList);
            return this;
        }

        /**
         * Builds with an empty list; Play Billing's build() throws IllegalArgumentException when
         * no product details were given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(productDetailsParamsList);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /**
             * Accepts missing product details or offer token; Play Billing's build() throws
             * IllegalArgumentException for either, the token only for subscriptions.
             */
            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
