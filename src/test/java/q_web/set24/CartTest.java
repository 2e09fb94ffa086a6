/*
 * Robolectric tests of the cart screen against a test shop server. They check that lines added
 * through CartProductList show per-line totals, the sum, and the shortfall below the 199 minimum.
 * Deleting lines updates these figures, removes the free gift once the total is no longer over
 * 300, and closes the screen when the cart is empty. An accepted order posts its lines and clears
 * the cart, even after the screen is gone, while missing fields or a refused order keep the cart.
 */
package q_web.set24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static q_web.set24.Screens.rows;
import static q_web.set24.Screens.text;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.ShopServer;

@RunWith(ShopRunner.class)
public class CartTest {

    /**
     * Builds an unsaved cart line; when special is empty the tests expect the regular price to
     * apply, as with the 35.00 line totalling 70.00.
     */
    static Product line(long id, String price, String special, int quantity) {
        Product product = new Product();
        product.setId(id);
        product.setTitle("Товар " + id);
        product.setPrice(price);
        product.setSpecialPrice(special);
        product.setQuantity(quantity);
        return product;
    }

    /**
     * Lines go into the cart before the activity starts, so its first layout already shows them.
     */
    private static CartActivity cart(Product... lines) {
        CartProductList cart = Screens.cart();
        for (Product line : lines) {
            cart.addProduct(line);
        }
        return Screens.start(CartActivity.class, null);
    }

    private static void order(CartActivity activity, String name, String phone, String address) {
        ((EditText) activity.findViewById(R.id.enter_name)).setText(name);
        ((EditText) activity.findViewById(R.id.enter_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.enter_adress)).setText(address);
        // Reset before the click, so getTextOfLatestToast reports only this attempt's toast, or
        // null until one appears.
        ShadowToast.reset();
        activity.findViewById(R.id.send_order_button).performClick();
    }

    private static void delete(CartActivity activity, int row) {
        // The row index is the list position at click time; after a delete, the later rows move up
        // one.
        rows(activity, R.id.cart_recycler_view).get(row).findViewById(R.id.delete_product).performClick();
    }

