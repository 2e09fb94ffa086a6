/*
 * Shows the cart held by CartProductList in a list, keeps the order total and the minimum-order
 * banner in step with it, and sends the order to the shop server. onCreateView builds the list
 * through updateUI, fills the contact fields from the "mysettings" preferences and wires the send
 * button. The click handler checks the 199 minimum, reports a purchase to the analytics tracker,
 * stores the product JSON and the contact fields in preferences, then posts the order JSON through
 * SendOrder. SendOrder clears the cart and shows CartOfferDialogFragment only on a "1" reply.
 * CartAdapter and CartHolder draw each product, and a row's delete icon shrinks the cart, updates
 * the total and closes the screen once the cart is empty.
 */
package q_web.set24;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SendOrder and CartAdapter are inner classes that read and write this fragment's view fields
 * directly, so they rely on those views having been set in onCreateView.
 */
public class CartFragment extends Fragment {
    private RecyclerView mCartRecyclerView;
    private CartAdapter mAdapter;
    /**
     * mSumPrice shows the cart total; lowerSumm with lowerSummText is the banner shown while the
     * total is under 199, recomputed both when the view is created and after each delete.
     */
    private TextView mSumPrice, lowerSummText;
    private LinearLayout lowerSumm;
    private Button sendOrder;

    private EditText mCartPhone;
    private EditText mCartName;
    private EditText mCartAdress;
    private EditText mCommentText;
    /**
     * discountRate is only read and written through its getter and setter; no price in this class
     * is computed from it.
     */
    private double discountRate = 0;
    /**
     * Holds the product count as of the last updateUI call; row deletes do not update it.
     */
    private int cartProductsSize;
    HttpURLConnection urlConnection = null;
    BufferedReader reader = null;
    String resultJson = "";
    /**
     * Opened in onCreate, so it is set before onCreateView and the click handler read it.
     */
    private SharedPreferences mSettings;
    private EditText mCardEnter;
    /**
     * Preference keys under which the name, phone and address typed on a send click are saved and
     * later read back to fill the form.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_NAME = "name";
    public static final String APP_PREFERENCES_PHONE = "phone";
    public static final String APP_PREFERENCES_ADDRESS = "address";
    public static final String APP_PREFERENCES_CARD = "card";


    /**
     * Key for the JSON array of the cart's products, written on each send click that passes the
     * minimum and removed once the server accepts the order.
     */
    private static final String APP_PREFERENCES_CART = "inCart";
    private String k;

    /**
     * Shared loader instance; onCreateView initialises it before the adapter's rows call
     * displayImage.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    private Tracker mTracker;
    private static final String TAG = "GoogleAnalytics";

    /**
     * Loads the private preferences file before any view exists and declares that the fragment
     * takes part in the options menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        setHasOptionsMenu(true);
    }


    /**
     * Finishes the whole host activity rather than popping a back-stack entry; the breadcrumb text
     * calls it.
     */
    public void onBackPressed() {
        getActivity().finish();
    }


