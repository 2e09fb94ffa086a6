package q_web.set24;

import android.support.v4.app.Fragment;

/**
 * Shows the cart and the order form.
 */
public class CartActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CartFragment();
    }
}
