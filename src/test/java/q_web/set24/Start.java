package q_web.set24;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The program's start (README), not a test: App and the launcher MainActivity on Robolectric
 * against the shop stand-in, printing what the first screen shows.
 */
@RunWith(ShopRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.main_fragment);
        Screens.waitFor(() -> grid.getAdapter() != null);
        Screens.layout(grid);

        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        System.out.println("\n== " + activity.getString(R.string.information) + " ==\n" + message.getText());
        System.out.println("== Категории ==");
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.category_single_header);
            System.out.println(title.getText());
        }
    }
}
