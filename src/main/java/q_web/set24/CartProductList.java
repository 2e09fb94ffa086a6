/*
 * Keeps one shared cart whose contents live in a greenDAO product table, with mProducts as an
 * in-memory copy of the rows flagged InCart. setDaoSession must be called before cartClear,
 * addProduct, getProducts or delProduct, because getDaoSession only returns what was stored.
 * getProducts reloads the copy from the table. addProduct and delProduct write to the table and
 * keep the copy in step. sumPrice, inCart, isInCart and getProductQuantity read only the copy. A
 * nested AsyncTask can also fetch a product feed and append its entries to the same copy.
 */
package q_web.set24;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.Query;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q_web.set24.dao.DaoSession;
import q_web.set24.dao.ProductDao;

public class CartProductList {
    private Query<Product> productQuery;
    private static CartProductList sProductList;
    /**
     * Starts empty, so the count and sum methods read zero until getProducts or addProduct fills
     * it; cartClear sets it to null.
     */
    private List<Product> mProducts = new ArrayList<>();
    private App app =new App();
    private DaoSession mDaoSession;
    private ProductDao mProductDao;


    /**
     * The context is not kept, so the instance holds no Android references.
     */
    private CartProductList(Context context) {
    }

    /**
     * Creates the one instance on the first call; later calls ignore their context and return the
     * same object.
     */
    public static CartProductList get(Context context) {
        if (sProductList == null) {
            sProductList = new CartProductList(context);
        }
        return sProductList;
    }

    /**
     * Drops the in-memory copy first, then deletes every row in the product table, not only the
     * rows flagged InCart.
     */
    public void cartClear() {
        mProducts = null;
        mProductDao = getDaoSession().getProductDao();
        mProductDao.deleteAll();
    }

    public void setDaoSession(DaoSession daoSession) {
        mDaoSession = daoSession;
    }

    public DaoSession getDaoSession() {
        if (mDaoSession == null) {
            Log.d("Cart", "return null daoSesion in cart instance");
        } else {
            Log.d("Cart", "return existing daoSesion in cart instance");
        }
        return mDaoSession;
    }

    /**
     * Returns false for a null copy, as after cartClear, instead of failing.
     */
    public Boolean cartNotEmpty() {
        if (mProducts != null) {
            return mProducts.size() > 0 ? true : false;
        } else {
            return false;
        }
    }

    /**
     * For each product, uses the special price when it is non-empty and the regular price
     * otherwise. It strips the currency suffix so the rest parses as a double, then multiplies by
     * the quantity.
     */
    public double sumPrice() {
        double price = 0;
        for (Product p : mProducts) {
            if (p.getSpecialPrice() != null && !p.getSpecialPrice().equals("")) {
                price += Double.parseDouble(p.getSpecialPrice().replaceAll(" грн","")) * p.getQuantity();
            } else {
                price += Double.parseDouble(p.getPrice().replaceAll(" грн","")) * p.getQuantity();
            }
            // Rounds the running total to two decimals after every item; Locale.ENGLISH keeps a
            // dot as the decimal separator so parseDouble can read it back. Example: 10.50 x 3
            // gives 31.50, then adding 4.25 x 2 gives 40.00.
            price = Double.parseDouble(String.format(Locale.ENGLISH, "%1$.2f", price));
        }
        return price;
    }

    /**
     * Sums quantities, not distinct products, so two of one item and one of another gives 3; a
     * null copy gives 0.
     */
    public int inCart() {
        int quantity = 0;
        if (mProducts != null) {
            for (Product p : mProducts) {
                quantity += p.getQuantity();
            }
        }
        return quantity;
    }

    /**
     * Compares the ids' long values, so two different Product objects with the same id count as
     * the same item.
     */
    public boolean isInCart(Product product) {
        boolean inCart = false;
        for (Product p : mProducts) {
            if (product.getId().longValue() == p.getId().longValue()) {
                inCart = true;
                break;
            }

        }
        return inCart;
    }


