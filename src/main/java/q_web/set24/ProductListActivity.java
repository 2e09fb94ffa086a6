/*
 * Opens one category's product list by building SelectedListActivity's intent and retargeting it
 * to this class, so both screens read the same extras; the screen hosts a ProductListFragment.
 */
package q_web.set24;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Shows one category's products. The toolbar, menu and extras are SelectedListActivity's.
 */
public class ProductListActivity extends SelectedListActivity {

    public static Intent newIntent(Context packageContext, int categoryId, String categoryName, String categoryParentName) {
        // setClass swaps only the target component, so the extras set by the parent's newIntent
        // are kept.
        return SelectedListActivity.newIntent(packageContext, categoryId, categoryName, categoryParentName)
                .setClass(packageContext, ProductListActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return new ProductListFragment();
    }
}
