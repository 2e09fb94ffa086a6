package q_web.set24;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

/**
 * Shows a SelectedListFragment, supplied by createFragment. The toolbar adds a logo that closes
 * the screen and a cart badge that opens CartActivity.
 */
public class SelectedListActivity extends SingleFragmentActivity {

    /**
     * These keys are written only by newIntent, so a reader must use the same constants to get the
     * values back.
     */
    public static final String EXTRA_CATEGORY_PARENT_NAME = "q_seo.set24.Category_parent_name";
    public static final String EXTRA_CATEGORY_ID = "q_seo.set24.Category_id";
    public static final String EXTRA_CATEGORY_NAME = "q_seo.set24.Category_name";
    int badgeCount;

    /**
     * CategoryId is stored as an int extra, so it has to be read back as an int.
     */
    public static Intent newIntent(Context packageContext, int CategoryId, String categoryName, String categoryParentName) {
        Intent intent = new Intent(packageContext, SelectedListActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, CategoryId);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        intent.putExtra(EXTRA_CATEGORY_PARENT_NAME, categoryParentName);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bind Toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null) {
            // Keeps the toolbar drawn above any sibling views in its parent.
            toolbar.bringToFront();
            toolbar.inflateMenu(R.menu.menu_main);
            // An empty title hides the activity label in the toolbar.
            toolbar.setTitle("");
            toolbar.setBackgroundColor(Color.parseColor("#cbcbcb"));
        }

        // Tapping the logo finishes this activity and returns to whatever launched it.
        ImageView logo = (ImageView) findViewById(R.id.logo);
        if (logo != null) {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        if (toolbar != null) {
            // Returning true marks every toolbar menu click as handled without acting on it.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return true;
                }
            });
        }
    }

    @Override
    protected Fragment createFragment() {
        return new SelectedListFragment();
    }

    /**
     * This runs again on each invalidateOptionsMenu call, so the badge is rebuilt every time the
     * screen resumes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);

        badgeCount = CartProductList.get(getApplicationContext()).inCart();

        // A positive count draws the badge with that number. Zero or a negative count hides it.
        if (badgeCount > 0) {
            ActionItemBadge.update(this, menu.findItem(R.id.item_samplebadge), FontAwesome.Icon.faw_shopping_cart, ActionItemBadge.BadgeStyles.DARK_GREY, badgeCount);
        } else {
            ActionItemBadge.hide(menu.findItem(R.id.item_samplebadge));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        // Only the badge item is handled here. Every other item goes to the superclass.
        switch (item.getItemId()){
            case R.id.item_samplebadge:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    /**
     * Ids not listed here are ignored. The favorites case opens a new instance of this activity
     * with no extras.
     */
    public void onSettingsMenuClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about_us:
                Intent aboutIntent = new Intent(this, AboutUs.class);
                startActivity(aboutIntent);

                break;

            case R.id.favorites:
                Intent favoritesIntent = new Intent(this, SelectedListActivity.class);
                startActivity(favoritesIntent);
                break;

            case R.id.delivery:
                Intent deliveryIntent = new Intent(this, DeliveryActivity.class);
                startActivity(deliveryIntent);
                break;

            case R.id.sales:
                Intent salesIntent = new Intent(this, SalesActivity.class);
                startActivity(salesIntent);
                break;

            case R.id.contacts:
                Intent contactsIntent = new Intent(this, ContactsActivity.class);
                startActivity(contactsIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes onCreateOptionsMenu run again, so the badge is read fresh after returning from
        // another screen.
        invalidateOptionsMenu();
    }
}
