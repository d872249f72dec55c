/*
 * Lists the favourite videos from the activity's database in a ListView backed by the
 * application's shared listfav. Tapping an item stores its index, sets SI to 3, registers a
 * receiver for BD3 and asks AdsApplication to show an ad. When the application broadcasts BD3, the
 * receiver unregisters itself and opens VideoDetailActivity for that item. The favourite button
 * toggles the item in the database, mirrors a removal into the main list and reloads listfav. load
 * resets the host activity's toolbar and drawer and reloads the list.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class FavouriteFragment extends Fragment implements AdapterView.OnItemClickListener, FavouriteAdapter.onSetFavouriteListenerClick {

    TextView tvNoItem;
    public AdsApplication projectApp;
    public MainActivity activity;
    private ListView lstVideo;
    private FavouriteAdapter adapter;
    /**
     * Opens the item stored in selectedIndex when the ad flow finishes.
     */
    BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("BD3");
            openFavouriteDetail(selectedIndex);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(adReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openFavouriteDetail(int position) {
        // Unregisters first, so one click opens one detail screen; onItemClick registers again on
        // the next tap.
        try {
            getActivity().unregisterReceiver(adReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // position indexes listfav, the same list the adapter displays.
        VideoInfo latestModel = activity.projectApp.listfav.get(position);
        Intent in = new Intent(getContext(), VideoDetailActivity.class);
        in.putExtra("model", latestModel);
        in.putExtra("position", position);
        startActivity(in);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity, which supplies the database and the
        // toolbar views used below.
        projectApp = AdsApplication.getInstance();
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.swd_namgtd, container, false);
        // Marks the favourite page as current in the application-wide field.
        AdsApplication.currentFragmentPage = AdsApplication.FragmentPage.FAVOURITE;
        lstVideo = (ListView) rootView.findViewById(R.id.lstVideo);
        tvNoItem = (TextView) rootView.findViewById(R.id.tvNoItem);
        // With no network adapter stays null; the list views are assigned all the same, so later
        // calls to updateEmptyView show the no-item view.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            AppUtils.showNoNetworkDialog(getActivity());
        } else {
            // Cleared before loadFavourites so entries from an earlier load do not remain.
            projectApp.listfav.clear();
            activity.db.loadFavourites(activity.projectApp.listfav);
            // The adapter holds the same listfav object. Later clear-and-reload calls plus
            // notifyDataSetChanged therefore refresh it without a new adapter.
            adapter = new FavouriteAdapter(getActivity(), R.layout.nbzkmhxsku, activity.projectApp.listfav, this);
            lstVideo.setAdapter(adapter);
            lstVideo.setOnItemClickListener(this);
            updateEmptyView();
        }
        return rootView;
    }

    public void updateEmptyView() {
        if (activity.projectApp.listfav.size() > 0) {
            tvNoItem.setVisibility(View.GONE);
            lstVideo.setVisibility(View.VISIBLE);
        } else {
            tvNoItem.setVisibility(View.VISIBLE);
            lstVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Set on click and read by the receiver once the ad flow broadcasts BD3.
     */
    int selectedIndex;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        selectedIndex = i;
        AdsApplication.SI = 3;
        // Registration must come before showAdByPolicy, because that call can send BD3 before it
        // returns, for example under NONE or on an odd count under NORMAL.
        getActivity().registerReceiver(adReceiver, new IntentFilter(AdsApplication.BD3));
        activity.projectApp.showAdByPolicy(true);
    }

    @Override
    public void onClick(int position) {
        if (activity.projectApp.listfav != null && activity.projectApp.listfav.size() > 0) {
            if (activity.projectApp.listfav.get(position).isFavourite.equals("1")) {
                activity.projectApp.listfav.get(position).isFavourite = "0";
                activity.db.removeFavourite(activity.projectApp.listfav.get(position).songId);
                for (int i = 0; i < activity.projectApp.list.size(); i++) {
                    if (activity.projectApp.list.get(i).songId.equals(activity.projectApp.listfav.get(position).songId)) {
                        activity.projectApp.list.get(i).isFavourite = "0";
                    }
                }
                Toast.makeText(getActivity(), activity.projectApp.listfav.get(position).title + " has been removed from Favourite", Toast.LENGTH_SHORT).show();
            } else {
                activity.projectApp.listfav.get(position).isFavourite = "1";
                activity.db.addFavourite(activity.projectApp.listfav.get(position));
                Toast.makeText(getActivity(), activity.projectApp.listfav.get(position).title + " has been Added to Favourite", Toast.LENGTH_SHORT).show();
            }
            activity.projectApp.listfav.clear();
            activity.db.loadFavourites(activity.projectApp.listfav);
            adapter.notifyDataSetChanged();
        }
        // Runs even when listfav was empty, which switches to the no-item view.
        updateEmptyView();
    }

    public void load() {
        // The back button is always hidden, and home and the drawer follow isCatFound. The block
        // below runs only once onCreateView has built the adapter.
        activity.imgBack.setVisibility(View.GONE);
        if (projectApp.isCatFound) {
            activity.imgHome.setVisibility(View.VISIBLE);
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            activity.imgHome.setVisibility(View.GONE);
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        if (adapter != null) {
            projectApp.listfav.clear();
            activity.db.loadFavourites(activity.projectApp.listfav);
            adapter.notifyDataSetChanged();
            // With search text present, home stays hidden regardless of isCatFound. With empty
            // text, the isCatFound choice made above is repeated.
            if (TextUtils.isEmpty(activity.edSearchBox.getText())) {
                if (projectApp.isCatFound) {
                    activity.imgHome.setVisibility(View.VISIBLE);
                    activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            } else {
                activity.imgHome.setVisibility(View.GONE);
            }
            activity.rlsearch.setVisibility(View.GONE);
            activity.rlToolBar.setVisibility(View.VISIBLE);
            activity.imgSearch.setVisibility(View.GONE);
            activity.llbackground.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        // Runs even without an adapter, so with no network it reflects whatever listfav already
        // holds.
        updateEmptyView();
    }
}
