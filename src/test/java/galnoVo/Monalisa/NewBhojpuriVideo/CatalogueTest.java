/*
 * Robolectric tests that drive MainActivity against AppTestBase's local catalogue server. They
 * check the ad settings on the application, the category menu with a leaf's videos, an empty
 * category tree, paging by scrolling, and search by title. Responses arrive only when the main
 * looper is stepped, so each check waits through waitUntil. Tests that point server.address at
 * another server put the old value back in finally, because later requests and later tests read
 * the same property. rowTexts and clickRow read and click menu rows through the ListView's
 * adapter.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import catalogue.CatalogueServer;

/** What the app fetches from the three servers. */
public class CatalogueTest extends AppTestBase {

    @Test
    public void adSettingsFromTheServerReachTheApplication() throws Exception {
        // The application exists before any activity, but its ad configuration request may finish
        // later, so the test waits until the interstitial has been built.
        final AdsApplication app = AdsApplication.getInstance();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.interstitial != null;
            }
        });
        // Expected values come from the same data the server serves, so the test holds whatever
        // that data contains.
        JSONObject ads = CatalogueServer.loadData().getJSONObject("ads");
        assertEquals(AdsApplication.Policy.NORMAL, AdsApplication.policy);
        assertEquals(ads.getString("ad_network_priority"), app.anp);
        assertEquals(ads.getString("AppWall_applicationid"), app.tapjoySDKKey);
        assertEquals(ads.getString("bcode"), AdsApplication.BANNER);
        assertEquals(ads.getString("icode"), AdsApplication.INTERETIAL);
        assertEquals(ads.getString("icode"), app.interstitial.getAdUnitId());
    }

    @Test
    public void categoryMenuExpandsAndALeafLoadsItsVideos() throws Exception {
        final MainActivity activity = startMain();
        final ListView menu = (ListView) activity.findViewById(R.id.listView1);
        // Only the top-level categories are listed while nothing is expanded.
        assertEquals(Arrays.asList("Songs", "Movies", "Comedy"), rowTexts(menu.getAdapter()));

        // Clicking a parent expands it. The menu grows from 3 rows to 5, with the two children
        // shown with a leading dash; the test waits because the rows may change later.
        clickRow(menu, "Songs");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return menu.getAdapter().getCount() == 5;
            }
        });
        assertEquals(Arrays.asList("Songs", "- Romantic Songs", "- Dance Songs", "Movies", "Comedy"), rowTexts(menu.getAdapter()));

        // Opened without animation, so the test can then check that the leaf click closes the
        // drawer.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        clickRow(menu, "- Romantic Songs");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // computeScroll steps the drawer's settle animation. Without it, isDrawerOpen can
                // stay true.
                activity.drawerLayout.computeScroll();
                return activity.projectApp.list.size() == 5 && !activity.drawerLayout.isDrawerOpen(GravityCompat.START);
            }
        });
        assertEquals("Romantic Songs", activity.ivTitelToolbar.getText().toString());
        // The first video of this leaf in the served data.
        assertEquals("Rain Love Song", activity.projectApp.list.get(0).title);

        // After a rotation the pager restores its pages, and a pick in the menu still loads them.
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate destroys the activity and builds it again, as a configuration change would;
        // get() then returns the new instance.
        turned.recreate();
        final MainActivity again = turned.get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView menu = (ListView) again.findViewById(R.id.listView1);
                // Waits for the rebuilt menu and the default toolbar title before clicking.
                return menu.getAdapter() != null && again.ivTitelToolbar.getText().toString().equals("Video Catalogue");
            }
        });
        clickRow((ListView) again.findViewById(R.id.listView1), "Comedy");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The Comedy category holds four videos in the served data.
                return again.projectApp.list.size() == 4 && again.ivTitelToolbar.getText().toString().equals("Comedy");
            }
        });

        // Leaving the screen before the default category is sent.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView leftMenu = (ListView) left.get().findViewById(R.id.listView1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return leftMenu.getAdapter() != null;
            }
        });
        // The activity is destroyed while its first requests may still be pending. The looper then
        // runs for another second, so any late response is delivered to the destroyed screen, and
        // the test fails if that throws.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void anEmptyCategoryTreeHidesTheMenuButtonAndLocksTheDrawer() throws Exception {
        JSONObject data = CatalogueServer.loadData();
        // The same data with an empty childs array under categories, served from a second server.
        data.getJSONObject("categories").put("childs", new JSONArray());
        CatalogueServer empty = new CatalogueServer(data);
        String address = System.getProperty("server.address");
        // start returns the host:port to use. The previous address is restored in finally, so
        // later tests reach the shared server again.
        System.setProperty("server.address", empty.start());
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    // isCatFound being false and a hidden menu button together show that the app
                    // found no categories.
                    return !activity.projectApp.isCatFound && activity.imgHome.getVisibility() == View.GONE;
                }
            });
            // The drawer is also locked shut, so it cannot be swiped open.
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.drawerLayout.getDrawerLockMode(GravityCompat.START));
        } finally {
            System.setProperty("server.address", address);
            empty.stop();
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTotalrecs() throws Exception {
        final MainActivity activity = startMain();
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rvVideo);
        // A page that fails to load is asked for again on the next scroll.
        CatalogueServer down = new CatalogueServer(CatalogueServer.loadData());
        String address = System.getProperty("server.address");
        System.setProperty("server.address", down.start());
        // Started and then stopped at once, so requests to this address fail to connect.
        down.stop();
        try {
            // Reaching the last of the 10 rows asks for the next page, and that request fails.
            rows.scrollToPosition(9);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getLatestToast() != null;
                }
            });
        } finally {
            System.setProperty("server.address", address);
        }
        assertEquals("Could not load videos", ShadowToast.getTextOfLatestToast());
        // After the failure, the loading dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        rows.scrollToPosition(0);
        // Back to the top, with the looper idled, so the next scroll to the end counts as reaching
        // the end again.
        shadowOf(Looper.getMainLooper()).idle();
        // Pages hold 10 videos: the list goes from 10 to 20, then from 20 to 25, where 25 is the
        // category's total.
        for (final int expected : new int[]{20, 25}) {
            rows.scrollToPosition(activity.projectApp.list.size() - 1);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return activity.projectApp.list.size() == expected;
                }
            });
        }
        // Cleared, so any toast seen from here on is new.
        ShadowToast.reset();
        rows.scrollToPosition(0);
        // Scrolls away and back to the end once more. With 25 of 25 loaded, no further request is
        // expected.
        rows.scrollToPosition(24);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.findViewHolderForAdapterPosition(24) != null;
            }
        });
        // A request past totalrecs would be answered "No videos found", shown as a toast.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // No toast means no page past the total was asked for.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(25, activity.projectApp.list.size());

        // A search after the last page pages through its own results.
        activity.edSearchBox.setText("o");
        // IME_ACTION_SEARCH starts the search as the keyboard's search key would.
        activity.edSearchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.projectApp.list.size() == 10;
            }
        });
        // Search results are paged too: reaching the end of the first 10 loads 20.
        rows.scrollToPosition(9);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.projectApp.list.size() == 20;
            }
        });
    }

    @Test
    public void searchFiltersByTitleAndClosingTheBoxReloads() throws Exception {
        final MainActivity activity = startMain();
        // The search icon shows the search bar.
        activity.imgSearch.performClick();
        assertEquals(View.VISIBLE, activity.rlsearch.getVisibility());

        activity.edSearchBox.setText("rain");
        activity.edSearchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // In the served data, four titles contain "rain" when case is ignored.
                return activity.projectApp.list.size() == 4;
            }
        });
        for (VideoInfo video : activity.projectApp.list) {
            assertTrue(video.title, video.title.toLowerCase().contains("rain"));
        }

        activity.edSearchBox.setText("  ");
        // A blank query leaves the list as it was. This is checked at once, without waiting, so no
        // request result can have arrived.
        activity.edSearchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(4, activity.projectApp.list.size());

        // Closing the box reloads the default category's first page and hides the bar.
        activity.ivCloseSearch.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.projectApp.list.size() == 10;
            }
        });
        assertEquals(View.GONE, activity.rlsearch.getVisibility());
        // The second title of the default first page, which shows that the list is the unfiltered
        // one again.
        assertEquals("Moonlight Duet", activity.projectApp.list.get(1).title);
    }

    static List<String> rowTexts(ListAdapter adapter) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with a null parent, so the texts follow the adapter's
            // current rows rather than what is on screen.
            texts.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.textView)).getText().toString());
        }
        return texts;
    }

    /**
     * Builds each row fresh and clicks its listItemContainer view, rather than performing an item
     * click on the ListView. Throws if no row has the given text.
     */
    static void clickRow(ListView menu, String text) {
        ListAdapter adapter = menu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, menu);
            if (((TextView) row.findViewById(R.id.textView)).getText().toString().equals(text)) {
                row.findViewById(R.id.listItemContainer).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
