// Stand-in for Google Play Billing's ProductDetails, because no Play Store is here: a monthly
// subscription with one offer whose single pricing phase costs $9.99.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Each product gets its own single offer, whose token is the product id plus "-offer", and whose
 * one phase bills 9_990_000 micros, that is 9.99 USD.
 */
public final class ProductDetails {
    private final String productId;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId) {
        this.productId = productId;
        this.subscriptionOfferDetails = Collections.singletonList(new SubscriptionOfferDetails(
                productId + "-offer", new PricingPhases(Collections.singletonList(
                        new PricingPhase("$9.99", 9_990_000L, "USD", "P1M")))));
    }

    public String getProductId() {
        return productId;
    }

    /**
     * This is never null here, whereas Play Billing returns null for products that are not
     * subscriptions.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String billingPeriod;

        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode, String billingPeriod) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        @Override
        public String toString() {
            return formattedPrice + " per " + billingPeriod;
        }
    }
}
