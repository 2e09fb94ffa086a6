/*
 * Shows the products of one category, read from the host activity's intent, in a RecyclerView with
 * price sorting, text search and favourites. onCreateView reads the category extras, fills the
 * breadcrumbs and starts LoadJsonString, which fetches products off the main thread. Its
 * onPostExecute stores them in products and calls updateUI, which publishes them to the
 * ProductList singleton, computes the price bounds and installs a ProductAdapter over the same
 * list. Favourites are kept as a Gson JSON array of Product under one SharedPreferences key, and
 * each row reads it on every bind. Until loading finishes, products and mAdapter are null, so the
 * sort and search handlers check for that.
 */
package q_web.set24;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProductListFragment extends Fragment {
    /**
     * Null until LoadJsonString delivers its result. The adapter receives this same list
     * reference, so sorting it in place reorders the rows on screen as long as the adapter still
     * shows this list.
     */
    public List<Product> products = null;
    /**
     * Written on the background thread in doInBackground and read on the main thread in updateUI,
     * which runs only after the task's onPostExecute.
     */
    public Map<Integer, ArrayList<Present>> presentsMap = null;
    private RecyclerView mProductRecyclerView;
    private ProductAdapter mAdapter;
    Context mContext;
    SharedPreference sharedPreference;
    EditText minPriceLayout;
    EditText maxPriceLayout;
    /**
     * Filled by onCreateView from the intent extra; the cast unboxes an Integer, so the extra has
     * to be present.
     */
    int categoryId;
    String categoryName;
    String categoryParentName;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private SearchView searchView;
    /**
     * minPrice and maxPrice are the inclusive range that onBindViewHolder checks each truncated
     * row price against; both stay 0 until updateUI sets them.
     */
    int minPrice;
    int maxPrice;
    /**
     * Name of the preferences file that holds the favourites; FAVORITES is the single key inside
     * it.
     */
    public static final String PREFS_NAME = "PRODUCT_APP";

    public static final String FAVORITES = "Product_Favorite";

    /**
     * Not a framework override; it is called only by the breadcrumbs click listener and closes the
     * whole host activity.
     */
    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mContext = getContext();
        sharedPreference = new SharedPreference();
        // Without this, the framework would not call onCreateOptionsMenu for this fragment and the
        // sort item would never appear.
        setHasOptionsMenu(true);
    }



    /**
     * Returns null only when the key has never been written. After every favourite has been
     * removed, the key holds "[]", so the result is an empty list rather than null.
     */
    public ArrayList<Product> getFavorites(Activity activity) {
        SharedPreferences settings;
        ArrayList<Product> favorites;

        settings = activity.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, "");
            Gson gson = new Gson();
            Product[] favoriteItems = gson.fromJson(jsonFavorites,
                    Product[].class);

            favorites = new ArrayList<>(Arrays.asList(favoriteItems));
        } else {
            favorites = null;
        }

        return favorites;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Adds the sort item in group 0, with R.string.menuId as its item id and order 80; the
        // title is empty because only the icon is shown.
        MenuItem sortItem = menu.add(0, R.string.menuId, 80,"");
        List<Product> favorites;
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(ProductListFragment.PREFS_NAME,
                Context.MODE_PRIVATE);
        if (sharedPreferences.contains(FAVORITES)) {
            String jsonFavorites = sharedPreferences.getString(FAVORITES, "");
            Gson gson = new Gson();
            Product[] favoriteItems = gson.fromJson(jsonFavorites,
                    Product[].class);

            favorites = new ArrayList<>(Arrays.asList(favoriteItems));
        } else favorites = null;
        // The favourites item is hidden only when nothing was ever saved. R.id.favorites has to be
        // in the menu already, because this method inflates nothing.
        if(favorites==null){
            menu.findItem(R.id.favorites).setVisible(false);
        }

        sortItem.setIcon(R.drawable.sort_icon);
        sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        sortItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Until the products have loaded there is nothing to sort.
                if (products == null) return false;
                // sortOrder starts at -1, so the first tap sorts ascending; after that it
                // alternates between 1 and 0. For prices "120 грн" and "80 грн", the first tap
                // gives 80, 120 and the second gives 120, 80.
                if(sortOrder<=0){
                    Collections.sort(products, new Comparator<Product>() {
                        @Override
                        public int compare(Product o1, Product o2) {
                            // Prices are stored as text; the " грн" suffix is stripped before
                            // parsing, and any other non-numeric text would make parseDouble throw
                            // NumberFormatException.
                            return Double.compare(Double.parseDouble(o1.getPrice().replaceAll(" грн","")), Double.parseDouble(o2.getPrice().replaceAll(" грн","")));
                        }
                    });
                    sortOrder = 1;
                    // The sort rearranges the shared list in place, so the adapter has to be told
                    // that every row may have changed.
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "Сортировка по возрастанию цены", Toast.LENGTH_LONG).show();
                }else {
                    Collections.sort(products, new Comparator<Product>() {
                        @Override
                        public int compare(Product o1, Product o2) {
                            return Double.compare(Double.parseDouble(o2.getPrice().replaceAll(" грн","")), Double.parseDouble(o1.getPrice().replaceAll(" грн","")));
                        }
                    });
                    sortOrder = 0;
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "Сортировка по убыванию цены", Toast.LENGTH_LONG).show();
                }

                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after the sort.
                return false;
            }
        });

    }

    private TextView breadcrumbs;
    /**
     * -1 means the list has not been sorted yet. 0 and 1 record the last sort direction: 1 after
     * ascending, 0 after descending.
     */
    public int sortOrder = -1;
    private Tracker mTracker;
    private static final String TAG = "GoogleAnalytics";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);

        // categoryParentName may be absent; the breadcrumbs and the analytics screen name below
        // branch on that.
        categoryId = (Integer) getActivity().getIntent().getSerializableExtra(SelectedListActivity.EXTRA_CATEGORY_ID);
        categoryName = (String) getActivity().getIntent().getSerializableExtra(SelectedListActivity.EXTRA_CATEGORY_NAME);
        categoryParentName = (String) getActivity().getIntent().getSerializableExtra(SelectedListActivity.EXTRA_CATEGORY_PARENT_NAME);
        mProductRecyclerView = (RecyclerView) view
                .findViewById(R.id.product_recycler_view);
        mProductRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        breadcrumbs = (TextView) view.findViewById(R.id.breadcrumbs);
        String screenName;
        // With parent "A" and name "B", the breadcrumbs read " < A  < B" and the screen name is "A
        // B"; without a parent they read " < B".
        if(categoryParentName!=null){
            breadcrumbs.setText(" < "+categoryParentName+"  < "+categoryName);
            screenName = categoryParentName + " " + categoryName;
        }else{
            breadcrumbs.setText(" < "+categoryName);
            screenName = categoryName;
        }

        breadcrumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchView = (SearchView) view
                .findViewById(R.id.search_view);
        // The shared ImageLoader has to be initialised before bindProduct calls displayImage on
        // the first rows.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
        // Started only after the RecyclerView has its layout manager; the adapter is attached
        // later, in updateUI, on the main thread.
        new LoadJsonString().execute();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text typed before the products arrive is ignored, because there is no adapter
                // yet to filter.
                if (newText != null && mAdapter != null) {
                    mAdapter.filterList(newText);
                }
                return true;
            }
        });

        // Obtain the shared Tracker instance.
        App application = (App) getActivity().getApplication();
        // One screen view is sent each time the view is created, named after the category path
        // built above.
        mTracker = application.getDefaultTracker();
        Log.i(TAG, "Setting screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        return view;
    }
    /**
     * Starts from 0, so an empty list yields 0. The result is truncated: a top price of 99.9
     * becomes 99. onBindViewHolder truncates the same way, so that product still passes the check
     * 99 <= 99.
     */
    public int getMaxPrice(){
        double maxPrice = 0;

        for(Product product : products){
            if(Double.parseDouble(product.getPrice().replaceAll(" грн",""))>maxPrice) maxPrice = Double.parseDouble(product.getPrice().replaceAll(" грн",""));
        }

        return (int) maxPrice;
    }
    /**
     * Seeded with the first product's price so that the minimum is not stuck at 0. With prices 150
     * and 89.5 the result is 89; an empty list gives 0.
     */
    public int getMinPrice(){

        double minPrice = 0;
        if(products.size()>0){
            minPrice = Double.parseDouble(products.get(0).getPrice().replaceAll(" грн",""));
        }

        for(Product product : products){
            if(Double.parseDouble(product.getPrice().replaceAll(" грн",""))<minPrice) minPrice=(Double.parseDouble(product.getPrice().replaceAll(" грн","")));
        }

        return (int) minPrice;
    }
    public void setMaxPrice(int maxPrice){
        this.maxPrice = maxPrice;
    }
    public void setMinPrice(int minPrice){
        this.minPrice = minPrice;
    }
    /**
     * The bounds must be set before the adapter is created, because the first bind compares every
     * row against minPrice and maxPrice.
     */
    private void updateUI(){

        ProductList productList = ProductList.get(getActivity());
        productList.setProducts(products);
        setMaxPrice(getMaxPrice());
        setMinPrice(getMinPrice());
        productList.setPresents(presentsMap);



        mAdapter = new ProductAdapter(products);
        mProductRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fetches products on a worker thread and hands them to the main thread in onPostExecute.
     */
    class LoadJsonString extends AsyncTask<Void, Void, List<Product>> {

        @Override
        protected List<Product> doInBackground(Void... params) {

            List<Product> loadedProducts;
            URL url = null;
            try {
                // The category id is appended as a query parameter. If the URL is malformed, the
                // exception is only printed and url stays null when it is passed on.
                url = new URL("https://shop.example/index.php?route=common/api/products&api_key=YOUR_API_KEY&category_id="+categoryId);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // A separate ProductList instance does the download. updateUI later writes the results
            // into the instance returned by ProductList.get.
            ProductList productList = new ProductList(getContext());
            loadedProducts = productList.getProductsFromUrl(url, categoryId);
            Log.d("category ID", "category ID: " + categoryId);
            // Must be read after getProductsFromUrl has run on the same instance, since this is
            // the map that call produced.
            presentsMap = productList.getMapPresent();
            return loadedProducts;

        }


        @Override
        protected void onPostExecute(List<Product> result) {
            super.onPostExecute(products);
            // Assigned before updateUI, because updateUI reads products for the singleton, the
            // price bounds and the adapter.
            products = result;
            updateUI();
        }
    }

    /**
     * Binds the fragment's product list to rows. filterList hands the query to FilterAz, which was
     * built over the list and this adapter, and setList lets the displayed list be swapped.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductHolder> {

        private List<Product> mProducts;
        FilterAz filter;

        private Context context;
        SharedPreference sharedPreference;

        public ProductAdapter(List<Product> products) {
            mProducts = products;
            filter = new FilterAz(mProducts, this);
        }

        @Override
        public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.list_item_product, parent, false);
            return new ProductHolder(view);
        }

        @Override
        public void onBindViewHolder(final ProductHolder holder, final int position) {
            final Product product = mProducts.get(position);

            // Truncated to an int for the range check below, in the same way getMinPrice and
            // getMaxPrice truncate.
            int productPrice = (int) Double.parseDouble(product.getPrice().replaceAll(" грн", ""));
            // Reads and parses the whole favourites JSON on each bind to choose the button icon.
            if (checkFavoriteItem(product)) {
                holder.mFavoritesButton.setImageResource(R.drawable.in_favorites);
                // The tag records the state the click handler toggles on, so a click does not have
                // to read the preferences again.
                holder.mFavoritesButton.setTag("red");
            } else {
                holder.mFavoritesButton.setImageResource(R.drawable.add_to_favorites);
                holder.mFavoritesButton.setTag("grey");
            }

            holder.mFavoritesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((holder.mFavoritesButton.getTag().toString()).equalsIgnoreCase("grey")) {
                        addFavorite(getActivity(), product);
                        holder.mFavoritesButton.setTag("red");
                        holder.mFavoritesButton.setImageResource(R.drawable.in_favorites);
                        Toast.makeText(getActivity(), "Добавлено в избранное", Toast.LENGTH_SHORT).show();

                    } else {
                        removeFavorite(getActivity(), product);
                        holder.mFavoritesButton.setTag("grey");
                        holder.mFavoritesButton.setImageResource(R.drawable.add_to_favorites);
                        Toast.makeText(getActivity(), "Удалено из избранного", Toast.LENGTH_SHORT).show();

                    }
                }
            });


            // A non-empty special price shows both prices with the regular one struck through. The
            // else branch clears the strike flag because holders are reused for other products.
            if(!product.getSpecialPrice().equals("")){
                holder.mSpecialPriceTextView.setText(product.getSpecialPrice());
                holder.mSpecialPriceTextView.setTextSize(20);
                holder.mPriceTextView.setText(Html.fromHtml("<s>"+product.getPrice()+"</s>"));
                holder.mPriceTextView.setPaintFlags(holder.mPriceTextView.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mPriceTextView.setTextSize(16);
                holder.mSpecialPriceTextView.setVisibility(View.VISIBLE);
            }else{
                holder.mPriceTextView.setText(product.getPrice());
                holder.mPriceTextView.setTextSize(20);
                holder.mSpecialPriceTextView.setVisibility(View.GONE);
                holder.mPriceTextView.setPaintFlags(holder.mPriceTextView.getPaintFlags()& ~Paint.STRIKE_THRU_TEXT_FLAG);
            }


            // Title, image, attributes and present label are set only for rows whose truncated
            // price lies within [minPrice, maxPrice].
            if (productPrice >= minPrice && productPrice <= maxPrice) {

                holder.bindProduct(product);
                TextView presentTextView = holder.mPresentTextView;
                if (product.getHasPresent() == false) {
                    presentTextView.setVisibility(View.GONE);
                } else {
                    presentTextView.setText("+ПОДАРОК НА ВЫБОР");
                    presentTextView.setVisibility(View.VISIBLE);
                }
            }

        }

        /**
         * Appends without checking for duplicates; the button tag keeps this from being called for
         * an item already marked. The logged position comes from indexOf, which uses
         * Product.equals.
         */
        public void addFavorite(Activity activity, Product product) {
            List<Product> favorites = getFavorites(activity);
            if (favorites == null)
                favorites = new ArrayList<Product>();
            favorites.add(product);
            saveFavorites(activity, favorites);
            int position = favorites.indexOf(product);
            Log.d("TAG", "Добавлен под ИД = " + position);
        }

        /**
         * Matches entries with Product.equals, whereas checkFavoriteItem compares ids. If the key
         * was never written, nothing is saved.
         */
        public void removeFavorite(Activity activity, Product product) {
            ArrayList<Product> favorites = getFavorites(activity);
            if (favorites != null) {
                for (int i = 0; i < favorites.size(); i++) {
                    Product f = favorites.get(i);
                    if (f.equals(product))
                        favorites.remove(i);
                }
                saveFavorites(activity, favorites);
            }
        }

        /**
         * Serialises the whole list and replaces the stored value. apply writes to disk
         * asynchronously, but later reads in this process already see the new value.
         */
        public void saveFavorites(Context context, List<Product> favorites) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            Gson gson = new Gson();
            String jsonFavorites = gson.toJson(favorites);

            editor.putString(FAVORITES, jsonFavorites);

            editor.apply();
        }

        public boolean checkFavoriteItem(Product checkProduct) {
            boolean check = false;
            ArrayList<Product> favorites = getFavorites(getActivity());
            if (favorites != null) {
                for (Product product : favorites) {
                    // Ids are compared as primitive longs, so two boxed ids with equal values
                    // match even when they are different objects.
                    if (product.getId().longValue() == checkProduct.getId().longValue()) {
                        check = true;
                        break;
                    }
                }
            }
            return check;
        }


        /**
         * Same lookup as the fragment's getFavorites: null when the key was never written,
         * otherwise the deserialised list.
         */
        public ArrayList<Product> getFavorites(Activity activity) {
            SharedPreferences settings;
            ArrayList<Product> favorites;

            settings = activity.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);

            if (settings.contains(FAVORITES)) {
                String jsonFavorites = settings.getString(FAVORITES, "");
                Gson gson = new Gson();
                Product[] favoriteItems = gson.fromJson(jsonFavorites,
                        Product[].class);

                favorites = new ArrayList<>(Arrays.asList(favoriteItems));
            } else {
                favorites = null;
            }

            return favorites;
        }


        @Override
        public int getItemCount() {
            return mProducts.size();
        }

        /**
         * Only swaps the backing list; whoever calls this must notify the adapter for the rows to
         * change.
         */
        public void setList(List<Product> list) {
            mProducts = list;
        }

        /**
         * Delegates to the FilterAz that was created in the constructor over the list the adapter
         * started with.
         */
        public void filterList(String text) {
            filter.filter(text);
        }


    }

    private class ProductHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{
        private TextView mTitleTextView;
        private TextView mPriceTextView;
        private TextView mSpecialPriceTextView;
        private TextView mPresentTextView;
        private TextView mProductAttributes;
        private ImageView mPictureView;
        private Product mProduct;
        private ImageButton mFavoritesButton;


        public ProductHolder(View itemView) {
            super(itemView);
            // The whole row is clickable and opens the product screen through onClick below.
            itemView.setOnClickListener(this);
            mTitleTextView = (TextView) itemView.findViewById(R.id.list_item_product_product_header);
            mPriceTextView = (TextView) itemView.findViewById(R.id.list_item_product_product_price);
            mSpecialPriceTextView = (TextView) itemView.findViewById(R.id.list_item_product_product_special_price);

            mPictureView = (ImageView) itemView.findViewById(R.id.list_item_product_product_image);
            mPresentTextView = (TextView) itemView.findViewById(R.id.list_item_product_has_present);
            mFavoritesButton = (ImageButton) itemView.findViewById(R.id.toSelectedList);
            mProductAttributes = (TextView) itemView.findViewById(R.id.product_properties);

        }

        /**
         * Stores the product for onClick and fills the title, the attributes and the image.
         */
        public void bindProduct(Product product) {
            mProduct = product;
            // Titles may contain the HTML entity &quot;, which is replaced with a plain quote
            // character.
            mTitleTextView.setText(mProduct.getTitle().replaceAll("&quot;", "\""));
            // The attribute text is rendered as HTML and hidden when empty, since holders are
            // reused across rows.
            if (!product.getAttribute().equals("")) {
                mProductAttributes.setText(Html.fromHtml(mProduct.getAttribute()));
                mProductAttributes.setVisibility(View.VISIBLE);

            }else mProductAttributes.setVisibility(View.GONE);


            // Images are cached in memory and on disc. One drawable is shown for an empty URI or a
            // failed load, another while loading.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(false)
                    .showImageForEmptyUri(R.drawable.rol)
                    .showImageOnFail(R.drawable.rol)
                    .showImageOnLoading(R.drawable.loadingsmall)
                    .build();
            // Loads asynchronously into the view, using the shared ImageLoader initialised in
            // onCreateView.
            imageLoader.displayImage(product.getImageUrl(), mPictureView, options);

        }


        @Override
        public void onClick(View v) {
            // Passes the id of the product last given to bindProduct and the current breadcrumbs
            // text to the product screen.
            Intent i = ProductActivity.newIntent(getActivity(),
                    mProduct.getId(), breadcrumbs.getText().toString());
            startActivity(i);
        }
    }
}
