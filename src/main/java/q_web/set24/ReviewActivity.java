package q_web.set24;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Shows the reviews of one product. ReviewFragment reads the id from this activity's intent.
 */
public class ReviewActivity extends SingleFragmentActivity {

    public static final String EXTRA_PRODUCT_ID = "q_seo.set24.Review_Product_id";

    public static Intent newIntent(Context packageContext, Long productId) {
        Intent intent = new Intent(packageContext, ReviewActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new ReviewFragment();
    }
}
