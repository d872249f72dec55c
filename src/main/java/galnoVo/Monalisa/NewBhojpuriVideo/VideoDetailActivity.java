/*
 * Detail screen for one video, passed as a serialized VideoInfo under "model" with its list index
 * under "position". It shows the title, the HTML description and a sized thumbnail, toggles the
 * video's favourite state, and leads to VideoPlayerActivity. Favourite toggles update
 * FavouriteDbHelper and the shared lists on AdsApplication, choosing projectApp.list or listfav by
 * projectApp.currentTab. Playing takes two steps. next() sets isClickToNavigate and calls
 * showAdByPolicy(true). adReceiver, registered in onResume for AdsApplication.BD2, opens the
 * player only while that flag is set.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class VideoDetailActivity extends BaseActivity implements TJPlacementListener {

    private TextView txtDescription, cat_title;
    private String title, description, path, image, app_name;
    private ImageView imgVideoPlay, imgFavourite;
    private TextView ivTitelToolbar;
    private int position;
    private ImageView imgVideoThumb;
    protected LinearLayout adMobLayout;
    public RelativeLayout rlsearch;
    public FavouriteDbHelper db;
    public FrameLayout llbackground;
    public ImageView imgSearch, imgBack, imgHome, imgShare;
    public RelativeLayout rlToolBar;
    public AdsApplication projectApp;
    /**
     * Set only by next() and cleared by adReceiver, so a BD2 broadcast without a play click first
     * opens nothing.
     */
    boolean isClickToNavigate = false;
    /**
     * The serialized copy received in the intent; on tab 0 the list entry at position is changed
     * instead of this copy.
     */
    VideoInfo latestModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        projectApp = AdsApplication.getInstance();

        isClickToNavigate = false;
        db = new FavouriteDbHelper(getApplicationContext());

        adMobLayout = (LinearLayout) findViewById(R.id.lladverties);
        call(adMobLayout);
        if (AdsApplication.policy == AdsApplication.Policy.NONE) {
            adMobLayout.setVisibility(View.GONE);
        }



        cat_title = (TextView) findViewById(R.id.cat_title);
        imgVideoThumb = (ImageView) findViewById(R.id.imgVideoThumb);


        txtDescription = (TextView) findViewById(R.id.txtDescription);
        imgVideoPlay = (ImageView) findViewById(R.id.imgVideoPlay);
        imgFavourite = (ImageView) findViewById(R.id.imgFavourite);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        rlToolBar = (RelativeLayout) findViewById(R.id.rlToolBar);
        rlsearch = (RelativeLayout) findViewById(R.id.rlsearch);
        llbackground = (FrameLayout) findViewById(R.id.llbackground);

        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.GONE);
        rlsearch.setVisibility(View.GONE);
        rlToolBar.setVisibility(View.VISIBLE);
        llbackground.setBackgroundColor(getResources().getColor(R.color.transparent));
        imgHome.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Defaults to 0 when the extra is missing; it later indexes projectApp.list or listfav, so
        // it must match the list the caller built it from.
        position = this.getIntent().getIntExtra("position", 0);
        // The "model" extra must be present, because its fields are read right away.
        latestModel = (VideoInfo) this.getIntent().getSerializableExtra("model");
        path = latestModel.path;
        title = latestModel.title;
        image = latestModel.image;
        description = latestModel.description;
        ivTitelToolbar = (TextView) findViewById(R.id.ivTitelToolbar);
        ivTitelToolbar.setText(title);

        // A null description becomes empty, so Html.fromHtml and the player extra always get a
        // string.
        if (description == null) {
            description = "";
        }

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();

            }
        });

        app_name = this.getResources().getString(R.string.app_name);

        // Title and description may contain HTML markup, which is rendered rather than shown as
        // text.
        cat_title.setText(Html.fromHtml(title));
        txtDescription.setText(Html.fromHtml(description));


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;

        // Fixes a 16:9 box. For example, a screen 1080 px wide gives 1080 × 0.5625 = 607.5,
        // truncated to 607 px high.
        imgVideoThumb.getLayoutParams().height = (int) (width * .5625);
        imgVideoThumb.getLayoutParams().width = width;
        imgVideoThumb.requestLayout();