    /**
     * The order of steps matters: the list must have its layout manager before updateUI attaches
     * the adapter, and the total and banner use CartProductList's state at the moment the view is
     * built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.cart_activity, container, false);

        mCartRecyclerView = (RecyclerView) v.findViewById(R.id.cart_recycler_view);
        mCartRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));

        TextView breadcrumbs = (TextView) v.findViewById(R.id.breadcrumbs);
        String breadcrumbsText=" < Ваш заказ";
        breadcrumbs.setText(breadcrumbsText);

        breadcrumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        sendOrder = (Button) v.findViewById(R.id.send_order_button);

        updateUI();

        mSumPrice = (TextView) v.findViewById(R.id.cart_summ);


        // The total is shown as the raw double from sumPrice plus the currency suffix, with no
        // fixed decimals, unlike the banner and row totals.
        String textSumm=CartProductList.get(getActivity()).sumPrice()+" грн";
        mSumPrice.setText(textSumm);

        lowerSumm = (LinearLayout) v.findViewById(R.id.lower_summ);
        lowerSummText = (TextView) v.findViewById(R.id.lower_summ_text);


       lowerSumm.setVisibility(View.GONE);

        // Example: a total of 150.5 gives 199 − 150.5 = 48.50 in the banner; Locale.ENGLISH keeps
        // a dot as the decimal separator whatever the device locale.
        Double cartSumPrice=CartProductList.get(getActivity()).sumPrice();
        if(cartSumPrice<199){
            lowerSummText.setText("Не хватает "+String.format(Locale.ENGLISH, "%1$.2f", (199-cartSumPrice))+"₴ до минимальной суммы заказа");
            lowerSumm.setVisibility(View.VISIBLE);
        } else {
            lowerSumm.setVisibility(View.GONE);
        }

        // A screen-view hit for the cart is sent each time the view is created.
        mTracker = ((App) getActivity().getApplication()).getDefaultTracker();
        String screenName = "Корзина";
        Log.i(TAG, "Setting screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mCartPhone = (EditText) v.findViewById(R.id.enter_phone);
        mCartName = (EditText) v.findViewById(R.id.enter_name);
        mCartAdress = (EditText) v.findViewById(R.id.enter_adress);
        mCommentText = (EditText) v.findViewById(R.id.commentText);



        // Each field is filled only when its key exists, that is after an earlier send click with
        // all three fields filled.
        if (mSettings.contains(APP_PREFERENCES_NAME)) {
            String name = mSettings.getString(APP_PREFERENCES_NAME, "");
            mCartName.setText(name);
        }
        if (mSettings.contains(APP_PREFERENCES_PHONE)) {
            String phone = mSettings.getString(APP_PREFERENCES_PHONE, "");
            mCartPhone.setText(phone);

        }
        if (mSettings.contains(APP_PREFERENCES_ADDRESS)) {
            String address = mSettings.getString(APP_PREFERENCES_ADDRESS, "");
            mCartAdress.setText(address);
        }


        sendOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The total is read again at click time because row deletes may have changed it
                // since the view was built; under 199 only a toast appears and the button stays
                // enabled.
                Double cartSumPrice=CartProductList.get(getActivity()).sumPrice();
                if(cartSumPrice<199) {
                    Toast.makeText(getActivity(), "Минимальная сумма заказа - 199 грн", Toast.LENGTH_LONG).show();
                } else {
                    // Disabling the button blocks a double submit; the empty-field branch enables
                    // it again, and SendOrder's onPostExecute does so after the request while the
                    // fragment is still attached.
                    sendOrder.setEnabled(false);
                    final JSONObject cartString = new JSONObject();
                    // The fields are looked up again from the fragment's current view so the typed
                    // text is read from it.
                    mCartName = (EditText) getView().findViewById(R.id.enter_name);
                    mCartPhone = (EditText) getView().findViewById(R.id.enter_phone);
                    mCartAdress = (EditText) getView().findViewById(R.id.enter_adress);
                    final SharedPreferences.Editor editor = mSettings.edit();

                    JSONArray products = new JSONArray();
                    final CartProductList cartProductList = CartProductList.get(getActivity());
                    List<Product> lp = cartProductList.getProducts();



                    // The builder gathers one analytics product per cart item and then carries the
                    // purchase action.
                    HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();

                    // Transaction id is derived from the first product id and the cart size
                    ProductAction productAction = new ProductAction("purchase")
                            .setTransactionId(("" + (((lp.size() * 23) + lp.get(0).getId().intValue()) + 2341)))
                            .setTransactionAffiliation("Storefront Android")
                            .setTransactionRevenue(cartSumPrice);

                    for (int i = 0; i < lp.size(); i++) {
                        com.google.android.gms.analytics.ecommerce.Product prod = new com.google.android.gms.analytics.ecommerce.Product();
                        prod.setId(""+lp.get(i).getId())
                                .setName(lp.get(i).getTitle())
                                .setQuantity(lp.get(i).getQuantity());

                        // A non-null, non-empty special price takes precedence; " грн" is stripped
                        // before parsing, and the analytics price is the line total, so "25.50
                        // грн" with quantity 2 gives 51.0.
                        if (lp.get(i).getSpecialPrice() != null
                                && !lp.get(i).getSpecialPrice().equals("")) {
                            prod.setPrice(
                                    (Double.parseDouble(lp.get(i).getSpecialPrice().replaceAll(" грн", "")))*lp.get(i).getQuantity());

                        } else {
                            prod.setPrice(Double.parseDouble(lp.get(i).getPrice()
                                    .replaceAll(" грн", ""))*lp.get(i).getQuantity());
                        }
                        // The analytics product is added before the JSON is built, so a product
                        // whose JSON fails is still reported but left out of the order's products
                        // array, since products.put sits inside the same try.
                        builder.addProduct(prod);
                        // Each order entry carries id, name, model, quantity and the price string
                        // exactly as stored, suffix included, plus an options array.
                        JSONObject product = new JSONObject();
                        JSONObject option = new JSONObject();
                        JSONArray options = new JSONArray();
                        try {
                            product.put("product_id", lp.get(i).getId());
                            product.put("name", lp.get(i).getTitle());
                            product.put("model", lp.get(i).getModel());
                            product.put("quantity", lp.get(i).getQuantity());
                            if (lp.get(i).getSpecialPrice() != null
                                    && !lp.get(i).getSpecialPrice().equals("")) {
                                product.put("price", lp.get(i).getSpecialPrice());

                            } else {
                                product.put("price", lp.get(i).getPrice());
                            }

                            // When the product has a present option id, the options array gets one
                            // object with that option id, its value id and the present name.
                            if(lp.get(i).getPresentOptionid()!=null) {

                                option.put("product_option_id", lp.get(i).getPresentOptionid());
                                option.put("product_option_value_id", lp.get(i).getPresentOptionValueid());
                                option.put("name", lp.get(i).getPresentName());
                                options.put(option);
                            } else {
                                options.put(null);
                            }


                            product.put("options", options);


                            products.put(product);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The purchase hit and the stored cart JSON are both handled before the
                    // contact fields are checked, so they also happen on a click that then stops
                    // on an empty field.
                    builder.setProductAction(productAction);


                    Tracker mTracker = ((App) getActivity().getApplication()).getDefaultTracker();
                    mTracker.setScreenName("transaction");
                    mTracker.send(builder.build());

                    // remove followed by putString in one editor leaves the new value in place;
                    // apply writes it asynchronously.
                    editor.remove(APP_PREFERENCES_CART);
                    editor.putString(APP_PREFERENCES_CART, products.toString());
                    editor.apply();


                    // An empty name, phone or address stops the send with a toast; the comment
                    // field may be empty.
                    if (mCartName.getText().toString().equals("") || mCartPhone.getText().toString().equals("") || mCartAdress.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "Не все поля заполнены", Toast.LENGTH_LONG).show();
                        sendOrder.setEnabled(true);
                    } else {

                        try {
                            cartString.put("firstname", mCartName.getText().toString());
                            cartString.put("telephone", mCartPhone.getText().toString());
                            cartString.put("address", mCartAdress.getText().toString());
                            // shipping_value is sent as 0 in every order.
                            cartString.put("shipping_value", 0);
                            cartString.put("comment", mCommentText.getText().toString());
                            // The same editor is applied after each field, and each remove and put
                            // pair just overwrites the saved value.
                            editor.remove(APP_PREFERENCES_NAME);
                            editor.putString(APP_PREFERENCES_NAME, mCartName.getText()
                                    .toString());
                            editor.apply();

                            editor.remove(APP_PREFERENCES_PHONE);
                            editor.putString(APP_PREFERENCES_PHONE, mCartPhone.getText()
                                    .toString());
                            editor.apply();

                            editor.remove(APP_PREFERENCES_ADDRESS);
                            editor.putString(APP_PREFERENCES_ADDRESS, mCartAdress.getText()
                                    .toString());
                            editor.apply();
                            // If adding products fails, jsonOrderString stays null and SendOrder
                            // is still started with it.
                            String jsonOrderString = null;

                            try {
                                cartString.put("products", products);
                                jsonOrderString = cartString.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This local variable hides the sendOrder button field inside this
                            // block; a new task is created on every send, since an AsyncTask
                            // instance can run only once.
                            SendOrder sendOrder = new SendOrder();
                            sendOrder.execute(jsonOrderString);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
            }
        });
        return v;
    }

    /**
     * Builds a fresh adapter from CartProductList's current list and records its size, or 0 when
     * the list is null.
     */
    private void updateUI() {
        CartProductList cartProductList = CartProductList.get(getActivity());
        List<Product> products = cartProductList.getProducts();
        if (products != null)
            setCartProductsSize(products.size());
        else
            setCartProductsSize(0);
        mAdapter = new CartAdapter(products);
        mCartRecyclerView.setAdapter(mAdapter);
    }

