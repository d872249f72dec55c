/*
 * Drives the app's screens under Robolectric and checks what the user sees and what each tap
 * starts: the home screen's title, tabs, banner and drawer, the favourite toggle on the detail
 * screen, the player's loaded URL, the ad policy, sharing, and the rate dialog on back. Activities
 * come from startMain or Robolectric.buildActivity, and a detail screen is built from the intent
 * that a tapped home row started. Work posted to the main looper is run with idle() before results
 * are checked, and waitUntil is used where a result arrives later. The ad test reads two outputs,
 * the log lines of showAd or showTapjoyContent and the BD1 to BD3 broadcasts, and it sets the
 * static policy and SI fields of AdsApplication.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The home screen, the detail and player screens, ads, share and leave. */
public class ScreensTest extends AppTestBase {

    private static final String STORE_LINK = "http://play.google.com/store/apps/details?id=galnoVo.Monalisa.NewBhojpuriVideo";

    @Test
    public void homeScreenShowsTitleTabsBannerAndOpensTheDrawer() throws Exception {
        // Waits until the ad settings have produced an interstitial before the home screen starts,
        // so the banner checks below run after that point.
        adSettings();
        final MainActivity activity = startMain();
        assertEquals("Video Catalogue", activity.ivTitelToolbar.getText().toString());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Video", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_title)).getText());
        assertEquals("Favourite", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_title)).getText());
        LinearLayout banner = (LinearLayout) activity.findViewById(R.id.lladverties);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(AdsApplication.BANNER, ((AdView) banner.getChildAt(0)).getAdUnitId());

        // Search is hidden on the Favourite tab and shown again when the Video tab is selected.
        FavouritesTest.selectFavouritesTab(activity);
        assertEquals(1, activity.projectApp.currentTab);
        assertEquals(View.GONE, activity.imgSearch.getVisibility());
        tabs.getTabAt(0).select();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.imgSearch.getVisibility());

        activity.imgHome.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // computeScroll advances the drawer's opening animation, so each poll can see it
                // progress until isDrawerOpen turns true.
                activity.drawerLayout.computeScroll();
                return activity.drawerLayout.isDrawerOpen(GravityCompat.START);
            }
        });
    }

    @Test
    public void detailScreenShowsTheVideoAndTogglesItsFavourite() throws Exception {
        MainActivity main = startMain();
        VideoInfo video = main.projectApp.list.get(1);
        VideoDetailActivity detail = openDetail(main, 1).get();
        assertEquals(video.title, ((TextView) detail.findViewById(R.id.cat_title)).getText().toString());
        assertEquals("Moonlight Duet: a sample entry of the stand-in catalogue.",
                ((TextView) detail.findViewById(R.id.txtDescription)).getText().toString().trim());
        ImageView heart = (ImageView) detail.findViewById(R.id.imgFavourite);
        // Each click flips the icon, the video's isFavourite between "1" and "0", and the database
        // row: a non-empty favourite id after the first click, an empty string after the second.
        assertHeart(R.mipmap.like_unselect, heart);

        heart.performClick();
        assertHeart(R.mipmap.like_select, heart);
        assertEquals("1", video.isFavourite);
        assertTrue(!detail.db.getFavouriteId(video.songId).isEmpty());

        heart.performClick();
        assertHeart(R.mipmap.like_unselect, heart);
        assertEquals("0", video.isFavourite);
        assertEquals("", detail.db.getFavouriteId(video.songId));

        detail.imgBack.performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void playOpensThePlayerOnThatVideosPage() throws Exception {
        MainActivity main = startMain();
        VideoInfo video = main.projectApp.list.get(0);
        ActivityController<VideoDetailActivity> detail = openDetail(main, 0);
        // The play button and the thumbnail must both start VideoPlayerActivity carrying the
        // video's path and title.
        detail.get().findViewById(R.id.imgVideoPlay).performClick();
        Intent play = FavouritesTest.waitForStartedActivity(detail.get());
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.path, play.getStringExtra("path"));
        assertEquals(video.title, play.getStringExtra("title"));

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals("https://www.youtube.com/embed/" + video.path, shadowOf(player.webView).getLastLoadedUrl());

        // Pauses and resumes the detail screen, as on returning from the player, before tapping
        // the thumbnail.
        detail.pause().resume();
        detail.get().findViewById(R.id.imgVideoThumb).performClick();
        assertEquals(video.path, FavouritesTest.waitForStartedActivity(detail.get()).getStringExtra("path"));
    }

    @Test
    public void adPolicyDecidesWhenToAskAndEveryPathReleasesTheSlot() throws Exception {
        // Before the ad settings arrive there is no interstitial to load.
        AdsApplication.getInstance().requestAd();
        AdsApplication app = adSettings();
        // Records the action of each BD1, BD2 or BD3 broadcast, so ask can report which one a call
        // sent.
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter(AdsApplication.BD1);
        filter.addAction(AdsApplication.BD2);
        filter.addAction(AdsApplication.BD3);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);

        // Under ALL every call asks AdMob; SI picks the action sent back, so SI 1 gives
        // ShowAdBrodcast1.
        AdsApplication.policy = AdsApplication.Policy.ALL;
        AdsApplication.SI = 1;
        assertEquals("AdMob [ShowAdBrodcast1]", ask(app, true, received));
        assertEquals("AdMob [ShowAdBrodcast1]", ask(app, true, received));

        // With countAdd reset to 0, NORMAL asks AdMob only on the second of these three calls; all
        // three still send the SI 2 broadcast.
        AdsApplication.policy = AdsApplication.Policy.NORMAL;
        AdsApplication.SI = 2;
        app.countAdd = 0;
        assertEquals("none [ShowAdBrodcast2]", ask(app, true, received));
        assertEquals("AdMob [ShowAdBrodcast2]", ask(app, true, received));
        assertEquals("none [ShowAdBrodcast2]", ask(app, true, received));

        // NONE asks no network, yet each call still sends the broadcast.
        AdsApplication.policy = AdsApplication.Policy.NONE;
        AdsApplication.SI = 3;
        assertEquals("none [ShowAdBrodcast3]", ask(app, true, received));
        assertEquals("none [ShowAdBrodcast3]", ask(app, true, received));

        AdsApplication.policy = AdsApplication.Policy.ALL;
        // With anp "Tapjoy", Tapjoy is asked instead of AdMob; with callBack false no broadcast is
        // sent.
        app.anp = "Tapjoy";
        assertEquals("Tapjoy [ShowAdBrodcast3]", ask(app, true, received));
        assertEquals("Tapjoy []", ask(app, false, received));

        // The slot is released once: a preload that fails afterwards sends nothing more.
        app.anp = "AdMob";
        AdsApplication.SI = 1;
        // The broadcast goes out with this call, so clearing received isolates what the failed
        // loads below might add.
        assertEquals("AdMob [ShowAdBrodcast1]", ask(app, true, received));
        received.clear();
        // Two failed loads with different error codes must each send nothing further.
        app.interstitial.getAdListener().onAdFailedToLoad(3);
        app.interstitial.getAdListener().onAdFailedToLoad(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", received.toString());
    }

    @Test
    public void shareSendsTheStoreLink() {
        // Built directly rather than through startMain; the share button is tested alone.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.imgShare.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser; the ACTION_SEND intent sits inside it under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_LINK));
    }

    @Test
    public void backAsksToRateNoFinishesYesOpensTheStore() {
        // Back opens an AlertDialog: the negative button finishes without starting anything.
        MainActivity no = Robolectric.buildActivity(MainActivity.class).setup().get();
        no.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(no.isFinishing());
        assertNull(shadowOf(no).getNextStartedActivity());

        // A fresh activity for the positive case, whose button finishes and starts an ACTION_VIEW
        // intent for the store page.
        MainActivity yes = Robolectric.buildActivity(MainActivity.class).setup().get();
        yes.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(yes.isFinishing());
        Intent store = shadowOf(yes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=galnoVo.Monalisa.NewBhojpuriVideo", store.getDataString());
    }

    /**
     * Returns the application singleton once its interstitial exists, waiting through waitUntil
     * until then.
     */
    private static AdsApplication adSettings() throws Exception {
        final AdsApplication app = AdsApplication.getInstance();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.interstitial != null;
            }
        });
        return app;
    }

    /**
     * Clears the log and received list, asks for an ad, runs the main looper, then reports the
     * network from the last matching log line and the broadcasts seen. With no such log line and
     * no broadcast the result is "none []".
     */
    private static String ask(AdsApplication app, boolean callBack, List<String> received) {
        ShadowLog.clear();
        received.clear();
        app.showAdByPolicy(callBack);
        shadowOf(Looper.getMainLooper()).idle();
        String asked = "none";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("AdsApplication.showAd:")) {
                asked = "AdMob";
            } else if (item.msg.contains("AdsApplication.showTapjoyContent:")) {
                asked = "Tapjoy";
            }
        }
        return asked + " " + received;
    }

    private static ActivityController<VideoDetailActivity> openDetail(MainActivity main, int position) throws Exception {
        FavouritesTest.row(main, position).performClick();
        // Builds the detail screen from the intent the row tap started, so it gets the same extras
        // as on a device.
        return Robolectric.buildActivity(VideoDetailActivity.class, FavouritesTest.waitForStartedActivity(main)).setup();
    }

    /**
     * Compares constant states, because getDrawable returns a new Drawable each time and instances
     * never match.
     */
    private static void assertHeart(int mipmap, ImageView heart) {
        assertEquals(heart.getContext().getDrawable(mipmap).getConstantState(), heart.getDrawable().getConstantState());
    }
}
