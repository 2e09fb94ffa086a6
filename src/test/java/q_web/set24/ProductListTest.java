/*
 * Exercises the category product list screen: its rows, breadcrumbs, search box, price sort item
 * and favourite hearts. Each test opens the list through Screens.productList, which waits for the
 * adapter and lays the window out so every row is bound. Helpers then read titles, click rows and
 * read the favourites that SharedPreference stored. Sorting toggles, so the first press sorts by
 * ascending price and the second by descending. One test holds the AsyncTask runnables back so
 * that sort is pressed while no products exist yet.
 */
package q_web.set24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static q_web.set24.Screens.productList;
import static q_web.set24.Screens.rows;
import static q_web.set24.Screens.text;
import static q_web.set24.Screens.titles;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(ShopRunner.class)
public class ProductListTest {

    /**
     * View id of a row's title, used to read the list's order.
     */
    private static final int TITLE = R.id.list_item_product_product_header;

    /**
     * Ids of the saved favourites in their saved order, read fresh on each call so they reflect
     * the latest heart clicks.
     */
    private static List<Long> favouriteIds(ProductListActivity activity) {
        List<Long> ids = new ArrayList<>();
        for (Product p : new SharedPreference().getFavorites(activity)) {
            ids.add(p.getId());
        }
        return ids;
    }

    /**
     * Clicks the heart of the given on-screen row, so after a search the index counts only the
     * filtered rows.
     */
    private static void heart(ProductListActivity activity, int row) {
        rows(activity, R.id.product_recycler_view).get(row).findViewById(R.id.toSelectedList).performClick();
    }

    /**
     * Sets the query without submitting it and waits for the filtered list. Callers must choose
     * text that matches exactly one product, or the wait times out after ten seconds.
     */
    private static void search(ProductListActivity activity, String query) throws InterruptedException {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
        Screens.waitFor(() -> rows(activity, R.id.product_recycler_view).size() == 1);
    }