    public void onClick(View v) {

    }

    public double getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    public int getCartProductsSize() {
        return cartProductsSize;
    }

    public void setCartProductsSize(int cartProductsSize) {
        this.cartProductsSize = cartProductsSize;
    }

    public void deleteFromCart() {
        CartProductList cartProductList = CartProductList.get(getActivity());
        cartProductList.getProducts();


    }


    /**
     * Posts the order JSON as the form field "order" on a background thread, then handles the
     * server reply on the UI thread.
     */
    class SendOrder extends AsyncTask<String, Void, String> {


        String resultString = null;

        @Override
        protected String doInBackground(String... params) {

            // The pair is URL-encoded as UTF-8, so Cyrillic names in the JSON arrive as
            // percent-encoded bytes.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost http = new HttpPost("https://shop.example/index.php?route=common/api/add_order&api_key=YOUR_API_KEY");
            List<NameValuePair> nameValuePairs;
            nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("order", params[0]));


            try {
                http.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // BasicResponseHandler returns the body for a status below 300 and throws otherwise;
            // on any IOException resultString stays null, which onPostExecute treats as failure.
            try {
                resultString = httpclient.execute(http, new BasicResponseHandler());

            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The connection manager is shut down whether or not the request succeeded.
            httpclient.getConnectionManager().shutdown();
            return resultString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only a body of exactly "1" counts as success. Any other body, or null, leaves the
            // cart untouched and shows the failure toast if the screen is still there.
            if ("1".equals(result)) {

                // On success the cart is emptied, App.tokenIsSent is reset, the options menu is
                // rebuilt if attached and the stored cart JSON is removed, all before the
                // attachment check below.
                final CartProductList cartProductList = CartProductList.get(getActivity());
                cartProductList.cartClear();
                App.tokenIsSent = false;
                if (isAdded()) ActivityCompat.invalidateOptionsMenu(getActivity());
                FragmentManager fm = getFragmentManager();
                CartOfferDialogFragment offDialog= CartOfferDialogFragment.newInstance();
                SharedPreferences.Editor editor = mSettings.edit();
                editor.remove(APP_PREFERENCES_CART);
                editor.apply();
                // A screen left (or stopped) meanwhile has no place for the dialog.
                if (!isAdded() || isStateSaved()) return;

                // The dialog is shown with an empty tag, and the button is enabled again only
                // after it is shown.
                offDialog.show(fm, "");

               sendOrder.setEnabled(true);
            } else if (isAdded()) {
                Toast toast = Toast.makeText(getContext(),
                        "Заказ не отправлен", Toast.LENGTH_LONG);
                toast.show();
                sendOrder.setEnabled(true);

            }
        }
    }



