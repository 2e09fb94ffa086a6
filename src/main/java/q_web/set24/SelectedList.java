/*
 * Holds a product list together with the gifts attached to each product, shared through the single
 * instance returned by get. getProductsFromUrl downloads a JSON array of products, builds a
 * Product for each, and records its Present entries in mapPresent under the product id narrowed to
 * int. It appends to mProducts and returns that same list object. getProduct and getPresents look
 * items up in these two collections, and the setters replace them wholesale.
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

public class SelectedList {

    private List<Product> mProducts = new ArrayList<>();

    /**
     * Created on the first call to get and then returned by every later call.
     */
    private static SelectedList sSelectedList;
    /**
     * Keys are product ids narrowed with intValue, so an id beyond the int range is stored under
     * its low 32 bits.
     */
    private Map<Integer, ArrayList<Present>> mapPresent = new HashMap<>();
    HttpURLConnection urlConnection = null;
    BufferedReader reader = null;
    String resultJson = "";

    public SelectedList(Context context) {

        getProducts();
        getMapPresent();

    }

    public static SelectedList get(Context context) {
        if (sSelectedList == null) {
            sSelectedList = new SelectedList(context);
        }
        return sSelectedList;
    }

    public List<Product> getProductsFromUrl(URL url) {
        Product product;
        JSONObject presentJSON, productJSON, firstGroup, firstAttribute;
        JSONArray presents, attributes, attributeGroups;
        Present present;
        ArrayList<Present> productPresents;

        // Reset so a failed download parses an empty string, throws JSONException and leaves both
        // collections unchanged.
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
            resultJson = buffer.toString();
            resultJson = StringEscapeUtils.unescapeJava(resultJson);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        try {
            JSONArray products = new JSONArray(resultJson);


            // Each call appends, so loading the same URL twice duplicates products in mProducts,
            // while mapPresent simply overwrites the entry for each id.
            for (int i = 0; i < products.length(); i++) {

                productJSON = products.getJSONObject(i);
                productPresents = new ArrayList<>();
                product = new Product();
                // Every "qout" becomes a double quote, so a title qoutBigqout turns into "Big".
                product.setTitle(productJSON.getString("title").replaceAll("qout", "\""));
                // The id arrives as a string; a non-numeric value throws NumberFormatException,
                // which the JSONException handler below does not catch.
                product.setId(Long.parseLong(productJSON.getString("id")));
                product.setDescription(productJSON.getString("description"));
                product.setImageUrl(productJSON.getString("image"));
                product.setSpecialPrice(productJSON.getString("special"));
                product.setModel(productJSON.getString("model"));
                product.setQuantity(1);

                // only the first attribute of the first attribute group is shown
                if (productJSON.has("attribute") && !productJSON.getString("attribute").equals("")) {
                    // The attribute value is itself a JSON array stored as text and is parsed in
                    // two steps, first the groups, then the first group's attributes; an attribute
                    // {"name":"Volume","text":"1 l"} becomes "Volume: 1 l".
                    attributeGroups = new JSONArray(productJSON.getString("attribute"));

                    if (attributeGroups.length() > 0) {
                        firstGroup = attributeGroups.getJSONObject(0);
                        attributes = new JSONArray(firstGroup.getString("attribute"));
                        // optJSONObject returns null for an empty array instead of throwing, which
                        // leads to an empty attribute string.
                        firstAttribute = attributes.optJSONObject(0);
                        product.setAttribute(firstAttribute == null ? "" : firstAttribute.getString("name") + ": " + firstAttribute.getString("text"));
                    } else product.setAttribute("");

                } else product.setAttribute("");

                // Every product gets this same fixed label, whatever its presents array holds.
                product.setPrezent("Фанта 1л");
                product.setPrice(productJSON.getString("price"));

                // The presents key is required; if it is missing, JSONException ends the loop, and
                // products parsed before it stay in the list.
                presents = new JSONArray(productJSON.getString("presents"));
                if (presents.length() > 0) {
                    product.setHasPresent(true);
                    for (int j = 0; j < presents.length(); j++) {
                        presentJSON = presents.getJSONObject(j);
                        present = new Present();
                        present.setImageUrl(presentJSON.getString("image"));
                        present.setName(presentJSON.getString("name"));
                        present.setPrice(presentJSON.getString("price"));
                        present.setProductOptionsId(presentJSON.getString("optionId"));
                        present.setProductOptionValueId(presentJSON.getString("optionValueId"));
                        productPresents.add(present);
                    }
                } else {
                    product.setHasPresent(false);
                    // A product without gifts gets a one-element list holding null, so the list is
                    // never empty and readers must allow a null entry.
                    productPresents.add(null);
                }

                mProducts.add(product);
                mapPresent.put(product.getId().intValue(), productPresents);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mProducts;
    }

    public List<Product> getProducts() {
        return mProducts;
    }

    public void setProducts(List<Product> product) {
        mProducts = product;
    }

    /**
     * Linear search comparing the unboxed long id with the int argument; returns the first match,
     * or null when none matches.
     */
    public Product getProduct(int id) {
        for (Product product : mProducts) {
            if (product.getId() == id) {
                return product;
            }
        }
        return null;
    }

    public Map<Integer, ArrayList<Present>> getMapPresent() {
        return mapPresent;
    }

    /**
     * Returns null for an id that was never parsed.
     */
    public ArrayList<Present> getPresents(int id) {
        return mapPresent.get(id);
    }

    public void setPresents(Map<Integer, ArrayList<Present>> presents) {
        mapPresent = presents;
    }
}
