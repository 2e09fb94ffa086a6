package q_web.set24;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import q_web.set24.dao.DaoMaster;

/**
 * Opens the cart database and hands its session to CartProductList; holds the one Tracker that
 * every screen reports to.
 */
public class App extends Application {

    /**
     * Reset whenever the cart changes or an order is sent.
     */
    public static boolean tokenIsSent;

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Database db = new DaoMaster.OpenHelper(this, "cart-db").getWritableDb();
        // No identity scope: addProduct adds the new quantity to the stored line's, which must be
        // a copy read from the database, not the very object it updates.
        CartProductList.get(this).setDaoSession(new DaoMaster(db).newSession(IdentityScopeType.None));
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("Set24");
        }
        return mTracker;
    }
}