    /**
     * Finds the row's views once; bindProduct fills the title, image and quantity, while price,
     * totals, present and delete are handled in onBindViewHolder.
     */
    private class CartHolder extends RecyclerView.ViewHolder {
        private Product mProduct;

        private TextView mTitleTextView;
        private TextView mPriceTextView;
        private ImageView mPictureView, delete;
        private TextView mQuantityView;
        private TextView mSumProductPrice;
        private TextView mPresentText;
        private LinearLayout cartPresentLayout;



        public CartHolder(View itemView) {
            super(itemView);
            mTitleTextView = (TextView) itemView.findViewById(R.id.cart_product_text);
            mPriceTextView = (TextView) itemView.findViewById(R.id.cart_product_price);
            mPictureView = (ImageView) itemView.findViewById(R.id.cart_product_image);
            mQuantityView = (TextView) itemView.findViewById(R.id.cart_product_quantity);
            mSumProductPrice = (TextView) itemView.findViewById(R.id.cart_product_price_full);
            mPresentText = (TextView) itemView.findViewById(R.id.cart_list_choosen_present);
            cartPresentLayout=(LinearLayout) itemView.findViewById(R.id.cart_present_layout);
            delete = (ImageView) itemView.findViewById(R.id.delete_product);


        }


        public void bindProduct(Product product) {

            mProduct = product;
            // "qout;" is replaced with a double quote before the title is parsed as HTML.
            mTitleTextView.setText(Html.fromHtml(mProduct.getTitle().replaceAll("qout;", "\"")));
            // Images are cached in memory and on disk, with a loading drawable while fetching and
            // the same fallback drawable for an empty URL or a failed load.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisc(true).resetViewBeforeLoading(false)
                    .showImageForEmptyUri(R.drawable.rol)
                    .showImageOnFail(R.drawable.rol).showImageOnLoading(
                            R.drawable.loadingsmall).build();
            imageLoader.displayImage(product.getImageUrl(), mPictureView, options);
            mQuantityView.setText("" + mProduct.getQuantity());

        }
    }

