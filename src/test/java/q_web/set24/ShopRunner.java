package q_web.set24;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import shopserver.ShopServer;

/**
 * Robolectric with the shop stand-in started, and with httpclient's classes (and the stand-in's)
 * taken from the class path, not from android-all's stale copies.
 */
public class ShopRunner extends RobolectricTestRunner {

    public ShopRunner(Class<?> testClass) throws Exception {
        super(testClass);
        ShopServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .doNotAcquirePackage("shopserver.")
                .build();
    }
}
