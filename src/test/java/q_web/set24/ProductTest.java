/*
 * Covers the product screen and the cart it fills. Screens.product opens a category list and taps
 * a row, so each product screen here carries the breadcrumb of a category named "Категория".
 * addToCart types a quantity, presses the offer button and idles the main looper so the offer
 * dialog and the cart update finish before the checks. The cart is read through Screens.cart from
 * the app's database, so its lines persist across a rerun of the application's onCreate.
 */
package q_web.set24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static q_web.set24.Screens.rows;
import static q_web.set24.Screens.text;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(ShopRunner.class)
public class ProductTest {

    private static void addToCart(ProductActivity activity, String quantity) {
        ((EditText) activity.findViewById(R.id.product_fragment_quantity_edit)).setText(quantity);
        activity.findViewById(R.id.offer_button).performClick();
        // Without idling, the dialog and the cart write posted by the click would not yet have
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(ProductActivity activity, int row) {
        return ((CheckBox) rows(activity, R.id.present_recycler_view).get(row).findViewById(R.id.prezent_checkbox)).isChecked();
    }

    @Test
    public void productShowsItsDetailsAndOnePresentAtATime() throws Exception {
        ProductActivity activity = Screens.product(2, 0);
        View screen = activity.getWindow().getDecorView();
        assertEquals(" < Категория", text(screen, R.id.breadcrumbs));
        // The parsed title holds &quot; entities, and the screen shows them as quotes.
        assertEquals("Сет \"Большой\"", text(screen, R.id.product_header));
        assertEquals("349.90 грн", text(screen, R.id.product_price));
        assertTrue(text(screen, R.id.product_description).contains("24 кусочка"));
        assertEquals("1", ((EditText) activity.findViewById(R.id.product_fragment_quantity_edit)).getHint().toString());
        assertTrue(Screens.hits().contains("screen=Сет \"Большой\""));

        List<View> presents = rows(activity, R.id.present_recycler_view);
        assertEquals("Кола 1л", text(presents.get(0), R.id.prezent_text));
        presents.get(0).performClick();
        assertTrue(checked(activity, 0));
        // Presents are single-choice: checking the second row unchecks the first, whether the row
        // or its checkbox is clicked.
        presents.get(1).findViewById(R.id.prezent_checkbox).performClick();
        assertFalse(checked(activity, 0));
        assertTrue(checked(activity, 1));

        // An empty quantity counts as the hint value of 1.
        addToCart(activity, "");
        Product line = Screens.cart().getProducts().get(0);
        assertEquals("Фанта 1л", line.getPresentName());
        assertEquals("52", line.getPresentOptionValueid());
        // Clicking the checked row again unchecks it, so the next add carries no present option.
        presents.get(1).performClick();
        addToCart(activity, "");
        assertEquals("an unchecked present is not ordered", null, Screens.cart().getProducts().get(0).getPresentOptionid());

        activity.findViewById(R.id.reviewButton).performClick();
        Intent reviews = shadowOf(activity).getNextStartedActivity();
        assertEquals(20L, reviews.getSerializableExtra(ReviewActivity.EXTRA_PRODUCT_ID));

        // Recreating the screen with the offer dialog open must keep the product screen alive.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("turning the screen with the offer open keeps the product", activity.isFinishing());
    }

    @Test
    public void quantitiesAddUpOnOneLineThatOutlivesTheApp() throws Exception {
        Screens.cart();
        ProductActivity activity = Screens.product(3, 0);
        addToCart(activity, "");
        DialogFragment offer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogOffer");
        assertEquals("Морс клюквенный добавлен в корзину", text(offer.getDialog().getWindow().getDecorView(), R.id.offer_text));
        // One from the empty field plus 2 gives 3, kept on a single line rather than two.
        addToCart(activity, "2");
        assertEquals(3, Screens.cart().inCart());

        addToCart(activity, "два");
        assertEquals("Введите число", ShadowToast.getTextOfLatestToast());
        assertEquals("not a number adds nothing", 3, Screens.cart().inCart());

        // Rerunning the application's onCreate acts as a restart, and the cart is read back with
        // one line of quantity 3.
        Screens.app().onCreate();
        List<Product> lines = Screens.cart().getProducts();
        assertEquals(1, lines.size());
        assertEquals(3, (int) lines.get(0).getQuantity());
    }

    @Test
    public void aCartOverThreeHundredGetsOneGiftRoll() throws Exception {
        Screens.cart();
        ProductActivity activity = Screens.product(1, 0);
        // One item at 210 stays under the 300 threshold. Three items give 630, which adds a single
        // gift line for product 529 with quantity 1, and the expected sum of 631 is one more than
        // those 630.
        addToCart(activity, "1");
        assertEquals("210 is not over 300", 1, Screens.cart().getProducts().size());
        addToCart(activity, "1");
        addToCart(activity, "1");
        List<Product> lines = Screens.cart().getProducts();
        assertEquals(2, lines.size());
        Product gift = lines.get(1);
        assertEquals(529L, (long) gift.getId());
        assertEquals(1, (int) gift.getQuantity());
        assertEquals(631.0, Screens.cart().sumPrice(), 0.001);
    }
}
