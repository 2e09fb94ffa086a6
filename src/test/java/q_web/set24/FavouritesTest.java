/*
 * Robolectric tests of the favourites screen, which is SelectedListActivity started with no
 * extras. It lists hearted products, removes one when its heart is tapped, and closes once none
 * are left. It also toasts and closes when nothing is saved or the saved list is empty, filters by
 * search, sorts by price, and opens a product with the favourites breadcrumb.
 */
package q_web.set24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static q_web.set24.Screens.rows;
import static q_web.set24.Screens.start;
import static q_web.set24.Screens.text;
import static q_web.set24.Screens.titles;

import android.content.Intent;
import android.support.v7.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(ShopRunner.class)
public class FavouritesTest {

    private static final int LIST = R.id.product_recycler_view;
    private static final int TITLE = R.id.list_item_product_product_header;

    /** Hearts every product of the rolls category, then opens the favourites screen. */
    private static SelectedListActivity favourites() throws InterruptedException {
        // Category 1 must list at least three rows; tapping each heart adds that product to the
        // saved favourites.
        ProductListActivity list = Screens.productList(1, "Роллы", null);
        for (int i = 0; i < 3; i++) {
            rows(list, LIST).get(i).findViewById(R.id.toSelectedList).performClick();
        }
        // Opened with no extras, SelectedListActivity shows the favourites.
        return start(SelectedListActivity.class, new Intent(Screens.app(), SelectedListActivity.class));
    }

    @Test
    public void favouritesAreListedAndTheHeartRemovesThem() throws Exception {
        SelectedListActivity activity = favourites();
        assertEquals(" < Избранное", text(activity.getWindow().getDecorView(), R.id.breadcrumbs));
        assertEquals(Arrays.asList("Дракон", "Филадельфия", "Калифорния \"Люкс\""), titles(activity, LIST, TITLE));

        // Removing the middle favourite moves the later row up.
        rows(activity, LIST).get(1).findViewById(R.id.toSelectedList).performClick();
        assertEquals(Arrays.asList("Дракон", "Калифорния \"Люкс\""), titles(activity, LIST, TITLE));
        rows(activity, LIST).get(0).findViewById(R.id.toSelectedList).performClick();
        assertFalse(activity.isFinishing());
        rows(activity, LIST).get(0).findViewById(R.id.toSelectedList).performClick();
        assertTrue("the last one removed closes the screen", activity.isFinishing());
    }

    @Test
    public void noFavouritesToastsAndCloses() {
        SelectedListActivity none = start(SelectedListActivity.class, new Intent(Screens.app(), SelectedListActivity.class));
        assertTrue(none.isFinishing());
        assertEquals("В избранных пусто. Добавьте любимые блюда.", ShadowToast.getTextOfLatestToast());

        // An empty saved list behaves like no saved list: the screen still closes.
        new SharedPreference().saveFavorites(Screens.app(), new ArrayList<Product>());
        assertTrue(start(SelectedListActivity.class, new Intent(Screens.app(), SelectedListActivity.class)).isFinishing());
    }

    @Test
    public void searchThenHeartRemovesTheShownFavourite() throws Exception {
        SelectedListActivity activity = favourites();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("кали", false);
        // Filtering is not immediate, so the test waits for the row count to drop to one.
        Screens.waitFor(() -> rows(activity, LIST).size() == 1);
        assertEquals(Arrays.asList("Калифорния \"Люкс\""), titles(activity, LIST, TITLE));

        // Removing by the filtered row deletes that product from the saved list, and the two left
        // keep their order: ids 14, then 12.
        rows(activity, LIST).get(0).findViewById(R.id.toSelectedList).performClick();
        ArrayList<Product> left = new SharedPreference().getFavorites(activity);
        assertEquals(2, left.size());
        assertEquals(14L, (long) left.get(0).getId());
        assertEquals(12L, (long) left.get(1).getId());
    }

    @Test
    public void sortOrdersFavouritesByPriceDown() throws Exception {
        ProductListActivity drinks = Screens.productList(3, "Напитки", null);
        rows(drinks, LIST).get(0).findViewById(R.id.toSelectedList).performClick();
        rows(drinks, LIST).get(1).findViewById(R.id.toSelectedList).performClick();
        SelectedListActivity activity = start(SelectedListActivity.class, new Intent(Screens.app(), SelectedListActivity.class));
        // Reuses the category list's sorting helper, so favourites sort the same way as a category
        // list does.
        ProductListTest.sortTwice(activity);
        assertEquals(Arrays.asList("Морс брусничный", "Морс клюквенный"), titles(activity, LIST, TITLE));
    }

    @Test
    public void rowOpensTheProductFromFavourites() throws Exception {
        SelectedListActivity activity = favourites();
        rows(activity, LIST).get(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The extra holds the bare word, without the " < " that the favourites breadcrumb shows.
        assertEquals("Избранное", intent.getStringExtra(ProductActivity.EXTRA_PRODUCT_BREADCRUMBS));

        // With ProductList emptied, the product screen must get the product some other way and
        // still shows its title.
        ProductList.get(activity).setProducts(new ArrayList<Product>());
        ProductActivity product = start(ProductActivity.class, intent);
        assertEquals("Калифорния \"Люкс\"", text(product.getWindow().getDecorView(), R.id.product_header));
        assertEquals("Избранное", text(product.getWindow().getDecorView(), R.id.breadcrumbs));
    }
}
