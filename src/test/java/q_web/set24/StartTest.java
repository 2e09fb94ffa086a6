package q_web.set24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static q_web.set24.Screens.rows;
import static q_web.set24.Screens.text;

import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.actionitembadge.library.R.id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(ShopRunner.class)
public class StartTest {

    private MainActivity startMain() throws InterruptedException {
        Screens.cart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.main_fragment);
        Screens.waitFor(() -> grid.getAdapter() != null);
        return main;
    }

    @Test
    public void startShowsInformationThenCategoryGridThatOpensProductLists() throws Exception {
        MainActivity main = startMain();

        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("ведутся технические работы"));
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);

        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        List<View> cells = rows(main, R.id.main_fragment);
        List<String> titles = Screens.titles(main, R.id.main_fragment, R.id.category_single_header);
        assertEquals(Arrays.asList("Роллы", "Запечённые роллы", "Классические роллы", "Сеты", "Напитки"), titles);
        assertEquals(View.VISIBLE, cells.get(0).findViewById(R.id.category_image).getVisibility());
        assertEquals(View.GONE, cells.get(1).findViewById(R.id.category_image).getVisibility());

        cells.get(2).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(12, list.getSerializableExtra(SelectedListActivity.EXTRA_CATEGORY_ID));
        assertEquals("Классические роллы", list.getStringExtra(SelectedListActivity.EXTRA_CATEGORY_NAME));
        assertEquals("Роллы", list.getStringExtra(SelectedListActivity.EXTRA_CATEGORY_PARENT_NAME));

        assertTrue(Screens.hits().contains("screen=Список категорий"));
    }

    @Test
    public void toolbarBadgeCountsUnitsAndMenuOpensScreens() throws Exception {
        MainActivity main = startMain();
        View toolbar = main.findViewById(R.id.toolbar);
        Screens.layout(main.getWindow().getDecorView());
        int[] at = new int[2];
        toolbar.getLocationInWindow(at);
        assertEquals("the toolbar is laid out at the top", 0, at[1]);
        assertEquals(toolbar.getBottom(), main.findViewById(R.id.fragment_container).getTop());
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertFalse("no favourites saved yet", menu.findItem(R.id.favorites).isVisible());
        assertFalse("an empty cart hides the badge", menu.findItem(R.id.item_samplebadge).isVisible());

        String order = "[{\"name\":\"Сет qoutБольшойqout\",\"product_id\":\"20\",\"model\":\"S-20\","
                + "\"quantity\":\"1\",\"price\":\"349.90 грн\",\"image_url\":\"\","
                + "\"options\":[{\"name\":\"Кола 1л\",\"product_option_id\":\"5\",\"product_option_value_id\":\"51\"}]}]";
        main.loadToCart(order);
        main.loadToCart(order);
        main.loadToCart("[{\"name\":\"Морс\",\"product_id\":\"30\"}]");
        main.loadToCart("[]");
        assertEquals("a line lacking fields, or none, adds nothing", 2, Screens.cart().inCart());
        new SharedPreference().saveFavorites(main, java.util.Collections.<Product>emptyList());
        menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertTrue("an empty saved list still shows the item", menu.findItem(R.id.favorites).isVisible());
        View badge = menu.findItem(R.id.item_samplebadge).getActionView();
        assertEquals("2", text(badge, id.menu_badge));
        badge.performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int[] items = {R.id.contacts, R.id.favorites, R.id.about_us, R.id.delivery, R.id.sales};
        Class<?>[] screens = {ContactsActivity.class, SelectedListActivity.class, AboutUs.class,
                DeliveryActivity.class, SalesActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        ProductListActivity list = Screens.start(ProductListActivity.class, ProductListActivity.newIntent(main, 2, "Сеты", null));
        menu = new MenuBuilder(list);
        list.onCreateOptionsMenu(menu);
        assertEquals("the product list's badge too", "2", text(menu.findItem(R.id.item_samplebadge).getActionView(), id.menu_badge));

        Product line = Screens.cart().getProducts().get(0);
        assertEquals("Сет \"Большой\"", line.getTitle());
        assertEquals("Кола 1л", line.getPresentName());
        assertEquals("51", line.getPresentOptionValueid());
    }
}