// set image thumb //
        if (TextUtils.isEmpty(image)) {
            // With no image, the placeholder goes straight into the view. Otherwise the thumbnail
            // URL is built from path; image only decides whether anything is fetched.
            Picasso.with(this).load(R.mipmap.no_thumbnail).into(imgVideoThumb);
        } else {
            // Loads into target rather than the view, so onBitmapLoaded can reshape the view to
            // the bitmap. Picasso holds a Target weakly, and keeping target in a field keeps it
            // reachable.
            Picasso.with(this).load("http://img.youtube.com/vi/" + path + "/0.jpg")
                    .placeholder(R.mipmap.no_thumbnail) // optional
                    .centerCrop()
                    .resize(imgVideoThumb.getLayoutParams().width, imgVideoThumb.getLayoutParams().height)
                    .transform(new RoundedTransformation((int) getResources().getDimension(R.dimen.radius_row_item_image), 0))
                    .into(target);
        }




        // The icon shows liked when the database returns a non-empty favourite id for songId; an
        // empty or null result means not a favourite.
        if (TextUtils.isEmpty(db.getFavouriteId(latestModel.songId))) {
            imgFavourite.setImageResource(R.mipmap.like_unselect);
        } else {
            imgFavourite.setImageResource(R.mipmap.like_select);
        }
        imgFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.e("");
                // Checks the database again at click time, so the toggle follows the stored state
                // rather than the icon.
                if (TextUtils.isEmpty(db.getFavouriteId(latestModel.songId))) {
                    Logger.e("");
                    imgFavourite.setImageResource(R.mipmap.like_select);
                    // On tab 0 the entry at position in projectApp.list is updated and stored, so
                    // position must index that list; on other tabs the passed model is stored and
                    // put back at position in listfav, where a later removal looks for it.
                    if (projectApp.currentTab == 0) {
                        Logger.e("");
                        // Changes the shared list entry itself, so the video page shows the new
                        // flag when it reloads.
                        projectApp.list.get(position).isFavourite = "1";
                        db.addFavourite(projectApp.list.get(position));
                        Toast.makeText(VideoDetailActivity.this,
                                projectApp.list.get(position).title + " has been Added to Favourite", Toast.LENGTH_SHORT).show();
                    } else {
                        Logger.e("");
                        latestModel.isFavourite = "1";
                        db.addFavourite(latestModel);
                        // Inserts at position so the favourite list order matches the index this
                        // screen was opened with.
                        projectApp.listfav.add(position, latestModel);
                        Toast.makeText(VideoDetailActivity.this,
                                latestModel.title + " has been Added to Favourite", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Logger.e("");
                    // The database row is removed first, whichever tab is current.
                    db.removeFavourite(latestModel.songId);
                    imgFavourite.setImageResource(R.mipmap.like_unselect);

                    if (projectApp.currentTab == 0) {
                        Logger.e("");
                        projectApp.list.get(position).isFavourite = "0";

                        Toast.makeText(VideoDetailActivity.this,
                                projectApp.list.get(position).title + " has been removed from Favourite", Toast.LENGTH_SHORT).show();
                    } else {
                        Logger.e("");
                        // Clears the flag on every video list entry with the same songId, so the
                        // video tab agrees with the database.
                        for (int i = 0; i < projectApp.list.size(); i++) {
                            if (projectApp.list.get(i).songId.equals(latestModel.songId)) {
                                projectApp.list.get(i).isFavourite = "0";
                            }
                        }

                        // Removes by index, so position must still point at this video in listfav.
                        projectApp.listfav.remove(position);
                        Toast.makeText(VideoDetailActivity.this,
                                latestModel.title + " has been removed from Favourite", Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });


        imgVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        imgVideoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        // connectTapjoy receives this activity, as in MainActivity.
        projectApp.connectTapjoy(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Tapjoy start and stop calls run only when a key is set, so they pair up.
        if (!TextUtils.isEmpty( projectApp.tapjoySDKKey)) {
            Tapjoy.onActivityStart(this);
        }
    }

    @Override
    protected void onStop() {
        if (!TextUtils.isEmpty( projectApp.tapjoySDKKey))   Tapjoy.onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver may already be unregistered by openVideoPlayer; the caught exception covers
        // that case.
        try {
            unregisterReceiver(adReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsApplication.SI = 2;
        // Registered again on every resume and removed when the player opens, so returning from
        // the player arms it for the next play click.
        registerReceiver(adReceiver, new IntentFilter(AdsApplication.BD2));

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Doesn't open the player itself: it flags the click and calls showAdByPolicy(true). The
     * player opens only when a BD2 broadcast reaches adReceiver while the flag is set.
     */
    public void next() {
        AdsApplication.SI = 2;
        isClickToNavigate = true;
        projectApp.showAdByPolicy(true);


    }

    Target target = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeHolder) {
            Logger.e("onPrepareLoad");
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Logger.e("onBitmapLoaded");
            // This icon is replaced by the bitmap at the end of the same call.
            imgVideoThumb.setImageResource(R.mipmap.ic_launcher);

            int heightBitmap = bitmap.getHeight();
            int widthBitmap = bitmap.getWidth();
            Logger.e("heightBitmap::" + heightBitmap);
            Logger.e("widthBitmap::" + widthBitmap);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            // The usable width leaves 16 dp of margin, and the height limit is half the screen
            // height.
            width = width - (int) AppUtils.dpToPx(16, VideoDetailActivity.this);
            int height = metrics.heightPixels;
            height = height / 2;
            // Example on a 1080×1920 screen where 16 dp is 48 px: width 1032, height limit 960. A
            // 480×360 bitmap gives diff 0.75 and heightCal 774, which fits, so the view becomes
            // 1032×774. A 360×480 bitmap gives diff about 1.333 and heightCal 1376, which is over
            // 960, so the view becomes 720×960.
            float diff = (float) heightBitmap / widthBitmap;
            int heightCal = (int) (width * diff);

            // If the scaled height fits within half the screen, width is kept; otherwise height is
            // capped and width is height divided by diff.
            if (height > heightCal) {
                imgVideoThumb.getLayoutParams().height = heightCal;
                imgVideoThumb.getLayoutParams().width = width;
            } else {
                imgVideoThumb.getLayoutParams().height = height;
                imgVideoThumb.getLayoutParams().width = (int) (height / diff);
            }

            imgVideoThumb.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Logger.e("onBitmapFailed");
        }
    };

    // Opens the player after the ad broadcast when a play click is pending
    BroadcastReceiver adReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("" + isClickToNavigate);
            if (isClickToNavigate) {
                // The flag is cleared before opening, so a second broadcast can't start another
                // player.
                isClickToNavigate = false;
                openVideoPlayer();
            }
        }
    };

    private void openVideoPlayer() {
        try {
            // Unregistered before the player starts; onResume registers it again when this screen
            // returns.
            unregisterReceiver(adReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        Intent in = new Intent(VideoDetailActivity.this, VideoPlayerActivity.class);
        // The player receives only path, title and the non-null description.
        in.putExtra("path", path);
        in.putExtra("title", title);
        in.putExtra("description", description);
        startActivity(in);
    }

    /**
     * Every TJPlacementListener callback here is empty, so placement events change nothing on this
     * screen.
     */
    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {

    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {

    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {

    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {

    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {

    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {

    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {

    }
}
