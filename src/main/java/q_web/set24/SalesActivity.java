/*
 * Shows the shop's promotions page inside a WebView. onCreate sets up the toolbar, breadcrumb and
 * logo, logs a screen view, and starts LoadJsonString. That task calls getInfoPagesFromUrl on a
 * background thread to download all information pages and keep one page's description.
 * onPostExecute then turns that description into HTML, swaps the progress bar for the content and
 * loads it through updateText. The options menu shows a cart badge with the count from
 * CartProductList, rebuilt on each resume, and its items open the cart and other information
 * screens.
 */
package q_web.set24;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesActivity extends AppCompatActivity {

    /**
     * Recomputed each time the options menu is created, so it reflects the cart at that moment.
     */
    int badgeCount = 0;

    /**
     * Shared with getInfoPagesFromUrl; resultJson is not reset there, so a download that fails
     * before assignment leaves its previous value in place.
     */
    HttpURLConnection urlConnection = null;
    BufferedReader reader = null;
    String resultJson = "";
    private String mInfoPages;
    private Tracker mTracker;

    private static final String TAG = "GoogleAnalytics";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sales);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mTracker = ((App) getApplication()).getDefaultTracker();
        String name = "Акции";
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (toolbar != null) {

            toolbar.bringToFront();
            toolbar.inflateMenu(R.menu.menu_main);
            toolbar.setTitle("");
            // The toolbar gets its own copy of the menu here, separate from the one built in
            // onCreateOptionsMenu.
            toolbar.setBackgroundColor(Color.parseColor("#cbcbcb"));


        }

        TextView breadcrumbs = (TextView) findViewById(R.id.breadcrumbs);

        if (breadcrumbs != null) {
            breadcrumbs.setText(" < Акции");
            breadcrumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        ImageView logo = (ImageView) findViewById(R.id.logo);


        if (logo != null) {

            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SalesActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });
        }


        if (toolbar != null) {
            // Returns true for every item, so clicks on the toolbar's own menu are consumed
            // without further action.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return true;
                }
            });
        }


        new LoadJsonString().execute();

    }

    @Override
    protected void onResume() {
        // Forces onCreateOptionsMenu to run again, so the cart badge picks up items added on other
        // screens.
        invalidateOptionsMenu();
        super.onResume();
    }

    public void updateText(String text){
        WebView mWebView = (WebView) findViewById(R.id.webView);
        // With a null base URL, relative links in the page cannot resolve, which is why
        // onPostExecute rewrites image paths to absolute ones first.
        mWebView.loadDataWithBaseURL(null, text, "text/html", "en_US", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        badgeCount = CartProductList.get(getApplicationContext()).inCart();
        // A count above zero shows the badge with that number; zero hides it.
        if (badgeCount > 0) {
            ActionItemBadge.update(this, menu.findItem(R.id.item_samplebadge), FontAwesome.Icon.faw_shopping_cart, ActionItemBadge.BadgeStyles.DARK_GREY, badgeCount);
        } else
            ActionItemBadge.hide(menu.findItem(R.id.item_samplebadge));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        Log.d("menu_item", "" + id);
        switch (item.getItemId()) {

            case R.id.item_samplebadge:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each known item id opens its screen and any other id does nothing; the sales item starts
     * another instance of this activity on top of the current one.
     */
    public void onSettingsMenuClick(MenuItem item) {
        Intent aboutIntent;
        Intent contactsIntent;
        Intent deliveryIntent;
        Intent favoritesIntent;
        Intent salesIntent;

        switch (item.getItemId()) {
            case R.id.about_us:
                aboutIntent = new Intent(this, AboutUs.class);
                startActivity(aboutIntent);
                break;
            case R.id.contacts:
                contactsIntent = new Intent(this, ContactsActivity.class);
                startActivity(contactsIntent);
                break;

            case R.id.delivery:
                deliveryIntent = new Intent(this, DeliveryActivity.class);
                startActivity(deliveryIntent);
                break;
            case R.id.favorites:
                favoritesIntent = new Intent(this, SelectedListActivity.class);
                startActivity(favoritesIntent);
                break;
            case R.id.sales:
                salesIntent = new Intent(this, SalesActivity.class);
                startActivity(salesIntent);
                break;
        }
    }

    public String getInfoPagesFromUrl(URL url) {
        // Reset first so a failed download or a missing page yields an empty string.
        mInfoPages = "";


        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();

            StringBuffer buffer = new StringBuffer();

            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            resultJson = buffer.toString();
            resultJson = StringEscapeUtils.unescapeJava(resultJson);
        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        try {

            // When nothing was downloaded and resultJson is still empty, this constructor throws
            // JSONException, which is caught below, and the method returns "".
            JSONArray infoPagesJson = new JSONArray(resultJson);

            Log.d("utf string", String.valueOf(infoPagesJson.length()));

            // the sales page is the information page with id 8
            for (int i = 0; i < infoPagesJson.length(); i++) {
                JSONObject infoPages = infoPagesJson.getJSONObject(i);
                Log.d("information ID", String.valueOf(infoPages.getInt("information_id")));
                // The loop stops at the first matching entry, so later entries with the same id
                // are ignored.
                if (infoPages.getInt("information_id") == 8) {
                    mInfoPages = infoPages.getString("description");
                    Log.d("Sales", mInfoPages);
                    break;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mInfoPages;

    }

    class LoadJsonString extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            URL url = null;
            try {
                url = new URL("https://shop.example/index.php?route=common/api/information&api_key=YOUR_API_KEY");

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return getInfoPagesFromUrl(url);
        }

        @Override
        protected void onPostExecute(String text) {
            super.onPostExecute(text);

            // fromHtml decodes entities and drops tags, so a description whose markup arrives
            // entity-escaped (for example &lt;p&gt;) comes out as real markup for the WebView.
            text = Html.fromHtml(text).toString();
            // Every "/image/" path is prefixed with the shop's absolute host so the images load
            // despite the null base URL.
            text = text.replace("/image/", "http://shop.example/image/");

            // The style stretches every image to the view width, keeps its aspect ratio, and
            // justifies the text.
            text = "<div>" + text + "</div><style>img{width:100% !important;height:initial !important;}div{text-align:justify;}</style>";

            ScrollView mScrollViewSales = (ScrollView) findViewById(R.id.contentSales);
            mScrollViewSales.setVisibility(View.VISIBLE);
            // The loading indicator is hidden only once the content is ready, at the same time the
            // scroll view is shown.
            ProgressBar mProgressBarLoadingContacts = (ProgressBar) findViewById(R.id.progressBarLoadingContacts);
            mProgressBarLoadingContacts.setVisibility(View.GONE);

            updateText(text);

        }
    }
}