    @Test
    public void listShowsTheCategorysProductsAndOpensOne() throws Exception {
        ProductListActivity activity = productList(12, "Классические роллы", "Роллы");
        // With a parent the breadcrumbs hold both names, each after " < "; without one they hold
        // only the category name, as the sets screen below shows.
        assertEquals(" < Роллы  < Классические роллы", text(activity.getWindow().getDecorView(), R.id.breadcrumbs));
        List<View> rows = rows(activity, R.id.product_recycler_view);
        assertEquals(Arrays.asList("Филадельфия", "Калифорния \"Люкс\""), titles(activity, R.id.product_recycler_view, TITLE));

        View plain = rows.get(0);
        assertEquals("120.00 грн", text(plain, R.id.list_item_product_product_price));
        assertEquals(View.GONE, plain.findViewById(R.id.list_item_product_product_special_price).getVisibility());
        assertEquals("Вес: 250 г", text(plain, R.id.product_properties));
        assertEquals(View.GONE, plain.findViewById(R.id.list_item_product_has_present).getVisibility());
        View special = rows.get(1);
        assertEquals("99.00 грн", text(special, R.id.list_item_product_product_special_price));
        TextView struck = special.findViewById(R.id.list_item_product_product_price);
        assertEquals("150.00 грн", struck.getText().toString());
        // A product with a special price shows the special in its own view and strikes through the
        // regular price, while a plain product hides the special view.
        assertTrue((struck.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(Screens.hits().contains("screen=Роллы Классические роллы"));

        // Opening a product passes its id, 13 here, and the same breadcrumbs on to the product
        // screen.
        special.performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(13L, product.getSerializableExtra(ProductActivity.EXTRA_PRODUCT_ID));
        assertEquals(" < Роллы  < Классические роллы", product.getStringExtra(ProductActivity.EXTRA_PRODUCT_BREADCRUMBS));

        ProductListActivity sets = productList(2, "Сеты", null);
        assertEquals(" < Сеты", text(sets.getWindow().getDecorView(), R.id.breadcrumbs));
        assertEquals("+ПОДАРОК НА ВЫБОР", text(rows(sets, R.id.product_recycler_view).get(0), R.id.list_item_product_has_present));
    }

    @Test
    public void searchKeepsTheProductsWhoseTitleHoldsTheText() throws Exception {
        ProductListActivity activity = productList(1, "Роллы", null);
        search(activity, "Кали");
        assertEquals(Arrays.asList("Калифорния \"Люкс\""), titles(activity, R.id.product_recycler_view, TITLE));
    }

    @Test
    public void sortItemSortsByPriceUpThenDown() throws Exception {
        ProductListActivity activity = productList(1, "Роллы", null);
        assertEquals(Arrays.asList("Дракон", "Филадельфия", "Калифорния \"Люкс\""), titles(activity, R.id.product_recycler_view, TITLE));
        MenuBuilder menu = menu(activity);
        // No favourites are saved yet, so the favourites item is hidden.
        assertTrue("favourites hidden, none saved", !menu.findItem(R.id.favorites).isVisible());

        // The sort item is found by R.string.menuId. The first press sorts ascending, giving
        // Филадельфия, Калифорния, Дракон for this category, and the second press reverses that.
        menu.performIdentifierAction(R.string.menuId, 0);
        assertEquals(Arrays.asList("Филадельфия", "Калифорния \"Люкс\"", "Дракон"), titles(activity, R.id.product_recycler_view, TITLE));
        assertEquals("Сортировка по возрастанию цены", ShadowToast.getTextOfLatestToast());
        menu.performIdentifierAction(R.string.menuId, 0);
        assertEquals(Arrays.asList("Дракон", "Калифорния \"Люкс\"", "Филадельфия"), titles(activity, R.id.product_recycler_view, TITLE));
        assertEquals("Сортировка по убыванию цены", ShadowToast.getTextOfLatestToast());

        ProductListActivity drinks = productList(3, "Напитки", null);
        sortTwice(drinks);
        // Sorting twice gives descending order, and the expected 35.50 before 35.00 shows that the
        // fractional part of the price counts.
        assertEquals("35.50 before 35.00", Arrays.asList("Морс брусничный", "Морс клюквенный"), titles(drinks, R.id.product_recycler_view, TITLE));
    }

    /** The toolbar menu as the activity and its list fragment build it. */
    private static MenuBuilder menu(SelectedListActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // Both the activity and its first fragment add items, so the menu holds what the toolbar
        // would show.
        activity.getSupportFragmentManager().getFragments().get(0).onCreateOptionsMenu(menu, activity.getMenuInflater());
        return menu;
    }

    static void sortTwice(SelectedListActivity activity) {
        MenuBuilder menu = menu(activity);
        menu.performIdentifierAction(R.string.menuId, 0);
        menu.performIdentifierAction(R.string.menuId, 0);
    }

    @Test
    public void sortBeforeTheProductsArriveDoesNothing() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Loads are queued instead of run, so the products have not arrived when sortTwice presses
        // the item. Running the queue afterwards checks that the early sort leaves the list to
        // load normally with its one product.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ProductListActivity activity = Screens.start(ProductListActivity.class,
                ProductListActivity.newIntent(Screens.app(), 11, "Запечённые роллы", "Роллы"));
        sortTwice(activity);
        loads.forEach(Runnable::run);
        RecyclerView list = activity.findViewById(R.id.product_recycler_view);
        Screens.waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Дракон"), titles(activity, R.id.product_recycler_view, TITLE));
    }

    @Test
    public void heartAddsAndRemovesOnlyThatProduct() throws Exception {
        ProductListActivity activity = productList(1, "Роллы", null);
        assertNull(new SharedPreference().getFavorites(activity));
        heart(activity, 0);
        assertEquals("Добавлено в избранное", ShadowToast.getTextOfLatestToast());
        heart(activity, 1);
        heart(activity, 2);
        // Rows of category 1 are products 14, 12 and 13 in list order, and favourites keep the
        // order in which they were added.
        assertEquals(Arrays.asList(14L, 12L, 13L), favouriteIds(activity));

        // A second click on the same heart removes only that product.
        heart(activity, 2);
        assertEquals("Удалено из избранного", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(14L, 12L), favouriteIds(activity));
    }

    @Test
    public void heartAfterSearchActsOnTheShownProduct() throws Exception {
        ProductListActivity activity = productList(1, "Роллы", null);
        search(activity, "фил");
        // After filtering for "фил" the only row is product 12, not product 14, which was first
        // before the search, so the heart must act on the shown product.
        heart(activity, 0);
        assertEquals(Arrays.asList(12L), favouriteIds(activity));
    }
}
