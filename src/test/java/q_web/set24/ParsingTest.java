/*
 * Checks how CategoryList, ProductList, SelectedList and ReviewList turn the shop's JSON answers
 * into model objects. Each list is built on the test application and given a URL, and the tests
 * read the returned list. They also use the list's own lookups by id, getProduct and getPresents,
 * which answer from what an earlier load stored. The last test shows that a list object keeps what
 * it already loaded when a later call fails.
 */
package q_web.set24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The lists' parsing of the shop's answers, read from the stand-in on the app's own URLs. */
@RunWith(ShopRunner.class)
public class ParsingTest {

    /**
     * Common prefix of the product, review and unknown-route requests; each test appends the route
     * and its parameters.
     */
    private static final String API = "https://shop.example/index.php?api_key=YOUR_API_KEY&route=common/api/";

    @Test
    public void categoriesAreFollowedByTheirSubcategories() throws Exception {
        List<Category> categories = new CategoryList(Screens.app())
                .getCategoriesFromUrl(new URL("https://store.example/index.php?route=common/api/categories&api_key=YOUR_API_KEY"));
        // Parents come first with their subcategories after them, so index 2 is a subcategory. It
        // carries its parent's name and no picture, while a parent has no parent name and a full
        // picture address.
        assertEquals(5, categories.size());
        Category parent = categories.get(0);
        assertFalse(parent.getSubCategory());
        assertNull(parent.getParentCategoryName());
        assertEquals("https://shop.example/image/catalog/rolls.png", parent.getPicture());
        Category sub = categories.get(2);
        assertEquals(12, sub.getId());
        assertTrue(sub.getSubCategory());
        assertEquals("Роллы", sub.getParentCategoryName());
        assertNull(sub.getPicture());
    }

    @Test
    public void productsCarryPresentsAndTheFirstAttribute() throws Exception {
        ProductList list = new ProductList(Screens.app());
        List<Product> sets = list.getProductsFromUrl(new URL(API + "products&category_id=2"), 2);
        Product set = sets.get(0);
        assertTrue(set.getHasPresent());
        assertEquals("", set.getAttribute());
        // This title keeps its HTML entities as the answer gave them, while product 13 below has
        // plain quotes.
        assertEquals("Сет &quot;Большой&quot;", set.getTitle());
        // Presents are looked up by product id in the list that loaded them; product 20 is the
        // first set of category 2.
        ArrayList<Present> presents = list.getPresents(20L);
        assertEquals(2, presents.size());
        assertEquals("Фанта 1л", presents.get(1).getName());
        assertEquals("5", presents.get(1).getProductOptionsId());
        assertEquals("52", presents.get(1).getProductOptionValueId());

        List<Product> rolls = list.getProductsFromUrl(new URL(API + "products&category_id=12"), 12);
        assertEquals(3, rolls.size());
        Product plain = list.getProduct(12L);
        assertEquals("Вес: 250 г", plain.getAttribute());
        assertFalse(plain.getHasPresent());
        assertEquals(1, (int) plain.getQuantity());
        // A product without presents yields a list holding a single null rather than an empty
        // list, so callers must check the element itself.
        assertNull("no presents maps to a list of one null", list.getPresents(12L).get(0));
        assertEquals("Калифорния \"Люкс\"", list.getProduct(13L).getTitle());

        SelectedList selected = new SelectedList(Screens.app());
        selected.getProductsFromUrl(new URL(API + "products&category_id=2"));
        assertEquals("Кола 1л", selected.getPresents(20).get(0).getName());
        assertEquals("an empty attribute group does not stop the list", 3,
                selected.getProductsFromUrl(new URL(API + "products&category_id=3")).size());
        assertEquals(2, new ProductList(Screens.app()).getProductsFromUrl(new URL(API + "products&category_id=3"), 3).size());
        assertEquals("99.00 грн", new ProductList(Screens.app())
                .getProductsFromUrl(new URL(API + "products&category_id=1"), 1).get(2).getSpecialPrice());
    }

    @Test
    public void aMalformedOrMissingAnswerGivesNothing() throws Exception {
        String wrongKey = "https://shop.example/index.php?api_key=KEY&route=common/api/";
        assertTrue(new ProductList(Screens.app()).getProductsFromUrl(new URL(wrongKey + "products&category_id=1"), 1).isEmpty());
        assertTrue(new CategoryList(Screens.app()).getCategoriesFromUrl(new URL(wrongKey + "categories")).isEmpty());
        assertTrue(new ReviewList(Screens.app()).getReviewsFromUrl(new URL(API + "unknown")).isEmpty());
        ProductList products = new ProductList(Screens.app());
        products.getProductsFromUrl(new URL(API + "products&category_id=2"), 2);
        // A failed request adds nothing and drops nothing: the product list still holds the one
        // product from category 2, and below the category list still holds its five entries.
        assertEquals("a failed call after a good one adds nothing", 1, products.getProductsFromUrl(new URL(API + "unknown"), 2).size());
        CategoryList categories = new CategoryList(Screens.app());
        categories.getCategoriesFromUrl(new URL(API + "categories"));
        assertEquals(5, categories.getCategoriesFromUrl(new URL(API + "unknown")).size());
        List<Review> reviews = new ReviewList(Screens.app()).getReviewsFromUrl(new URL(API + "product&product_id=12"));
        assertEquals("Олег", reviews.get(0).getReviewName());
        assertEquals(5f, reviews.get(0).getRating(), 0);
    }
}
