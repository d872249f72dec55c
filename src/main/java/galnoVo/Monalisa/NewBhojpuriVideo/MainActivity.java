/*
 * Runs the main screen: a toolbar, a side drawer holding a CategoryFragment, and a ViewPager whose
 * pages follow a TabLayout in both directions, with a video tab and, while isShow is true, a
 * favourite tab. The pager adapter creates or restores the pages and stores them in
 * videoListFragment and favouriteFragment. Tab selection, onResume and the category broadcast then
 * call load or loadCategory through those fields. projectApp.currentTab records the last chosen
 * tab so onResume reloads the right page, and the detail screen reads it too. A receiver
 * registered in onCreate for AdsApplication.FSELECT and unregistered in onDestroy carries category
 * picks from the drawer into the video page.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapjoy.Tapjoy;

public class MainActivity extends BaseActivity {
    /**
     * Tab icons indexed by tab position; createTabView reads only entries 0 and 1, so a new tab
     * needs an entry here too.
     */
    private static final int[] ICONS = {R.drawable.tab_video, R.drawable.tab_favourite};

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public FavouriteFragment favouriteFragment;
    public ViewPager viewPager;
    public VideoFragment videoListFragment;
    public CategoryFragment categoryFragment;

    /**
     * Filled in createTabView, where only indexes 0 and 1 are written and read.
     */
    private final String[] LABEL = new String[5];
    protected LinearLayout adMobLayout;

    public TextView ivTitelToolbar;
    public ImageView imgBack, ivCloseSearch, imgHome, imgShare;
    public EditText edSearchBox;
    public RelativeLayout rlToolBar, rlsearch;
    public FrameLayout llbackground;
    public FavouriteDbHelper db;
    public ImageView imgSearch;
    public AdsApplication projectApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        projectApp = AdsApplication.getInstance();
        // Starts on the video tab, so onResume and the detail screen treat tab 0 as current until
        // the user picks another tab.
        projectApp.currentTab = 0;
        db = new FavouriteDbHelper(getApplicationContext());
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ivTitelToolbar = (TextView) findViewById(R.id.ivTitelToolbar);
        adMobLayout = (LinearLayout) findViewById(R.id.lladverties);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);


        rlToolBar = (RelativeLayout) findViewById(R.id.rlToolBar);
        rlsearch = (RelativeLayout) findViewById(R.id.rlsearch);
        edSearchBox = (EditText) findViewById(R.id.edSearchBox);
        ivCloseSearch = (ImageView) findViewById(R.id.ivCloseSearch);
        llbackground = (FrameLayout) findViewById(R.id.llbackground);
        imgBack.setVisibility(View.GONE);
        rlsearch.setVisibility(View.GONE);
        rlToolBar.setVisibility(View.VISIBLE);
        ivTitelToolbar.setText(R.string.app_name);

        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeftDrawer();
            }
        });
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();

            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(0)));
        // The favourite tab exists only while isShow is true; the tab count read below sizes the
        // pager from these tabs, so tabs and pages stay in step.
        if (isShow)
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(1)));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The page count comes from the tabs just added: 2 when isShow is true, otherwise 1.
        final PagerAdapter adapter = new PagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager moves the selected tab to match.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passes false on every tab switch, before the page loads; the detail screen's
                // play button passes true instead.
                projectApp.showAdByPolicy(false);
                switch (tab.getPosition()) {
                    case 0:
                        // Null until the adapter has created or restored the page, so an early
                        // selection only moves the pager and leaves currentTab unchanged.
                        if (videoListFragment != null) {
                            projectApp.currentTab = 0;
                            videoListFragment.load();
                        }
                        break;
                    case 1:
                        if (favouriteFragment != null) {
                            projectApp.currentTab = 1;
                            favouriteFragment.load();
                        }

                        break;

                }
                // Moves the pager when a tab is tapped directly.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        call(adMobLayout);
        // call gets the ad container first; the container is then hidden when the policy is NONE.
        if (AdsApplication.policy == AdsApplication.Policy.NONE) {
            adMobLayout.setVisibility(View.GONE);
        }

        // Registered for the activity's whole life, until onDestroy, so a category pick in the
        // drawer reaches this activity even while it is stopped.
        registerReceiver(categoryReceiver, new IntentFilter(AdsApplication.FSELECT));


        // Puts the category menu into the left drawer frame.
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        categoryFragment = new CategoryFragment();
        t.replace(R.id.menu_frame_left, categoryFragment);
        t.commit();

        projectApp.connectTapjoy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tapjoy lifecycle calls run only when an SDK key is set; onStop checks the same
        // condition, so start and stop calls pair up.
        if (!TextUtils.isEmpty( projectApp.tapjoySDKKey)) {
            Tapjoy.onActivityStart(this);
        }
    }

    @Override
    protected void onStop() {
        if (!TextUtils.isEmpty( projectApp.tapjoySDKKey))   Tapjoy.onActivityStop(this);
        super.onStop();
    }

    public void openLeftDrawer() {
        // Opens the drawer attached to the left edge; imgHome triggers it until the category
        // receiver hides that button.
        drawerLayout.openDrawer(Gravity.LEFT);
    }


    @Override
    public void onBackPressed() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Do you want to rate this App?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Tries the store app's market URI first and falls back to the web store page for
                // the same package name if no activity can handle it.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
                dialog.dismiss();
                finish();
            }
        });
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        alert.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the exception is caught so teardown still reaches AppUtils.cleanUp.
        try {
            unregisterReceiver(categoryReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        AppUtils.cleanUp();
    }

    /**
     * Inflates custom_tab and fills the title and icon for index 0 or 1; any other index returns
     * the inflated view unfilled. imgTabCust is hidden, so the launcher icon set on it never
     * shows.
     */
    public View createTabView(final int tabIndex) {
        final View view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

        final TextView tvTitle = (TextView) view.findViewById(R.id.tab_title);
        final ImageView imgTab = (ImageView) view.findViewById(R.id.imgTab);
        final ImageView imgTabCust = (ImageView) view.findViewById(R.id.imgTabCust);
        imgTabCust.setVisibility(View.GONE);

        LABEL[0] = getResources().getString(R.string.video);
        // LABEL[1] is set only when isShow is true, which is also the only case where tab 1 is
        // created.
        if(isShow)
        LABEL[1] = getResources().getString(R.string.favourite);

        if (tabIndex == 0) {
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setText(LABEL[tabIndex]);
            imgTab.setBackgroundResource(ICONS[tabIndex]);
            imgTabCust.setImageResource(R.mipmap.ic_launcher);
        } else if (tabIndex == 1) {
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setText(LABEL[tabIndex]);
            imgTab.setBackgroundResource(ICONS[tabIndex]);
            imgTabCust.setImageResource(R.mipmap.ic_launcher);
        }
        return view;
    }


    // Handles a category chosen in the side menu
    BroadcastReceiver categoryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the drawer and moves to the video page first, so the chosen category loads on
            // the visible page.
            drawerLayout.closeDrawers();

            viewPager.setCurrentItem(0);
            // Only an intent carrying an id extra loads a category; a missing title extra arrives
            // as null.
            if (intent.hasExtra("id")) {
                projectApp.showAdByPolicy(false);
                // videoListFragment is set whenever the adapter creates or restores the video page.
                videoListFragment.loadCategory(intent.getStringExtra("id"), intent.getStringExtra("title"));
            }
            // When isCatFound is false, the menu button is hidden and the drawer is locked closed,
            // so the user can't reopen it by swiping or tapping.
            if (!projectApp.isCatFound) {
                imgHome.setVisibility(View.GONE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    };

    /**
     * Read only while onCreate builds the tabs, so changing it later doesn't add or remove the
     * favourite tab.
     */
    boolean isShow = true;

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the page of the last chosen tab each time the activity resumes, for example
        // after the detail screen has changed favourites.
        if (projectApp.currentTab == 0){
            if (videoListFragment != null) {
                videoListFragment.load();
            }
        }else {
            if (favouriteFragment != null) {
                favouriteFragment.load();
            }

        }
    }

    /**
     * Builds the video page at position 0 and the favourite page at position 1, and records each
     * one in the activity's fields so the listeners above can reach it.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.mNumOfTabs = numOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            switch (position) {
                case 0:
                    videoListFragment = new VideoFragment();
                    // The video page starts with a fixed id and the title "All", under the same
                    // extra names the category receiver passes to loadCategory.
                    args.putString("id", "248");
                    args.putString("title", "All");
                    videoListFragment.setArguments(args);
                    return videoListFragment;
                case 1:
                    favouriteFragment = new FavouriteFragment();
                    // The favourite page gets an empty bundle.
                    favouriteFragment.setArguments(args);
                    return favouriteFragment;

                default:
                    // Reached only if mNumOfTabs exceeds 2, which onCreate never passes.
                    return null;
            }
        }

        /**
         * After the activity is recreated the pages come back restored, without getItem, so the
         * fields are set here too.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof VideoFragment) {
                videoListFragment = (VideoFragment) fragment;
            } else if (fragment instanceof FavouriteFragment) {
                favouriteFragment = (FavouriteFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }


}
