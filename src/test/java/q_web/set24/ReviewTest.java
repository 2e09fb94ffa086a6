/*
 * Tests the review screen: loading a product's reviews, the prompt shown above them, and sending a
 * new review. The helpers open the screen and wait for the list's adapter, then fill the fields
 * and wait for a toast, because loading and sending both run off the main thread and post back. A
 * sent review finishes the screen, and reopening the screen shows that review as the last row.
 */
package q_web.set24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static q_web.set24.Screens.rows;
import static q_web.set24.Screens.text;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(ShopRunner.class)
public class ReviewTest {

    /**
     * Waits until the adapter is set, which marks the end of the load.
     */
    private static ReviewActivity reviews(long productId) throws InterruptedException {
        ReviewActivity activity = Screens.start(ReviewActivity.class, ReviewActivity.newIntent(Screens.app(), productId));
        RecyclerView list = activity.findViewById(R.id.reviewList);
        Screens.waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    private static void send(ReviewActivity activity, String name, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.reviewName)).setText(name);
        ((EditText) activity.findViewById(R.id.reviewText)).setText(text);
        // Clearing old toasts makes the wait below end only on the toast that this send produces.
        ShadowToast.reset();
        activity.findViewById(R.id.reviewButtonSend).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void reviewsAreListedAndANewOneGoesOutWithTheChosenRating() throws Exception {
        // A name saved under these preference keys is filled into the name field when the screen
        // opens.
        Screens.app().getSharedPreferences(ReviewFragment.APP_PREFERENCES, 0).edit()
                .putString(ReviewFragment.APP_PREFERENCES_NAME, "Марина").commit();
        ReviewActivity activity = reviews(12);
        View screen = activity.getWindow().getDecorView();
        assertEquals(" < Отзывы", text(screen, R.id.breadcrumbs));
        assertEquals("Оставьте Ваш отзыв", text(screen, R.id.leaveReviewText));
        assertEquals("Марина", text(screen, R.id.reviewName));
        List<View> rows = rows(activity, R.id.reviewList);
        assertEquals(2, rows.size());
        assertEquals("Олег", text(rows.get(0), R.id.singleReviewName));
        assertEquals("01.12.2026", text(rows.get(0), R.id.singleReviewDate));
        assertEquals(3f, ((SimpleRatingBar) rows.get(1).findViewById(R.id.singleReviewRate)).getRating(), 0);

        ((SimpleRatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        send(activity, "Марина", "Свежая рыба");
        assertEquals("Спасибо за Ваш отзыв! Он будет опубликован после проверки администрацией",
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        List<View> after = rows(reviews(12), R.id.reviewList);
        View sent = after.get(after.size() - 1);
        assertEquals("Свежая рыба", text(sent, R.id.singleReviewText));
        assertEquals(4f, ((SimpleRatingBar) sent.findViewById(R.id.singleReviewRate)).getRating(), 0);
    }

    @Test
    public void emptyFieldsAndRefusedReviewsAreNotSent() throws Exception {
        ReviewActivity activity = reviews(30);
        assertEquals("Отзывов пока нет,\nвозможно Ваш будет первым",
                text(activity.getWindow().getDecorView(), R.id.leaveReviewText));

        ((EditText) activity.findViewById(R.id.reviewText)).setText("Вкусно");
        // An empty name is caught at once, without a request, so no wait is needed here.
        activity.findViewById(R.id.reviewButtonSend).performClick();
        assertEquals("Не все поля заполнены", ShadowToast.getTextOfLatestToast());

        // A blank name passes the field check, but the send is refused and the screen stays open.
        send(activity, " ", "Вкусно");
        assertEquals("Отзыв не отправлен", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
