package q_web.set24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static q_web.set24.CartTest.line;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/** The cart's sums and the favourites store that the screens rest on. */
@RunWith(ShopRunner.class)
public class StoreRulesTest {

    @Test
    public void cartSumsSpecialPricesRoundedToCentsAndClears() {
        CartProductList cart = Screens.cart();
        cart.addProduct(line(1, "12.50 грн", "", 1));
        cart.addProduct(line(1, "12.50 грн", "", 1));
        assertEquals("one line of 2", 2, cart.inCart());
        cart.addProduct(line(2, "500.00 грн", "0.333", 1));
        assertEquals(25.33, cart.sumPrice(), 1e-9);
        assertEquals(3, cart.inCart());

        cart.delProduct(1L);
        assertEquals(0.33, cart.sumPrice(), 1e-9);
        cart.cartClear();
        assertEquals(0, cart.inCart());
        assertTrue(cart.getProducts().isEmpty());
    }

    @Test
    public void favouritesStoreTellsNoneSavedFromEmptyAndRemovesById() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SharedPreference store = new SharedPreference();
        assertNull(store.getFavorites(activity));
        store.saveFavorites(activity, new ArrayList<Product>());
        assertTrue(store.getFavorites(activity).isEmpty());

        store.addFavorite(activity, line(1, "1.00 грн", "", 1));
        store.addFavorite(activity, line(2, "2.00 грн", "", 1));
        store.addFavorite(activity, line(2, "2.00 грн", "", 1));
        assertEquals(3, store.getFavorites(activity).size());
        store.removeFavorite(activity, line(2, "9.00 грн", "", 5));
        ArrayList<Product> left = store.getFavorites(activity);
        assertEquals(2, left.size());
        assertEquals(1L, (long) left.get(0).getId());
        assertEquals(2L, (long) left.get(1).getId());
    }
}
