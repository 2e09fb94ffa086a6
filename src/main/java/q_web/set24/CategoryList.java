/*
 * Builds a flat list of categories from a JSON array fetched over HTTP, placing each top-level
 * category directly before its subcategories. get hands out one shared instance,
 * getCategoriesFromUrl fills its list, and getCategory looks entries up by id. The connection,
 * reader and body are fields of the instance rather than locals.
 */
package q_web.set24;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryList {
    private static CategoryList sCategoryList = null;

    private List<Category> mCategories = new ArrayList<>();

    /**
     * Only reads the list, which starts empty; nothing is fetched here.
     */
    public CategoryList(Context context) {
        getCategories();
    }

    /**
     * Creates one shared instance on the first call; the context passed on later calls is not
     * used.
     */
    public static CategoryList get(Context context) {
        if (sCategoryList == null) {
            sCategoryList = new CategoryList(context);
        }
        return sCategoryList;
    }


    HttpURLConnection urlConnection = null;
    BufferedReader reader = null;
    String resultJson = "";

    /**
     * Each call appends to the existing list, so calling it twice with the same URL lists every
     * category twice. Network and read errors are only printed and leave an empty body.
     */
    public List<Category> getCategoriesFromUrl(URL url) {
        resultJson = "";
        try {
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
                buffer.append(line);
            }
            resultJson = buffer.toString();
            // Turns Java-style escape sequences in the body, such as Unicode escapes, into the
            // characters they stand for before the JSON is parsed.
            resultJson =  StringEscapeUtils.unescapeJava(resultJson);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }

        try {

            // If the request failed, this parses "" and adds nothing. If parsing fails partway,
            // entries added so far stay in the list.
            JSONArray categories = new JSONArray(resultJson);

            for (int i = 0; i < categories.length(); i++) {
                JSONObject categoryJSON = categories.getJSONObject(i);
                Category category = new Category();
                category.setTitle(categoryJSON.getString("title"));
                category.setId(Integer.parseInt(categoryJSON.getString("id")));
                category.setPicture(categoryJSON.getString("image"));
                category.setBackgroundPicture(categoryJSON.optString("backgroundPicture"));
                // Top-level entries get the "image" picture and a null parent name. Subcategories
                // get no picture, the flag set and the parent's title.
                category.setSubCategory(false);
                category.setParentCategoryName(null);
                mCategories.add(category);

                //get subcategory data
                String subString = categoryJSON.getString("subcategories");
                JSONArray subcategories = new JSONArray(subString);
                if (subcategories.length() > 0) {
                    //add subcategories to mCategories
                    for (int j = 0; j < subcategories.length(); j++) {
                        JSONObject subCategoryJson = subcategories.getJSONObject(j);
                        Category subcategory = new Category();
                        subcategory.setTitle(subCategoryJson.optString("title"));
                        subcategory.setId(Integer.parseInt(subCategoryJson.optString("id")));
                        subcategory.setPicture(null);
                        subcategory.setSubCategory(true);
                        subcategory.setParentCategoryName(categoryJSON.optString("title"));
                        subcategory.setBackgroundPicture(subCategoryJson.optString("backgroundPicture"));
                        mCategories.add(subcategory);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mCategories;
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<Category> getCategories() {
        return mCategories;
    }

    /**
     * Replaces the list; later fetches append to the list passed here.
     */
    public void setCategories(List<Category> categories) {
        mCategories = categories;
    }

    /**
     * Scans in order and returns the first entry with this id, or null if none matches. Top-level
     * and sub entries share one list, so a repeated id returns whichever comes first.
     */
    public Category getCategory(int id) {
        Iterator<Category> iterator = mCategories.iterator();
        while (iterator.hasNext()) {
            Category category = iterator.next();
            if (category.getId() == id) {
                return category;
            }

        }


        return null;
    }
}
