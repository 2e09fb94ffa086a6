package q_web.set24;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers for driving the screens: the app's tasks run on real threads and post back to the main
 * looper.
 */
final class Screens {

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Lays a view out on a tall screen, so that all the rows of its lists are bound. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }

    static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** The cart as this run's database holds it. */
    static CartProductList cart() {
        CartProductList cart = CartProductList.get(app());
        cart.getProducts();
        return cart;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A category's product list once its products are shown. */
    static ProductListActivity productList(int id, String name, String parent) throws InterruptedException {
        ProductListActivity activity = start(ProductListActivity.class,
                ProductListActivity.newIntent(app(), id, name, parent));
        RecyclerView list = activity.findViewById(R.id.product_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /** The product screen, opened by tapping a row of a category's list. */
    static ProductActivity product(int categoryId, int row) throws InterruptedException {
        ProductListActivity list = productList(categoryId, "Категория", null);
        rows(list, R.id.product_recycler_view).get(row).performClick();
        return start(ProductActivity.class, shadowOf(list).getNextStartedActivity());
    }

    static List<View> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        layout(activity.getWindow().getDecorView());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static List<String> titles(Activity activity, int listId, int titleId) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity, listId)) {
            titles.add(text(row, titleId));
        }
        return titles;
    }

    /** The analytics hits the stand-in Tracker logged. */
    static String hits() {
        StringBuilder hits = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            hits.append(item.msg).append('\n');
        }
        return hits.toString();
    }

    private Screens() {
    }
}
