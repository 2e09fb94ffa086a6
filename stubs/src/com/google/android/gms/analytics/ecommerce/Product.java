// Stand-in for Google Analytics' ecommerce Product: the fields of one product in a hit.
package com.google.android.gms.analytics.ecommerce;

public class Product {
    private String mId;
    private String mName;
    private int mQuantity;
    private double mPrice;

    public Product setId(String id) {
        mId = id;
        return this;
    }

    public Product setName(String name) {
        mName = name;
        return this;
    }

    public Product setQuantity(int quantity) {
        mQuantity = quantity;
        return this;
    }

    public Product setPrice(double price) {
        mPrice = price;
        return this;
    }

    @Override
    public String toString() {
        return "id=" + mId + ",name=" + mName + ",quantity=" + mQuantity + ",price=" + mPrice;
    }
}
