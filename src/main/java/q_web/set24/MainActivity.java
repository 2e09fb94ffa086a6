/*
 * Runs the main screen: it supplies the category fragment, sets up the grey toolbar and, on every
 * creation, shows an information dialog whose links can be tapped. The options menu is rebuilt
 * from two stores: favorites, kept as a Gson array in the PREFS_NAME preferences, and the cart
 * count from CartProductList, which drives the badge. loadToCart parses a cart JSON array into a
 * Product, adds it to CartProductList and calls invalidateOptionsMenu, so onCreateOptionsMenu runs
 * again and the badge shows the new count. onResume does the same when the user comes back from
 * other screens.
 */
package q_web.set24;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SingleFragmentActivity {
    private SharedPreferences mSettings;
    /**
     * Preference key, inside the PREFS_NAME file, that holds the favorites as a JSON array;
     * onCreateOptionsMenu only checks whether it exists and whether it parses.
     */
    public static final String FAVORITES = "Product_Favorite";
    public static final String APP_PREFERENCES = "mysettings";
    private static final String APP_PREFERENCES_CART = "inCart";
    private static final String TAG = "myLogs";
    private CartProductList cartProductList;
    /**
     * Cart count from the latest menu build; onCreateOptionsMenu reassigns it each time, and only
     * a value above zero shows the badge.
     */
    int badgeCount;
    public static final String PREFS_NAME = "PRODUCT_APP";
    private GridLayout gridLayout;
    LinearLayout toolbarLayout;


    /**
     * Returns a new category grid fragment each time it is called, for the inherited activity
     * setup to host.
     */
    @Override
    protected Fragment createFragment() {
        return new MainFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);



        // Slide-in-left and slide-out-right animations for the transition into this screen.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar is looked up in the inflated layout, so this setup runs only if that layout
        // contains R.id.toolbar.
        if (toolbar != null) {
            toolbar.bringToFront();
            toolbar.inflateMenu(R.menu.menu_main);
            toolbar.setTitle("");
            toolbar.setBackgroundColor(Color.parseColor("#cbcbcb"));
        }
        if (toolbar != null) {
            // This listener returns true for every toolbar item, so it claims the click without
            // doing anything with it.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return true;
                }
            });
        }
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        String jsonCart = mSettings.getString(APP_PREFERENCES_CART, "");

        // The dialog opens on every onCreate, including when the activity is recreated after a
        // rotation.
        showInformation();

    }
    public void loadToCart(String incart) {

        // Local variable that shadows the field of the same name; only this local receives the
        // product.
        CartProductList cartProductList = CartProductList.get(getApplicationContext());
        // One Product object is filled for every element in turn, so its fields end up holding the
        // last element, and only that one object is added after the loop.
        Product product = new Product();

        try {
            JSONArray products = new JSONArray(incart);

            for (int i = 0; i < products.length(); i++) {

                JSONObject productJSON = products.getJSONObject(i);

                // Every literal "qout" in the name becomes a double quote, e.g. "Set qout5qout"
                // becomes "Set "5"".
                product.setTitle(productJSON.getString("name").replaceAll("qout", "\""));
                product.setId(Long.parseLong(productJSON.getString("product_id")));
                product.setModel(productJSON.getString("model"));
                // Ids and quantity come as strings and are parsed here; a non-numeric value throws
                // NumberFormatException, which the JSONException catch does not handle.
                product.setQuantity(Integer.parseInt(productJSON.getString("quantity")));
                product.setPrice(productJSON.getString("price"));
                product.setImageUrl(productJSON.getString("image_url"));

                // The options field is itself a JSON array stored as a string, so it is parsed a
                // second time; a non-empty array marks the product as having a present.
                JSONArray presents = new JSONArray(productJSON.getString("options"));
                if (presents.length() > 0){
                    product.setHasPresent(true);
                    // Each option overwrites the three present fields, so with two options only
                    // the second one's name and ids remain.
                    for (int j = 0; j < presents.length(); j++){
                        JSONObject presentJSON = presents.getJSONObject(j);
                        product.setPresentName(presentJSON.getString("name"));
                        product.setPresentOptionid(presentJSON.getString("product_option_id"));
                        product.setPresentOptionValueid(presentJSON.getString("product_option_value_id"));
                    }
                }else product.setHasPresent(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Malformed JSON, a missing field or an empty array adds nothing.
        if (product.getId() == null) return;
        cartProductList.addProduct(product);
        // Makes onCreateOptionsMenu run again so the badge picks up the count that includes the
        // new product.
        invalidateOptionsMenu();



    }

    @Override
    protected void onResume() {
        Log.d("TAG", "OnResume");
        // Rebuilds the menu on every return to this screen, so cart changes made in CartActivity
        // show up in the badge.
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        List<Product> favorites = null;
        // If the key is absent, favorites stays null and the favorites item is hidden; a stored
        // array, even an empty one, keeps it visible.
        if(settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, "");

            Gson gson = new Gson();

            Product[] favoriteItems = gson.fromJson(jsonFavorites, Product[].class);

            favorites = new ArrayList<>(Arrays.asList(favoriteItems));
        }

        if(favorites == null){
            menu.findItem(R.id.favorites).setVisible(false);
        }

        // Example: three products in the cart give a dark grey cart icon with the badge 3; zero
        // hides the badge and leaves the plain item.
        badgeCount = CartProductList.get(getApplicationContext()).inCart();
        if(badgeCount > 0) {
            ActionItemBadge.update(this, menu.findItem(R.id.item_samplebadge), FontAwesome.Icon.faw_shopping_cart, ActionItemBadge.BadgeStyles.DARK_GREY, badgeCount);
        } else {
            ActionItemBadge.hide(menu.findItem(R.id.item_samplebadge));
        }
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The cart badge item opens CartActivity and reports the click as handled; every other
            // item goes to the superclass.
            case R.id.item_samplebadge:
                Intent intent = new Intent(MainActivity.this, CartActivity.class);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Opens the activity matching the clicked settings item; an id not listed here does nothing.
     */
    public void onSettingsMenuClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.contacts: {
                Intent intent = new Intent(this, ContactsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.favorites: {
                Intent intent = new Intent(MainActivity.this, SelectedListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.about_us: {

                Intent intent = new Intent(this, AboutUs.class);
                startActivity(intent);
                break;
            }
            case R.id.delivery: {

                Intent intent = new Intent(this, DeliveryActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.sales: {

                Intent intent = new Intent(this, SalesActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    private void showInformation (){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.information);
        // Html.fromHtml turns the markup into styled text with link spans; those spans only react
        // to taps once the movement method is set below.
        builder.setMessage(Html.fromHtml(
                    "<p>Уважаемые клиенты, в приложении ведутся технические работы.</p>\n" +
                    "<p>Рекомендуем оформить заказ на новом удобном сайте - \n" +
                    "<a href=\"http://shop.example\">shop.example</a>.</p>\n" +
                    "<p>Или позвонив оператору:</p>\n" +
                    "<p><a href=\"tel:380670000001\">+38 (067) 000-00-01</a></p>" +
                    "<p><a href=\"tel:380660000002\">+38 (066) 000-00-02</a></p>" +
                    "<p><a href=\"tel:380930000003\">+38 (093) 000-00-03</a></p>\n" +
                    "<p><p>Извините за временные неудобства, и спасибо, что вы с нами!</p>" ));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        // The positive button exists only after the dialog is shown, so its colour is set in the
        // show listener rather than right after create.
        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button btnPositive = dialog.getButton( AlertDialog.BUTTON_POSITIVE );
                btnPositive.setTextColor(Color.BLUE);
            }
        });
        dialog.show();

        // The message view is looked up after show() because the dialog builds its content views
        // then; before that, findViewById can return null.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setTextColor(Color.BLACK);
        textView.setLinkTextColor(Color.BLUE);
        // LinkMovementMethod makes the link spans from the message clickable, so the web and tel
        // links open their handlers.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

    }

}
