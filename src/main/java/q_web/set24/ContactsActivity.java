/*
 * Shows a contacts screen with three buttons that each call a fixed number, plus the toolbar,
 * breadcrumb, logo and cart badge. A call button checks the CALL_PHONE permission; if it is
 * missing, the button requests it under a code that identifies that button.
 * onRequestPermissionsResult then reruns that button's method once the permission is granted. The
 * cart badge reads CartProductList whenever the options menu is built, and onResume forces a
 * rebuild so the badge follows changes made on other screens. Creation also reports a screen view
 * to the analytics tracker.
 */
package q_web.set24;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

public class ContactsActivity extends AppCompatActivity {

    /**
     * Log tag for the screen-name message only; the permission logs use their own tag.
     */
    private static final String TAG = "GoogleAnalytics";
    private Tracker mTracker;
    /**
     * Distinct request codes let onRequestPermissionsResult tell which button asked, so the right
     * number is dialed after the grant; they must stay different from each other.
     */
    private static final int PERMISSIONS_REQUEST_CALL_PHONE_LIFE = 51;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE_MTS = 54;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE_KS = 55;
    /**
     * Number of items in the cart when the menu was last built, shown on the badge.
     */
    int badgeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar steps are guarded, so a layout without a toolbar still opens; the menu is
        // inflated here and again by onCreateOptionsMenu.
        if (toolbar != null) {
            toolbar.bringToFront();
            toolbar.inflateMenu(R.menu.menu_main);
            toolbar.setTitle("");
            // Color.parseColor takes the "#RRGGBB" form and throws on a malformed string.
            toolbar.setBackgroundColor(Color.parseColor("#cbcbcb"));
        }
        TextView bread = (TextView) findViewById(R.id.breadcrumbs);
        if (bread != null) {
            bread.setText(" < Контакты");
            // Tapping the breadcrumb closes this screen and returns to whatever opened it.
            bread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ContactsActivity.this.finish();
                }
            });
        }
        // The tracker comes from the App application class, so getApplication must return an App
        // for this cast to succeed.
        mTracker = ((App) getApplication()).getDefaultTracker();

        String screenName = "Контакты";
        Log.i(TAG, "Setting screen name: " + screenName);
        // The name is set on the tracker before sending, so the screen-view hit is reported under
        // it.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        ImageView logo=(ImageView)findViewById(R.id.logo);
        if (logo!= null){
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts MainActivity on top of the stack; this screen is not finished.
                    Intent mainActivityIntent = new Intent(ContactsActivity.this, MainActivity.class);
                    ContactsActivity.this.startActivity(mainActivityIntent);
                }
            });
        }

        if (toolbar != null) {
            // Consumes every toolbar item click without acting on it.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return true;
                }
            });
        }

//        Kyivstar
        LinearLayout kievstarButton = (LinearLayout) findViewById(R.id.Btnkievstar);
        // Unlike the toolbar and breadcrumb, the three buttons are not null-checked, so the layout
        // must contain all of them.
        kievstarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the permission-checking method rather than dialing directly.
                onCallKs();
                }

        });

//        MTS
        LinearLayout mtsButton = (LinearLayout) findViewById(R.id.Btnmts);
        mtsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallMts();
            }

        });

//        Life
        LinearLayout lifeButton = (LinearLayout) findViewById(R.id.Btnlife);
        lifeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallLife();
            }

        });
    }

    @Override
    protected void onResume() {
        // Marks the options menu stale so onCreateOptionsMenu runs again and refreshes the badge
        // when the user returns from other screens.
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Counts total quantity, not distinct products: two of one item and one of another show 3.
        badgeCount = CartProductList.get(getApplicationContext()).inCart();
        if (badgeCount > 0) {
            ActionItemBadge.update(this, menu.findItem(R.id.item_samplebadge), FontAwesome.Icon.faw_shopping_cart, ActionItemBadge.BadgeStyles.DARK_GREY, badgeCount);
        } else {
            // With an empty cart the badge is hidden instead of showing zero.
            ActionItemBadge.hide(menu.findItem(R.id.item_samplebadge));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("menu_item", "" + item.getItemId());
        // Only the cart badge is handled here; other items fall through to the default handling.
        switch (item.getItemId()) {

            case R.id.item_samplebadge: {
                Intent cartIntentOptions = new Intent(this, CartActivity.class);
                startActivity(cartIntentOptions);
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each id opens one screen and other ids do nothing; choosing contacts starts another copy of
     * this screen on top.
     */
    public void onSettingsMenuClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about_us:
                Intent aboutIntent=new Intent(this,AboutUs.class);
                startActivity(aboutIntent);
                break;
            case R.id.contacts:
                Intent contactIntentOptions = new Intent(this, ContactsActivity.class);
                startActivity(contactIntentOptions);
                break;
            case R.id.delivery:
                Intent deliveryIntentOptions = new Intent(this, DeliveryActivity.class);
                startActivity(deliveryIntentOptions);
                break;
            case R.id.favorites:
                Intent intent = new Intent(this, SelectedListActivity.class);
                startActivity(intent);
                break;
            case R.id.sales:
                Intent saleIntentOptions = new Intent(this, SalesActivity.class);
                startActivity(saleIntentOptions);
                break;
        }
    }

    //    kievstar
    public void onCallKs() {
        // ACTION_CALL dials straight away and needs CALL_PHONE at runtime, so the permission is
        // checked first; without it nothing is dialed at this point.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);

        // If the permission is not granted
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // Request the call permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSIONS_REQUEST_CALL_PHONE_KS);
        } else {
            // Reached only once the permission is granted, either directly or through the retry in
            // onRequestPermissionsResult.
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:+380000000001")));
        }
    }

    //    mts
    public void onCallMts() {
        // Same flow as onCallKs, differing only in the request code and the number.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);

        // If the permission is not granted
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // Request the call permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSIONS_REQUEST_CALL_PHONE_MTS);
        } else {
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:+380000000002")));
        }
    }
//    life

    public void onCallLife() {
        // Same flow again, with the third request code and number.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);

        // If the permission is not granted
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // Request the call permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSIONS_REQUEST_CALL_PHONE_LIFE);
        } else {
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:+380000000003")));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each code reruns its own button's method, which now passes the permission check and
        // dials. A denial, or an empty result array when the request is interrupted, only logs.
        switch (requestCode) {
//           ks
            case PERMISSIONS_REQUEST_CALL_PHONE_KS: {
                // Only the first result is checked because each request asks for a single
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCallKs();
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            }

        case PERMISSIONS_REQUEST_CALL_PHONE_MTS: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCallMts();
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            }
            //life
        case PERMISSIONS_REQUEST_CALL_PHONE_LIFE: {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCallLife();
            } else {
                Log.d("TAG", "Call Permission Not Granted");
            }
            break;
            }
        }
    }
}
