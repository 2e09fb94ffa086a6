package q_web.set24;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps favourites as one JSON array string under FAVORITES in the PRODUCT_APP preferences, the
 * same keys SelectedListFragment uses.
 */
public class SharedPreference {

    public static final String PREFS_NAME = "PRODUCT_APP";
    public static final String FAVORITES = "Product_Favorite";

    SharedPreferences.Editor editor;
    SharedPreferences settings;

    public void saveFavorites(Context context, List<Product> favorites) {

        settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        editor = settings.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);

        editor.putString(FAVORITES, jsonFavorites);

        editor.apply();
    }

    /**
     * Appends without looking for an existing entry, so adding a product twice stores two copies.
     */
    public void addFavorite(Activity activity, Product product) {
        List<Product> favorites = getFavorites(activity);
        if (favorites == null)
            favorites = new ArrayList<Product>();

        favorites.add(product);
        saveFavorites(activity, favorites);
    }

    public void removeFavorite(Activity activity, Product product) {
        ArrayList<Product> favorites = getFavorites(activity);
        if (favorites != null) {
            // List.remove(Object) matches through Product.equals and removes at most one entry.
            favorites.remove(product);
            saveFavorites(activity, favorites);
        }
    }

    /**
     * Returns null when nothing has been saved yet. A saved empty array gives an empty list.
     */
    public ArrayList<Product> getFavorites(Activity activity) {
        ArrayList<Product> favorites = null;
        settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            Gson gson = new Gson();
            Product[] favoriteItems = gson.fromJson(jsonFavorites, Product[].class);

            favorites = new ArrayList<Product>(Arrays.asList(favoriteItems));
        }
        return favorites;
    }
}
