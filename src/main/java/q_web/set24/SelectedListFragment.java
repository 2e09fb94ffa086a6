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
import java.util.List;
import java.util.Map;

/**
 * Lists the favourites stored in SharedPreferences. If the stored list is missing or empty, it
 * shows a toast and finishes the host activity.
 */
public class SelectedListFragment extends Fragment {

    private static final String TAG = "GoogleAnalytics";
    private RecyclerView mProductRecyclerView;
    private ProductAdapter mAdapter;
    public List<Product> products = null;
    public Map<Integer, ArrayList<Present>> presentsMap = null;
    private TextView breadcrumbs;
    private Tracker mTracker;
    private SearchView searchView;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Starts at -1 before any sort, so the first tap always sorts ascending. After that the value
     * alternates between 1 and 0.
     */
    public int sortOrder=-1;

    Context mContext;
    SharedPreference sharedPreference;
    EditText minPriceLayout;
    EditText maxPriceLayout;

    /**
     * These must equal the keys in SharedPreference, because both classes read and write the same
     * JSON entry.
     */
    public static final String PREFS_NAME = "PRODUCT_APP";
    public static final String FAVORITES = "Product_Favorite";

    int minPrice;
    int maxPrice;

    String categoryParentName;
    String categoryName;
    int categoryId;

    /**
     * This is not an override. Only the breadcrumb click calls it.
     */
    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        sharedPreference = new SharedPreference();

        // Without this call, onCreateOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Order 80 sets where the sort item sits among the items inflated from menu_main.
        MenuItem sortItem = menu.add(Menu.NONE, R.string.menuId, 80, "");

        SharedPreferences settings = this.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        List<Product> favorites;
        String jsonFavorites;

        // The favorites item is hidden only when the key is absent. A stored empty array still
        // gives a non-null list, so the item stays visible.
        if (settings.contains(FAVORITES)) {
            jsonFavorites = settings.getString(FAVORITES, "");
            Gson gson = new Gson();
            Product[] favoriteItems = gson.fromJson(jsonFavorites,
                    Product[].class);

            favorites = new ArrayList<Product>(Arrays.asList(favoriteItems));
        } else
            favorites = null;


        if (favorites == null) {
            // Depends on R.id.favorites already being in the menu from the activity's menu_main.
            menu.findItem(R.id.favorites).setVisible(false);
        }