    /**
     * Keeps the list it was given and swaps it for the list returned by delProduct after each
     * delete, so the rows follow CartProductList.
     */
    private class CartAdapter extends RecyclerView.Adapter<CartHolder> {
        private List<Product> mProducts;

        public CartAdapter(List<Product> products) {
            mProducts = products;
        }

        @Override
        public CartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.cart_product_item, parent, false);
            return new CartHolder(view);
        }

        @Override
        public void onBindViewHolder(final CartHolder holder, int position) {
            // The product is captured as final so that the listener deletes the item shown in this
            // row even if positions shift before the click.
            final Product product = mProducts.get(position);

            // Row prices follow the same precedence as the order; the line total has two decimals,
            // so "12.5 грн" with quantity 3 shows "37.50 грн".
            if (product.getSpecialPrice() != null && !product.getSpecialPrice().equals("")) {

                holder.mPriceTextView.setText(product.getSpecialPrice());
                Double priceFormat = Double.parseDouble(product.getSpecialPrice().replaceAll(" грн", "")) * product.getQuantity();

                holder.mSumProductPrice.setText(String.format(Locale.ENGLISH, "%.2f", priceFormat) + " грн");
            } else {
                holder.mPriceTextView.setText(product.getPrice());
                Double priceFormat = Double.parseDouble(product.getPrice().replaceAll(" грн", "")) * product.getQuantity();

                holder.mSumProductPrice.setText(String.format(Locale.ENGLISH, "%.2f", priceFormat) + " грн");
            }


            // The present line is shown only when the product has a present name and is hidden
            // otherwise, since holders are reused.
            if(product.getPresentName()!=null){
                holder.mPresentText.setText(product.getPresentName());
                holder.cartPresentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.cartPresentLayout.setVisibility(View.GONE);

            }


            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // product is the one bound at bind time. delProduct returns the
                    // updated list, which replaces mProducts so getItemCount matches.
                    if (v.equals(holder.delete)) {
                        CartProductList cartProductList = CartProductList.get(getActivity());
                        mProducts = cartProductList.delProduct(product.getId());



                        // The banner is recomputed with the same 199 rule used when the view was
                        // built.
                        Double cartSumPrice=CartProductList.get(getActivity()).sumPrice();
                        if(cartSumPrice<199){
                            lowerSummText.setText("Не хватает "+String.format(Locale.ENGLISH, "%1$.2f", (199-cartSumPrice))+"₴ до минимальной суммы заказа");
                            lowerSumm.setVisibility(View.VISIBLE);
                        } else {

                            lowerSumm.setVisibility(View.GONE);
                        }

                       Log.d("TAG", "cartSumPrice in CARTFRAGMENT line 497 = " + cartSumPrice);
                        // Product 529 is removed once the cart total is 300 or less
                        if(cartSumPrice<=300){
                            for(Product p:mProducts){
                                if(p.getId()==529){
                                    mProducts = cartProductList.delProduct(p.getId());

                                }
                            }
                        }
                        // The total is read again after the extra removal, so it reflects both
                        // deletions; notifyDataSetChanged then redraws every row from the replaced
                        // list.
                        mSumPrice.setText(CartProductList.get(getActivity()).sumPrice() + " грн");

                        notifyDataSetChanged();
                        ActivityCompat.invalidateOptionsMenu(getActivity());
                        // An empty cart resets App.tokenIsSent, as a successful send does, and
                        // closes the activity.
                        if (mProducts.size() == 0) {
                            App.tokenIsSent = false;
                            getActivity().finish();
                        }

                    }

                }
            });

            holder.bindProduct(product);
        }

        /**
         * Counts the current mProducts, so the count follows each list replacement made by a
         * delete.
         */
        @Override
        public int getItemCount() {
            return mProducts.size();
        }
    }

}
