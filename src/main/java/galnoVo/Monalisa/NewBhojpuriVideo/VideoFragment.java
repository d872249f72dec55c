/*
 * Lists the videos of one category in a RecyclerView, fetching them from the server ten per page
 * as the user scrolls, optionally narrowed by a search keyword. Rows live in the application-wide
 * list reached through the activity's projectApp, which this fragment clears, fills and refreshes.
 * The page number, loading flag, last-page flag and search text together decide what the next
 * request asks for. Replies arrive through getResult or getFailed under request code 10. Tapping a
 * video first asks for an ad and opens the detail screen only when the BD1 broadcast arrives;
 * tapping the heart toggles the favourite in the activity's database.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoFragment extends Fragment implements VideoListAdapter.onFavouriteListener,
        ServerRequest.resultListener {
    /**
     * Scroll-triggered loading starts only once at least this many rows are loaded.
     */
    public static final int PAGE_SIZE = 10;
    public RecyclerView rvVideo;
    public TextView tvNoItem;
    public VideoListAdapter mAdapter;
    public LinearLayoutManager mLayoutManager;
    public MainActivity activity;
    public AdsApplication projectApp;
    public String id, title;
    public int position;
    private String text;
    /**
     * Registered for BD1 in onItemVideoClick; on receipt it opens the video whose position was
     * stored there.
     */
    public BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openVideoDetail();
        }
    };
    /**
     * Total count reported by the server. It stays 0 until a non-empty page arrives.
     */
    private int totalrecord = 0;
    private boolean isLastPage = false;
    /**
     * Last page requested. loadNextPage increments it before building the request, so 0 means the
     * next request fetches page 1.
     */
    private int currentPage = 0;
    /**
     * True while a request is in flight, which blocks scroll-triggered requests.
     */
    private boolean isLoading = false;
    /**
     * Whether the search bar is showing; load() uses it to restore the toolbar state.
     */
    private boolean isOpenSearchBox = false;

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments carrying "id" and "title"; getArguments() returns null when none were
        // set.
        id = getArguments().getString("id");
        title = getArguments().getString("title");
        projectApp = AdsApplication.getInstance();
        // The host must be MainActivity, whose search views, toolbar, drawer and database are used
        // throughout.
        activity = (MainActivity) getActivity();
    }

    public void updateNoItemView() {
        if (activity.projectApp.list.size() > 0) {
            tvNoItem.setVisibility(View.GONE);
            rvVideo.setVisibility(View.VISIBLE);
        } else {
            tvNoItem.setVisibility(View.VISIBLE);
            rvVideo.setVisibility(View.GONE);

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fzlgyvunp, container, false);

        // Marks the video page as the current fragment page in the application-wide state.
        AdsApplication.currentFragmentPage = AdsApplication.FragmentPage.VIDEO;

        rvVideo = (RecyclerView) rootView.findViewById(R.id.rvVideo);
        tvNoItem = (TextView) rootView.findViewById(R.id.tvNoItem);

        // The adapter wraps the shared list directly, so the fragment changes that list and then
        // calls notifyDataSetChanged.
        mAdapter = new VideoListAdapter(activity.projectApp.list, getActivity());
        mAdapter.setClickListener(this);

        mLayoutManager = new LinearLayoutManager(getActivity());
        rvVideo.setLayoutManager(mLayoutManager);
        rvVideo.setItemAnimator(new DefaultItemAnimator());
        rvVideo.setAdapter(mAdapter);
        rvVideo.addOnScrollListener(recyclerViewOnScrollListener);

        // The search and close buttons belong to the activity, so each new view of this fragment
        // replaces their listeners.
        activity.imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOpenSearchBox = true;
                activity.rlsearch.setVisibility(View.VISIBLE);
                activity.rlToolBar.setVisibility(View.GONE);
                activity.llbackground.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                activity.edSearchBox.requestFocus();

            }
        });
        activity.ivCloseSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e("");
                // closeSearchBox resets currentPage to 0 and clears the keyword, so this reloads
                // page 1 without a filter. getResult then replaces the list because the page is 1.
                closeSearchBox();
                loadNextPage();
            }
        });
        activity.edSearchBox.clearFocus();
        activity.edSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with non-empty text acts. The list is emptied and paging
                // restarts before page 1 is fetched with the keyword, and returning true consumes
                // the action. Other actions return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    text = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        currentPage = 0;
                        isLastPage = false;
                        activity.projectApp.list.clear();
                        loadNextPage();
                        hideKeyboard(getActivity());

                        return true;
                    }
                }
                return false;
            }
        });

        return rootView;
    }

    public void closeSearchBox() {
        isOpenSearchBox = false;
        // Reading the emptied box back leaves text empty, which drops filter_keyword from later
        // requests.
        activity.edSearchBox.setText("");
        text = activity.edSearchBox.getText().toString().trim();
        Logger.e("");
        currentPage = 0;
        isLastPage = false;
        hideKeyboard(getActivity());
        activity.rlsearch.setVisibility(View.GONE);
        activity.rlToolBar.setVisibility(View.VISIBLE);
        activity.llbackground.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    public void openVideoDetail() {
        Logger.e("");
        try {
            // Unregistering first stops a later ad broadcast from reopening a video. The catch
            // covers a receiver that is not registered.
            getActivity().unregisterReceiver(adReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (activity.projectApp.list.size() > 0) {
            // Uses the position stored by onItemVideoClick and hands that VideoInfo and its
            // position to VideoDetailActivity.
            VideoInfo latestModel = activity.projectApp.list.get(position);
            Intent in = new Intent(getContext(), VideoDetailActivity.class);
            in.putExtra("model", latestModel);
            in.putExtra("position", position);
            startActivity(in);
        } else {
            Toast.makeText(getActivity(), "Record Not Found", Toast.LENGTH_SHORT).show();
        }
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = mLayoutManager.getChildCount();
            int totalItemCount = mLayoutManager.getItemCount();
            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

            // Example: 5 rows are visible starting at index 6 with 10 loaded, and 5 + 6 = 11 ≥ 10,
            // so the next page is requested. With only 7 rows loaded nothing happens, since fewer
            // than PAGE_SIZE exist. A first position of -1, when nothing is laid out, is excluded.
            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    loadNextPage();
                }
            }
        }
    };

    private void loadNextPage() {
        // Set before anything else, so further scroll events skip loading until getResult or
        // getFailed clears it.
        isLoading = true;
        currentPage += 1;
        projectApp.countAdd = 1;
        projectApp.showAdByPolicy(false);

        Map<String, String> map = new HashMap<String, String>();
        map.put("url", "http://203.0.113.10/APIs/videos/Actresses/Bhojpuri/Monalisa/");
        map.put("cid", "" + id);
        map.put("time", String.valueOf(AppUtils.getTimestamp()));
        map.put("apackage", getActivity().getApplicationContext().getPackageName());
        map.put("cpage", "" + currentPage);

        // The keyword is sent only while the search text is non-empty.
        if(!TextUtils.isEmpty(text)){
            map.put("filter_keyword", text);
        }
        // Request code 10 routes the reply to the matching case in getResult.
        new ServerRequest(getActivity(), map, true, 10, "POST", this);
    }

    public void load() {

        activity.imgBack.setVisibility(View.GONE);
        // Without categories the home button is hidden and the drawer is locked closed. With
        // categories, home shows only while search is closed.
        if (projectApp.isCatFound) {

            if (isOpenSearchBox) {
                activity.imgHome.setVisibility(View.GONE);
            } else {
                activity.imgHome.setVisibility(View.VISIBLE);
            }
        } else {
            activity.imgHome.setVisibility(View.GONE);
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // mAdapter is null until onCreateView has run, so the list refresh and the search-bar
        // restore happen only once the view exists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            activity.imgSearch.setVisibility(View.VISIBLE);
            if (isOpenSearchBox) {
                activity.rlsearch.setVisibility(View.VISIBLE);
                activity.rlToolBar.setVisibility(View.GONE);
                activity.llbackground.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                activity.rlsearch.setVisibility(View.GONE);
                activity.rlToolBar.setVisibility(View.VISIBLE);
                activity.llbackground.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    @Override
    public void onClick(int position) {
        // "1" becomes "0" and is removed from the database by songId; any other value becomes "1"
        // and the whole VideoInfo is stored. The list is then redrawn to flip the icon.
        if (activity.projectApp.list != null && activity.projectApp.list.size() > 0) {
            if (activity.projectApp.list.get(position).isFavourite.equals("1")) {
                activity.projectApp.list.get(position).isFavourite = "0";
                activity.db.removeFavourite(activity.projectApp.list.get(position).songId);
                Toast.makeText(getActivity(), activity.projectApp.list.get(position).title + " has been removed from Favourite", Toast.LENGTH_SHORT).show();
            } else {
                activity.projectApp.list.get(position).isFavourite = "1";
                activity.db.addFavourite(activity.projectApp.list.get(position));
                Toast.makeText(getActivity(), activity.projectApp.list.get(position).title + " has been Added to Favourite", Toast.LENGTH_SHORT).show();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemVideoClick(int position) {
        // The receiver is registered before the ad is requested, so its broadcast cannot be
        // missed. openVideoDetail later reads this stored position.
        this.position = position;
        AdsApplication.SI = 1;
        getActivity().registerReceiver(adReceiver, new IntentFilter(AdsApplication.BD1));
        projectApp.showAdByPolicy(true);
    }

    @Override
    public void getResult(String response, boolean requestLoading, int requestCode) {
        switch (requestCode) {
            case 10:
                isLoading = false;
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        if (status.equals("Success")) {
                            JSONArray videos = json.getJSONArray("Videos");
                            if (videos.length() > 0) {
                                // totalrecs is read only from a non-empty page. An empty first
                                // response leaves totalrecord at 0, so the size check below marks
                                // the last page at once.
                                totalrecord = Integer.parseInt(json.getString("totalrecs"));
                            }
                            if (json != null) {

                                // Page 1 replaces the list, which covers a new category, a new
                                // search or a closed search. Later pages append.
                                if (currentPage == 1) {
                                    activity.projectApp.list.clear();
                                }

                                for (int i = 0; i < videos.length(); i++) {
                                    VideoInfo video = new VideoInfo();
                                    JSONObject item = videos.getJSONObject(i);
                                    // id is the index within this page, so it restarts at 0 on
                                    // every page; songId holds the server's id.
                                    video.id = "" + i;
                                    video.songId = item.getString("id");
                                    video.title = item.getString("title");
                                    video.path = item.getString("path");
                                    video.image = item.getString("image");
                                    video.imageurl = "http://img.youtube.com/vi/" + video.path + "/0.jpg";
                                    video.description = item.getString("description");
                                    video.short_desc = item.getString("short_desc");

                                    // The favourite flag comes from the local database, not the
                                    // server. Any non-empty id stored for songId marks the video
                                    // as a favourite.
                                    String favouriteId = activity.db.getFavouriteId(video.songId);
                                    if (!TextUtils.isEmpty(favouriteId)) {
                                        video.isFavourite = "1";
                                    } else {
                                        video.isFavourite = "0";
                                    }
                                    activity.projectApp.list.add(video);
                                }
                            }
                            // With totalrecs 25 the list holds 10, 20, then 25 rows, and paging
                            // stops after page 3.
                            if (activity.projectApp.list.size() >= totalrecord) {
                                isLastPage = true;
                            }
                            mAdapter.notifyDataSetChanged();
                            updateNoItemView();
                        } else {
                            Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Could not load videos", Toast.LENGTH_LONG).show();
                    }
                }
                // The progress indicator is hidden for every reply under code 10, including a null
                // response.
                AppUtils.hideProgress();
                break;
        }
    }

    @Override
    public void getFailed(Object object, boolean requestLoading, int requestCode) {
        // The page did not arrive, so the next scroll asks for the same page again.
        isLoading = false;
        currentPage--;
        AppUtils.hideProgress();
        Toast.makeText(getActivity(), "Could not load videos", Toast.LENGTH_LONG).show();
    }

    public void loadCategory(String id, String title) {
        // closeSearchBox clears the keyword and resets paging. currentPage is then set straight to
        // 1, so the reply replaces the list with the new category's first page. Unlike
        // loadNextPage, this requests no ad.
        closeSearchBox();
        this.id = id;
        this.title = title;
        isLoading = true;
        currentPage = 1;

        activity.ivTitelToolbar.setText(title);

        Map<String, String> map = new HashMap<String, String>();
        map.put("url", "http://203.0.113.10/APIs/videos/Actresses/Bhojpuri/Monalisa/");
        map.put("cid", "" + id);
        map.put("time", String.valueOf(AppUtils.getTimestamp()));
        map.put("apackage", getActivity().getApplicationContext().getPackageName());
        map.put("cpage", "" + currentPage);

        new ServerRequest(getActivity(), map, true, 10, "POST", this);
    }
}
