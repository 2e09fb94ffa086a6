// Stand-in for Google Analytics' HitBuilders: a screen view hit built as a map of its products
// and product action, which the stand-in Tracker logs.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        private final Map<String, String> mHit = new LinkedHashMap<>();
        private int mProducts;

        public ScreenViewBuilder addProduct(Product product) {
            mHit.put("product" + (++mProducts), product.toString());
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            mHit.put("action", action.toString());
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<>(mHit);
            hit.put("type", "screenview");
            return hit;
        }
    }
}
