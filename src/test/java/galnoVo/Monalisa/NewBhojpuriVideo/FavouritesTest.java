/*
 * Robolectric tests of favourites through MainActivity: the heart on a video row, the Favourites
 * tab showing stored rows, opening a video's detail from either list, starting offline, and which
 * menu tree nodes MultiLevelTreeAdapter counts as visible. row scrolls the RecyclerView until a
 * row is bound. selectFavouritesTab switches the pager and returns the tab's ListView.
 * waitForStartedActivity polls for the next started intent. All three rely on AppTestBase's looper
 * stepping. Stored state is checked directly through the activity's database helper.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

/** Favourites and opening a video, and the menu tree's expand rule. */
public class FavouritesTest extends AppTestBase {

    @Test
    public void heartOnAVideoRowTogglesTheStoredFavourite() throws Exception {
        MainActivity activity = startMain();
        VideoInfo first = activity.projectApp.list.get(0);
        // The heart inside the first bound row. The same view is clicked three times below.
        View heart = row(activity, 0).findViewById(R.id.imgFavourite);

        heart.performClick();
        assertEquals(first.title + " has been Added to Favourite", ShadowToast.getTextOfLatestToast());
        // A non-empty id means a row is stored for this song.
        assertTrue(!activity.db.getFavouriteId(first.songId).isEmpty());
        assertEquals("1", first.isFavourite);

        heart.performClick();
        assertEquals(first.title + " has been removed from Favourite", ShadowToast.getTextOfLatestToast());
        // The second click deletes the row, and getFavouriteId then gives an empty string.
        assertEquals("", activity.db.getFavouriteId(first.songId));

        // The third click stores it again, so the tab has exactly one entry to remove.
        heart.performClick();
        ListView favourites = selectFavouritesTab(activity);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals(first.songId, ((VideoInfo) favourites.getAdapter().getItem(0)).songId);

        // Removing it from the tab empties the list, shows the empty-state text, and sets the flag
        // on the same VideoInfo in the main list back to "0".
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.imgFavourite).performClick();
        assertEquals(0, favourites.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.favouriteFragment.tvNoItem.getVisibility());
        assertEquals("0", first.isFavourite);
        assertEquals("", activity.db.getFavouriteId(first.songId));
    }

    @Test
    public void favouritesTabListsWhatIsStored() throws Exception {
        MainActivity activity = startMain();
        ListView favourites = selectFavouritesTab(activity);
        // Nothing is stored yet, so the empty-state text shows.
        assertEquals(0, favourites.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.favouriteFragment.tvNoItem.getVisibility());

        activity.db.addFavourite(activity.projectApp.list.get(3));
        // Stored directly, outside the UI, in the order 3 then 1. load must give them back in that
        // insertion order, not in main-list order.
        activity.db.addFavourite(activity.projectApp.list.get(1));
        activity.favouriteFragment.load();
        assertEquals(Arrays.asList(activity.projectApp.list.get(3).title, activity.projectApp.list.get(1).title),
                Arrays.asList(activity.projectApp.listfav.get(0).title, activity.projectApp.listfav.get(1).title));
        assertEquals(2, favourites.getAdapter().getCount());
        assertEquals(View.GONE, activity.favouriteFragment.tvNoItem.getVisibility());
    }

    @Test
    public void favouritesTabOfflineShowsTheNoNetworkDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, AppUtils.isNetworkConnected would return false. The test
        // expects a dialog to be showing right after setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Offline, the Favourites tab still shows its empty-state text.
        assertEquals(View.VISIBLE, activity.favouriteFragment.tvNoItem.getVisibility());
    }

    @Test
    public void clickOnAVideoRowOpensItsDetailAfterTheAdFlow() throws Exception {
        MainActivity activity = startMain();
        // Clicks the row's frame. The detail screen starts only after the ad flow, so the test
        // polls for the started intent.
        row(activity, 2).performClick();
        Intent detail = waitForStartedActivity(activity);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(activity.projectApp.list.get(2).songId, ((VideoInfo) detail.getSerializableExtra("model")).songId);
        // The position extra is the row's index in the main list.
        assertEquals(2, detail.getIntExtra("position", -1));
    }

    @Test
    public void clickOnAFavouriteRowOpensItsDetailAfterTheAdFlow() throws Exception {
        MainActivity activity = startMain();
        activity.db.addFavourite(activity.projectApp.list.get(5));
        activity.db.addFavourite(activity.projectApp.list.get(6));
        activity.db.addFavourite(activity.projectApp.list.get(7));
        ListView favourites = selectFavouritesTab(activity);
        // performItemClick goes through the ListView's item click listener with position 1, the
        // second stored favourite.
        favourites.performItemClick(favourites.getAdapter().getView(1, null, favourites), 1, 0);
        Intent detail = waitForStartedActivity(activity);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(activity.projectApp.list.get(6).songId, ((VideoInfo) detail.getSerializableExtra("model")).songId);
        // Here position 1 is the index in the favourites list, not in the main list.
        assertEquals(1, detail.getIntExtra("position", -1));

        // Off, on and off again on the detail screen leaves the other favourites listed.
        View heart = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get().findViewById(R.id.imgFavourite);
        // Three clicks on the detail screen's heart: off, on, off.
        heart.performClick();
        heart.performClick();
        heart.performClick();
        // Only the opened video has left the favourites, and the other two keep their stored
        // order.
        assertEquals(2, activity.projectApp.listfav.size());
        assertEquals(activity.projectApp.list.get(5).songId, activity.projectApp.listfav.get(0).songId);
        assertEquals(activity.projectApp.list.get(7).songId, activity.projectApp.listfav.get(1).songId);
    }

    @Test
    public void menuTreeShowsOnlyNodesWhoseAncestorsAreExpanded() {
        // Songs, then Romantic under it, then Duets under Romantic, plus Comedy at the top level.
        MultiLevelTreeNode songs = node("249", null);
        MultiLevelTreeNode romantic = node("250", songs);
        MultiLevelTreeNode duets = node("260", romantic);
        MultiLevelTreeNode comedy = node("255", null);
        LinkedHashMap<String, MultiLevelTreeNode> tree = new LinkedHashMap<>();
        for (MultiLevelTreeNode node : new MultiLevelTreeNode[]{songs, romantic, duets, comedy}) {
            tree.put(node.getCatID(), node);
        }
        Context context = RuntimeEnvironment.getApplication();

        // Only the two roots show while nothing is expanded.
        assertEquals(2, new MultiLevelTreeAdapter(tree, context).getCount());
        romantic.setExpanded(true);
        // Expanding Romantic adds nothing, because its parent Songs is still collapsed.
        assertEquals(2, new MultiLevelTreeAdapter(tree, context).getCount());
        songs.toggle();
        MultiLevelTreeAdapter adapter = new MultiLevelTreeAdapter(tree, context);
        // With Songs and Romantic both open, all four nodes show, and Duets comes third, after
        // Songs and Romantic.
        assertEquals(4, adapter.getCount());
        assertEquals("260", adapter.getItem(2).getCatID());
        romantic.toggle();
        // Collapsing Romantic hides only Duets, which leaves 3.
        assertEquals(3, new MultiLevelTreeAdapter(tree, context).getCount());
    }

    private static MultiLevelTreeNode node(String id, MultiLevelTreeNode parent) {
        // A null adapter is enough here because getView is never called on these nodes.
        MultiLevelTreeNode node = new MultiLevelTreeNode(new NameHolder(id), parent, null);
        node.setCatID(id);
        return node;
    }

    /**
     * Scrolls to the position and waits until the row is bound before returning its view, since a
     * row off screen has no holder yet.
     */
    static View row(MainActivity activity, final int position) throws Exception {
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rvVideo);
        rows.scrollToPosition(position);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    static ListView selectFavouritesTab(MainActivity activity) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Idled so the pager settles and the fragment's view exists before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        return (ListView) activity.favouriteFragment.getView().findViewById(R.id.lstVideo);
    }

    static Intent waitForStartedActivity(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable store the intent it finds.
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes the intent, so the first non-null result is kept
                // and returned.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }
}
