// Stand-in for Google Analytics' ecommerce ProductAction: the action and transaction of a hit.
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {
    private final String mAction;
    private String mTransactionId;
    private String mAffiliation;
    private double mRevenue;

    public ProductAction(String action) {
        mAction = action;
    }

    public ProductAction setTransactionId(String transactionId) {
        mTransactionId = transactionId;
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        mAffiliation = affiliation;
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        mRevenue = revenue;
        return this;
    }

    @Override
    public String toString() {
        return mAction + ",id=" + mTransactionId + ",affiliation=" + mAffiliation + ",revenue=" + mRevenue;
    }
}
