/*
 * Builds the intent that opens a product screen, with the product id and breadcrumb text as
 * extras, and hosts a ProductFragment in the single-fragment layout.
 */
package q_web.set24;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Shows one product. ProductFragment reads both extras from this activity's intent.
 */
public class ProductActivity extends SingleFragmentActivity {

    public static final String EXTRA_PRODUCT_ID = "q_seo.set24.product_id";
    public static final String EXTRA_PRODUCT_BREADCRUMBS = "q_seo.set24.product_breadcrumbs";

    /**
     * productId is a boxed Long and breadcrumbs a string; both are stored under the keys above.
     */
    public static Intent newIntent(Context packageContext, Long productId, String breadcrumbs) {
        Intent intent = new Intent(packageContext, ProductActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_PRODUCT_BREADCRUMBS, breadcrumbs);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        // Returns a new fragment on each call; SingleFragmentActivity calls this only while its
        // container is empty.
        return new ProductFragment();
    }
}