    @Test
    public void cartShowsLineTotalsTheSumAndTheShortfall() {
        // The special price of 99.00 replaces 150.00 in both the line and the sum.
        Product withPresent = line(13, "150.00 грн", "99.00 грн", 1);
        withPresent.setPresentName("Кола 1л");
        CartActivity activity = cart(withPresent, line(30, "35.00 грн", "", 2));
        View screen = activity.getWindow().getDecorView();
        List<View> rows = rows(activity, R.id.cart_recycler_view);
        assertEquals("99.00 грн", text(rows.get(0), R.id.cart_product_price));
        assertEquals("Кола 1л", text(rows.get(0), R.id.cart_list_choosen_present));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.cart_present_layout).getVisibility());
        assertEquals("2", text(rows.get(1), R.id.cart_product_quantity));
        assertEquals("70.00 грн", text(rows.get(1), R.id.cart_product_price_full));
        // 169 = 99 + 2 × 35, shown with one decimal, unlike the line prices.
        assertEquals("169.0 грн", text(screen, R.id.cart_summ));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lower_summ).getVisibility());
        // The shortfall is 199 − 169 = 30.
        assertEquals("Не хватает 30.00₴ до минимальной суммы заказа", text(screen, R.id.lower_summ_text));
        assertTrue(Screens.hits().contains("screen=Корзина"));

        order(activity, "Олег", "0670000001", "Улица 1");
        // Sending below the minimum is answered with the minimum-sum toast.
        assertEquals("Минимальная сумма заказа - 199 грн", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingLinesDropsTheGiftAtThreeHundredAndClosesTheEmptyCart() {
        CartActivity activity = cart(line(12, "120.00 грн", "", 1), line(14, "210.00 грн", "", 2),
                line(30, "35.00 грн", "", 1), new Product().free_roll());
        View screen = activity.getWindow().getDecorView();
        delete(activity, 2);
        // 541 = 120 + 2 × 210 + 1 for the free roll, once the 35.00 line is gone.
        assertEquals("541.0 грн", text(screen, R.id.cart_summ));
        assertEquals("the gift stays over 300", 3, Screens.cart().getProducts().size());
        assertEquals(View.GONE, screen.findViewById(R.id.lower_summ).getVisibility());

        // Deleting the 2 × 210 line leaves 121 with the gift, so the gift is removed as well and
        // the sum shows 120.
        delete(activity, 1);
        assertEquals("120.0 грн", text(screen, R.id.cart_summ));
        assertEquals(1, Screens.cart().getProducts().size());
        // the shortfall is worked out before the gift goes: 199 - 121
        assertEquals("Не хватает 78.00₴ до минимальной суммы заказа", text(screen, R.id.lower_summ_text));
        assertFalse(activity.isFinishing());
        // Deleting the last line finishes the activity.
        delete(activity, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAcceptedOrderIsSentWithItsLinesAndClearsTheCart() throws Exception {
        Product set = line(20, "349.90 грн", "", 1);
        set.setModel("S-20");
        set.setPresentName("Кола 1л");
        set.setPresentOptionid("5");
        set.setPresentOptionValueid("51");
        CartActivity activity = cart(set, line(13, "150.00 грн", "99.00 грн", 2));
        // The count is taken before sending and then awaited, because the order reaches the server
        // asynchronously.
        int before = ShopServer.orders().size();
        order(activity, "Олег", "0670000001", "Улица 1");
        Screens.waitFor(() -> ShopServer.orders().size() > before);

        JSONObject sent = new JSONObject(ShopServer.orders().get(before));
        assertEquals("0670000001", sent.getString("telephone"));
        JSONArray products = sent.getJSONArray("products");
        // The line added second, product 13, is sent first.
        JSONObject special = products.getJSONObject(0);
        assertEquals(13, special.getLong("product_id"));
        assertEquals("99.00 грн", special.getString("price"));
        assertEquals(2, special.getInt("quantity"));
        // A line without a present has no option at index 0.
        assertTrue(special.getJSONArray("options").isNull(0));
        JSONObject withPresent = products.getJSONObject(1);
        assertEquals("349.90 грн", withPresent.getString("price"));
        assertEquals("51", withPresent.getJSONArray("options").getJSONObject(0).getString("product_option_value_id"));

        // The accepted dialog is found by an empty tag.
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("") != null);
        assertEquals(0, Screens.cart().getProducts().size());
        assertTrue(Screens.hits().contains("screen=transaction"));
        // The revenue is 547.9 = 349.90 + 2 × 99.00.
        assertTrue(Screens.hits().contains("purchase,id=2400,affiliation=Storefront Android,revenue=547.9"));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).dismiss();
        // Dismissing the dialog finishes the cart screen through
        // CartOfferDialogFragment.onDismiss.
        Screens.waitFor(activity::isFinishing);

        // A new, empty cart screen still shows the last name and address, so those form fields are
        // kept between screens.
        CartActivity next = cart();
        assertEquals("Олег", text(next.getWindow().getDecorView(), R.id.enter_name));
        assertEquals("Улица 1", text(next.getWindow().getDecorView(), R.id.enter_adress));
    }

    @Test
    public void anOrderAcceptedAfterTheCartWasLeftStillClearsIt() throws Exception {
        Screens.cart().addProduct(line(20, "349.90 грн", "", 1));
        ActivityController<CartActivity> screen = Robolectric.buildActivity(CartActivity.class).setup();
        order(screen.get(), "Олег", "0670000001", "Улица 1");
        // The screen is destroyed right after sending, and the cart still empties once the order
        // is accepted.
        screen.pause().stop().destroy();
        Screens.waitFor(() -> Screens.cart().getProducts().isEmpty());
    }

    @Test
    public void incompleteOrRefusedOrdersKeepTheCart() throws Exception {
        CartActivity activity = cart(line(20, "349.90 грн", "", 1));
        // An empty phone is rejected with the incomplete-fields toast.
        order(activity, "Олег", "", "Улица 1");
        assertEquals("Не все поля заполнены", ShadowToast.getTextOfLatestToast());

        // A one-space name passes the field check, but the send ends with the not-sent toast; the
        // button is enabled again and the line stays.
        order(activity, " ", "0670000001", "Улица 1");
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Заказ не отправлен", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.send_order_button).isEnabled());
        assertEquals(1, Screens.cart().getProducts().size());
        assertFalse(activity.isFinishing());
    }
}