        sortItem.setIcon(R.drawable.sort_icon);
        sortItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        sortItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Toggle sorting by price between ascending and descending.
                if (sortOrder <= 0) {
                    Collections.sort(products, new Comparator<Product>() {
                        @Override
                        public int compare(Product product, Product t1) {
                            // Prices are strings carrying a suffix. Stripping it leaves a number
                            // Double can parse, e.g. "120.50 грн" becomes 120.5.
                            return Double.compare(Double.parseDouble(product.getPrice().replaceAll(" грн", "")),
                                    Double.parseDouble(t1.getPrice().replaceAll(" грн", "")));
                        }
                    });
                    sortOrder = 1;
                    // The sort works in place on the same list object the adapter holds, so a
                    // change notification is enough.
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "Сортировка по возрастанию цены", Toast.LENGTH_LONG).show();
                } else {
                    Collections.sort(products, new Comparator<Product>() {
                        @Override
                        public int compare(Product product, Product t1) {
                            return Double.compare(Double.parseDouble(t1.getPrice().replaceAll(" грн", "")),
                                    Double.parseDouble(product.getPrice().replaceAll(" грн", "")));
                        }
                    });
                    sortOrder = 0;
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "Сортировка по убыванию цены", Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the click unconsumed, so onOptionsItemSelected still
                // receives it.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);

        mProductRecyclerView = (RecyclerView) view.findViewById(R.id.product_recycler_view);
        mProductRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        breadcrumbs = (TextView) view.findViewById(R.id.breadcrumbs);
        // The breadcrumb works as a back link that finishes the host activity.
        breadcrumbs.setText(" < Избранное");
        breadcrumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchView = (SearchView) view.findViewById(R.id.search_view);

        // The loader must be initialised before updateUI attaches the adapter, because its rows
        // call displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));

        // updateUI may finish the activity, but the rest of onCreateView still runs and returns
        // the view.
        updateUI();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // mAdapter stays null when updateUI found no favourites, so filtering is skipped
                // in that case.
                if (newText != null && mAdapter != null) {
                    mAdapter.filterList(newText);
                }
                return true;
            }
        });

        //GOOGLE ANLYTICS

        mTracker = ((App) getActivity().getApplication()).getDefaultTracker();

        String screen = "Избранное";
        // The screen name is set before the hit, so the view is recorded under it.
        mTracker.setScreenName(screen);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        return view;
    }


    /**
     * Returns 0 for a null or empty list. The fraction is dropped, e.g. 99.9 becomes 99.
     */
    public int getMaxPrice() {
        double maxPrice = 0d;

        if (products != null) {
            for (Product product : products) {
                if (Double.parseDouble(product.getPrice().replaceAll(" грн", "")) > maxPrice) {
                    maxPrice = Double.parseDouble(product.getPrice().replaceAll(" грн", ""));
                }
            }
        }

        return (int) maxPrice;
    }

    /**
     * The minimum is seeded with the first price so it does not stay at 0. An empty list gives 0.
     */
    public int getMinPrice() {
        double minPrice = 0d;

        if (products != null) {

            if (products.size() > 0)
                minPrice = Double.parseDouble(products.get(0).getPrice().replaceAll(" грн", ""));

            for (Product product : products) {
                if (Double.parseDouble(product.getPrice().replaceAll(" грн", "")) < minPrice) {
                    minPrice = Double.parseDouble(product.getPrice().replaceAll(" грн", ""));
                }
            }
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
     * The price bounds are computed before the empty check, and both getters handle a null list.
     */
    private void updateUI() {

        // Reloads from storage on every call, replacing whatever list was held before.
        products = sharedPreference.getFavorites(getActivity());

        setMaxPrice(getMaxPrice());
        setMinPrice(getMinPrice());

        // Returning here leaves mAdapter unchanged, so it is still null on the first load.
        if (products == null || products.size() == 0) {
            Toast.makeText(getActivity(), "В избранных пусто. Добавьте любимые блюда.", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }

        mAdapter = new ProductAdapter(products);
        mProductRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * mProducts is the same list object as the fragment's products, unless setList replaces it.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductHolder> {
        private List<Product> mProducts;

        FilterAz filter;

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
            // A truncated integer price, used only for the range check further down.
            int productPrice = (int) Double.parseDouble(product.getPrice().replaceAll(" грн", ""));

            // Reads the stored favourites again for each bind, so the icon reflects what is saved
            // now.
            if (checkFavoriteItem(product)){
                holder.mFavoritesButton.setImageResource(R.drawable.in_favorites);
                holder.mFavoritesButton.setTag("red");
            } else {
                holder.mFavoritesButton.setImageResource(R.drawable.add_to_favorites);
                holder.mFavoritesButton.setTag("grey");
            }

            if (getFavorites(getActivity()) == null){
                holder.mNullFavorite.setVisibility(View.VISIBLE);
                holder.mNullFavorite.setVisibility(View.GONE);
            }

            // The click removes the row's own product from storage and then reloads the adapter
            // list from storage.
            holder.mFavoritesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeFavorite(getActivity(), product);
                    holder.mFavoritesButton.setTag("grey");
                    holder.mFavoritesButton.setImageResource(R.drawable.add_to_favorites);

                    mAdapter.refreshData();
                    notifyItemRemoved(position);
                    mAdapter.notifyDataSetChanged();

                    if(getFavorites(getActivity()).size() == 0 || getFavorites(getActivity()) == null){
                        getActivity().finish();
                    }
                }
            });

            // An empty special price means the regular price is shown alone. Otherwise the regular
            // price is struck through, both by <s> markup and by the paint flag.
            if (!product.getSpecialPrice().equals("")) {
                Log.d("Special-price", product.getSpecialPrice());
                holder.mSpecialPriceTextView.setText(product.getSpecialPrice());

                holder.mSpecialPriceTextView.setTextSize(20);

                holder.mPriceTextView.setText(Html.fromHtml("<s>" + product.getPrice() + "</s>"));
                holder.mPriceTextView.setPaintFlags(holder.mPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mPriceTextView.setTextSize(16);


                holder.mSpecialPriceTextView.setVisibility(View.VISIBLE);
            } else {
                // The strike-through flag is cleared here because a recycled holder may still
                // carry it from a discounted row.
                holder.mPriceTextView.setText(product.getPrice());
                holder.mPriceTextView.setTextSize(20);
                holder.mSpecialPriceTextView.setVisibility(View.GONE);
                holder.mPriceTextView
                        .setPaintFlags(holder.mPriceTextView.getPaintFlags()
                                & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The range is inclusive, and both bounds are truncated the same way as productPrice.
            if (productPrice >= minPrice && productPrice <= maxPrice) {
                if (!product.getHasPresent()) {
                    holder.mPresentTextView.setVisibility(View.GONE);
                } else {
                    holder.mPresentTextView.setText("+ПОДАРОК НА ВЫБОР");
                    holder.mPresentTextView.setVisibility(View.VISIBLE);
                }
            }

            holder.bindProduct(product);
        }

        /**
         * Matches entries with Product.equality. The whole list is written back even when nothing
         * matched.
         */
        public void removeFavorite(Activity activity, Product product) {
            ArrayList<Product> favorites = getFavorites(activity);
            if (favorites != null) {
                for (int k=0; k<favorites.size(); k++){
                    Product f = favorites.get(k);
                    if(product.equality(f)) {
                        favorites.remove(k);
                    }
                }
                saveFavorites(activity, favorites);
            }
        }

        /**
         * Stores the full list as one JSON string. apply() writes to disk in the background, but
         * the in-memory preferences change at once, so an immediate read sees the new list.
         */
        public void saveFavorites(Context context, List<Product> favorites) {
            SharedPreferences settings;
            SharedPreferences.Editor editor;

            settings = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            editor = settings.edit();

            Gson gson = new Gson();
            String jsonFavorites = gson.toJson(favorites);

            editor.putString(FAVORITES, jsonFavorites);

            editor.apply();
        }

        /**
         * Returns null only when the key is absent. In that case it also calls updateUI, which
         * reloads the list and may finish the activity.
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

                favorites = new ArrayList<Product>(Arrays.asList(favoriteItems));
            } else {
                updateUI();
                return null;
            }

            return favorites;
        }

        /**
         * Compares ids by value, so copies deserialised from JSON still match the product being
         * bound.
         */
        public boolean checkFavoriteItem(Product checkProduct) {
            boolean check = false;
            List<Product> favorites;

            favorites = getFavorites(getActivity());
            if (favorites != null) {
                for (Product product : favorites) {
                    if (product.getId().longValue() == checkProduct.getId().longValue()) {
                        check = true;
                        break;
                    }
                }
            }
            return check;

        }

        @Override
        public int getItemCount() {
            return mProducts.size();
        }

        public void setList(List<Product> list) {
            mProducts = list;
        }

        public void filterList(String text) {
            filter.filter(text);
        }

        /**
         * Replaces the contents in place rather than the reference. products and FilterAz keep
         * seeing the same list.
         */
        public void refreshData() {
            ArrayList<Product> favorites = getFavorites(getActivity());
            mProducts.clear();
            mProducts.addAll(favorites);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Tapping a row opens ProductActivity for that row's product id.
     */
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Product mProduct;
        private TextView mTitleTextView;
        private TextView mPriceTextView;
        private TextView mSpecialPriceTextView;
        private TextView mPresentTextView;
        private ImageView mPictureView;

        private ImageButton mFavoritesButton;
        private TextView mNullFavorite;



        public ProductHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            mTitleTextView = (TextView) itemView.findViewById(R.id.list_item_product_product_header);
            mPriceTextView = (TextView) itemView.findViewById(R.id.list_item_product_product_price);
            mSpecialPriceTextView = (TextView) itemView.findViewById(R.id.list_item_product_product_special_price);
            mPictureView = (ImageView) itemView.findViewById(R.id.list_item_product_product_image);
            mPresentTextView = (TextView) itemView.findViewById(R.id.list_item_product_has_present);
            mFavoritesButton = (ImageButton) itemView.findViewById(R.id.toSelectedList);
        }


        public void bindProduct(Product product) {

            mProduct = product;

            // Turns the &quot; entity in titles into a plain double quote.
            mTitleTextView.setText(mProduct.getTitle().replaceAll("&quot;","\""));
            // An empty URI and a failed load both show R.drawable.rol. loadingsmall shows while
            // the image loads.
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(false)
                    .showImageForEmptyUri(R.drawable.rol)
                    .showImageOnFail(R.drawable.rol)
                    .showImageOnLoading(R.drawable.loadingsmall)
                    .build();

            imageLoader.displayImage(product.getImageUrl(), mPictureView, options);
        }

        @Override
        public void onClick(View v) {
            // Passes the same label used for the breadcrumb and the analytics screen name.
            Intent intent = ProductActivity.newIntent(getActivity(), mProduct.getId(), "Избранное");
            startActivity(intent);
        }
    }

    class LoadJsonString extends AsyncTask<Void, Void, List<Product>> {

        @Override
        protected List<Product> doInBackground(Void... params) {

            URL url = null;
            try {
                url = new URL("https://shop.example/index.php?route=common/api/products&api_key=YOUR_API_KEY&category_id="+categoryId);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            ProductList productList = new ProductList(getContext());
            List<Product> loadedProducts = productList.getProductsFromUrl(url, categoryId);

            presentsMap = productList.getMapPresent();

            return loadedProducts;
        }

        @Override
        protected void onPostExecute(List<Product> result) {
            super.onPostExecute(products);

            products = result;

            updateUI();
        }
    }
}
