package galnoVo.Monalisa.NewBhojpuriVideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import catalogue.CatalogueServer;

/**
 * Starts the server stand-in before the app is created, and runs the main looper until the app's
 * requests have been answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static CatalogueServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CatalogueServer(CatalogueServer.loadData());
        // Set before any test creates the app, so every request's url is pointed at this server's
        // host:port.
        System.setProperty("server.address", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later test classes do not send requests to a stopped server.
        System.clearProperty("server.address");
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds of wall time.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Running the main looper for 50 ms delivers posted results such as onPostExecute and
            // toasts. The sleep gives background requests time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** The home screen as the launcher starts it, with the first page of the default category listed. */
    static MainActivity startMain() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rvVideo);
                // Waiting for laid-out rows as well as the 10 videos of page 1 means the adapter
                // has drawn them.
                return rows != null && rows.getChildCount() > 0 && activity.projectApp.list.size() == 10;
            }
        });
        return activity;
    }
}