    /**
     * Marks the product as in the cart and clears its present field on every call. It then reloads
     * the copy from the table before deciding whether to merge or insert.
     */
    public void addProduct(Product product) {
        product.setInCart(true);
        product.setMPrezent("");

        mProductDao = getDaoSession().getProductDao();
        mProducts = getProducts();
        Log.d("Dao", "" + isInCart(product));
        Log.d("Dao", "Products count " + mProducts.size());
        // In the merge case the stored quantity is added to the incoming one, so adding 2 of an
        // item already held at 3 saves 5 under the same id.
        if (isInCart(product)) {
            int storedQuantity = 0;
            for (Product p : mProducts) {
                if (product.getId().longValue() == p.getId().longValue()) {
                    storedQuantity = p.getQuantity();
                }
            }
            // remove relies on Product.equals to find the stored entry; the merged product is then
            // updated in the table and appended to the copy.
            mProducts.remove(product);
            product.setQuantity(product.getQuantity() + storedQuantity);
            mProductDao.update(product);
            mProducts.add(product);

        } else {
            product.setMPrezent("");
            mProductDao.insert(product);
            mProducts.add(product);
        }
        // This shared flag is reset on every add, whether the product was merged or inserted.
        App.tokenIsSent=false;
    }

    /**
     * Replaces the copy with a fresh query of rows whose InCart is true, so any unsaved change to
     * the previous copy is lost.
     */
    public List<Product> getProducts() {
        mProductDao = getDaoSession().getProductDao();
        mProducts = mProductDao.queryBuilder().where(ProductDao.Properties.InCart.eq(true)).list();
        return mProducts;
    }

    /**
     * Deletes the first entry in the copy with this id, then returns the reloaded copy; a null or
     * unknown id deletes nothing and still reloads.
     */
    public List<Product> delProduct(Long id) {
        mProductDao = getDaoSession().getProductDao();
        for (Product p : mProducts) {

            if (id != null && id.equals(p.getId())) {
                mProductDao.delete(p);
                return getProducts();
            }
        }
        return getProducts();
    }

    /**
     * Returns 0 when the id is not in the copy; the stored Long is unboxed for the comparison.
     */
    public Integer getProductQuantity(long id) {
        Integer q = 0;
        for (Product p : mProducts) {
            if (p.getId() == id) {
                q = p.getQuantity();
                break;
            }
        }
        return q;
    }
    /**
     * Shared with LoadJsonString's background step and reused on each request rather than created
     * per request.
     */
    HttpURLConnection urlConnection = null;
    BufferedReader reader = null;
    String resultJson = "";

    /**
     * Fetches the product feed on a background thread and parses it on the main thread in
     * onPostExecute.
     */
    class LoadJsonString extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Reset so that a failed request returns an empty string, not the previous body.
            resultJson = "";
            try {
                URL url = new URL("https://store.example/products.json");

                // Create Request to server and get response
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                // Read data from request
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;

                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which JSON parsing does not need.
                    buffer.append(line);
                }
                resultJson = buffer.toString();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is closed whether reading succeeded or threw.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return resultJson;
        }

        @Override
        protected void onPostExecute(String strJson) {
            super.onPostExecute(resultJson);


            try {
                // Expects an object with a "products" array. Each entry's id string is parsed to a
                // long and a fixed present text is set. An empty body or a missing key ends the
                // loop, and entries added so far stay in place.
                JSONObject dataJsonObj = new JSONObject(strJson);
                JSONArray products = dataJsonObj.getJSONArray("products");

                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    Product p = new Product();
                    p.setTitle(product.getString("name"));
                    p.setId(Long.parseLong(product.getString("id")));
                    p.setDescription(product.getString("description"));
                    p.setPrezent("Фанта 1л");
                    p.setPrice(product.getString("price"));
                    // Appends to the shared copy without writing to the table, so a later
                    // getProducts drops these entries.
                    mProducts.add(p);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
