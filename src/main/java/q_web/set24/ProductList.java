/*
 * Downloads a product catalog as JSON over HTTP and keeps it in a single shared instance, as a
 * list of products plus a map from product id to that product's presents. Callers obtain the
 * instance through get, then call getProductsFromUrl to fetch and append products; getProduct and
 * getPresents then look entries up. The list and map grow across fetches, so repeated calls
 * accumulate products rather than replacing them.
 */
package q_web.set24;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductList {

    /**
     * Created on the first get call; later calls return it whatever context they pass.
     */
    private static ProductList sProductList;
    private List<Product> mProducts = new ArrayList<Product>();
    /**
     * Each value is the same list object stored on the product via setPresents, so changes through
     * either are shared.
     */
    private Map<Integer, ArrayList<Present>> mapPresent = new HashMap<Integer, ArrayList<Present>>();

    /**
     * These three fields are reused by every fetch; resultJson is reset at the start of each one.
     */
    HttpURLConnection urlConnection = null;
    BufferedReader reader = null;
    String resultJson = "";

    /**
     * Both calls only return the fields and their results are discarded, so a new instance starts
     * with an empty list and map; the context is not used.
     */
    public ProductList(Context appContext) {
        getProducts();
        getMapPresent();
    }

    public static ProductList get(Context c) {
        if (sProductList == null) {
            sProductList = new ProductList(c);
        }
        return sProductList;
    }

    /**
     * Lines are joined without separators and Java escapes are undone before the text is parsed as
     * a JSON array. Each element becomes a Product appended to mProducts, and the whole shared
     * list is returned. categoryId is not read. A JSONException stops the loop, keeping products
     * already added by this call.
     */
    public List<Product> getProductsFromUrl(URL url, int categoryId) {
        resultJson = "";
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
            resultJson = StringEscapeUtils.unescapeJava(buffer.toString());

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        // Parsing runs even when the request failed, on "", so nothing is added.
        try {
            JSONObject firstGroup;
            JSONObject firstAttribute;
            JSONArray attributeGroups;
            JSONArray attributes;
            JSONArray array = new JSONArray(resultJson);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ArrayList<Present> productPresents = new ArrayList<Present>();
                Product p = new Product();
                // Every occurrence of the text qout in the title becomes a double quote.
                p.setTitle(obj.getString("title").replaceAll("qout", "\""));
                p.setId(Long.parseLong(obj.getString("id")));
                p.setDescription(obj.getString("description"));
                p.setImageUrl(obj.getString("image"));
                p.setSpecialPrice(obj.getString("special"));
                p.setModel(obj.getString("model"));
                p.setQuantity(1);
                // The attribute field holds JSON array text. Only the first attribute of the first
                // group is used, as name and text joined by a colon, so name Color and text Red
                // give Color: Red. A missing field, an empty string, an empty array or an empty
                // first group all give "".
                if (obj.has("attribute") && !obj.getString("attribute").equals("")) {
                    attributeGroups = new JSONArray(obj.getString("attribute"));
                    if(attributeGroups.length() > 0) {
                        firstGroup = attributeGroups.getJSONObject(0);
                        attributes = new JSONArray(firstGroup.getString("attribute"));
                        // optJSONObject returns null for an empty array instead of throwing, which
                        // selects the "" case below.
                        firstAttribute = attributes.optJSONObject(0);

                        p.setAttribute(firstAttribute == null ? "" : firstAttribute.getString("name") + ": " + firstAttribute.getString("text"));
                    } else {
                        p.setAttribute("");
                    }
                } else {
                    p.setAttribute("");
                }
                // Every product gets the same fixed present text, regardless of the JSON.
                p.setPrezent("Фанта 1л");
                p.setPrice(obj.getString("price"));
                // The presents field must exist; if it is missing, getString throws and parsing of
                // the remaining elements ends.
                JSONArray presentsJson = new JSONArray(obj.getString("presents"));
                if (presentsJson.length() > 0) {
                    p.setHasPresent(true);
                    for (int j = 0; j < presentsJson.length(); j++) {
                        JSONObject jsonObject = presentsJson.getJSONObject(j);
                        Present present = new Present();
                        present.setImageUrl(jsonObject.getString("image"));
                        present.setName(jsonObject.getString("name"));
                        present.setPrice(jsonObject.getString("price"));
                        present.setProductOptionsId(jsonObject.getString("optionId"));
                        present.setProductOptionValueId(jsonObject.getString("optionValueId"));
                        productPresents.add(present);
                    }
                } else {
                    p.setHasPresent(false);
                    // A product without presents still gets a list of size one holding null.
                    productPresents.add(null);
                }
                mProducts.add(p);
                p.setPresents(productPresents);
                // A later product whose id has the same int value replaces the earlier map entry;
                // intValue truncates ids outside the int range.
                mapPresent.put(p.getId().intValue(), productPresents);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mProducts;
    }

    /**
     * return list of products
     *
     * @return product
     */
    public List<Product> getProducts() {
        return mProducts;
    }

    /**
     * set list of product
     *
     * @param product - list of products
     */
    public void setProducts(List<Product> product) {
        // Later fetches append to whatever list is supplied here.
        this.mProducts = product;
    }

    /**
     * This is a linear search that returns the first product with an equal id, or null if there is
     * none. id must be non-null, because longValue is called on it.
     */
    public Product getProduct(Long id) {
        List<Product> products = getProducts();
        for (Product product : products) {
            if (product.getId().longValue() == id.longValue()) {
                return product;
            }
        }
        return null;
    }

    public Map<Integer, ArrayList<Present>> getMapPresent() {
        return mapPresent;
    }

    public ArrayList<Present> getPresents(Long id) {
        // the map is keyed by the int value of the product id
        return id == null ? null : mapPresent.get(id.intValue());
    }

    public void setPresents(Map<Integer, ArrayList<Present>> presents) {
        this.mapPresent = presents;
    }
}
