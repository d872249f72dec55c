/*
 * Holds the app-wide ad state and decides, on each screen's request, whether to show an AdMob
 * interstitial, Tapjoy content or nothing. onCreate posts the package name and time to a config
 * server, and getResult parses the reply into the policy, network priority, ad unit codes and
 * Tapjoy key, then creates and loads the interstitial. A screen sets SI, registers for the
 * matching broadcast and calls showAdByPolicy. The paths end in sendAdBroadcast, called directly,
 * after an ad closes, after Tapjoy content is dismissed or after a load fails, and it releases
 * that screen once. Closing or dismissing an ad also requests fresh content from both networks.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.app.Activity;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class AdsApplication extends MultiDexApplication implements TJPlacementListener, TJPlacementVideoListener, ServerRequest.resultListener {

    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static AdsApplication projectApp;
    /**
     * Read by FavouriteFragment.load to decide whether the home button and drawer are available;
     * this class never changes it.
     */
    public boolean isCatFound = true;
    public InterstitialAd interstitial;
    /**
     * Shared video lists; FavouriteFragment refills listfav from the database and clears favourite
     * flags in list when a favourite is removed.
     */
    public ArrayList<VideoInfo> list = new ArrayList<>();
    public ArrayList<VideoInfo> listfav = new ArrayList<VideoInfo>();
    /**
     * Network priority from the server reply. Only the exact value "AdMob" puts AdMob first; any
     * other value, including the initial empty one, puts Tapjoy first.
     */
    public String anp = "";
    /**
     * Banner and interstitial unit codes. getResult resets both to empty before reading bcode and
     * icode, so a reply without them clears earlier values.
     */
    public static String BANNER = "";
    public static String INTERETIAL = "";
    public int cal = 0;
    /**
     * Tapjoy app key from the reply. While it is empty, connectTapjoy and requestTapJoy do
     * nothing, and the Tapjoy show paths fall through.
     */
    public String tapjoySDKKey = "";
    public static AdsApplication getInstance() {
        return projectApp;
    }

    /**
     * Broadcast actions; SI picks which one sendAdBroadcast sends. For example, FavouriteFragment
     * sets SI to 3 and listens for BD3.
     */
    public static String BD1 = "ShowAdBrodcast1", BD2 = "ShowAdBrodcast2", BD3 = "ShowAdBrodcast3";
    /**
     * Null until a server reply is parsed; showAdByPolicy treats null like NONE and releases the
     * screen without an ad.
     */
    public static AdsApplication.Policy policy;
    public static FragmentPage currentFragmentPage;
    Map <String, String> map;
    /**
     * Counts showAdByPolicy calls; under NORMAL only even counts show an ad.
     */
    public int countAdd;
    public static int SI = 1;
    public int currentTab;
    public static String FSELECT = "fragmentselection";
@Override
public void onCreate() {

    super.onCreate();
    projectApp = this;
    // The value sent is epoch milliseconds from getTimeInMillis, which does not depend on the zone
    // set on the calendar.
    final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
    long time = calendar.getTimeInMillis();
    map = new HashMap<>();
    map.put("url","http://203.0.113.10/Ads.php");
    map.put("apackage",getApplicationContext().getPackageName());
    map.put("time",String.valueOf(time));
    Logger.e("apackage--> "+getApplicationContext().getPackageName());

    // Request id 11 over POST, with this as the result listener, so the reply reaches getResult.
    new ServerRequest(getApplicationContext(),map,false,11,"POST",this);
}
    /**
     * Builds the request and then attaches the listener on each call. Does nothing until getResult
     * has created interstitial.
     */
    public void loadInterstitial() {
        if (interstitial == null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("", "onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e("", "onAdOpened");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestAd();
                requestTapJoy();
                Logger.e("");
                Log.e("", "onAdClosed");
                sendAdBroadcast();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.e("");
                Log.e("", "onAdFailedToLoad"+i);
                // Error code 3 is AdMob's "no fill". Only then, only with a Tapjoy key and only
                // while a screen still waits, is Tapjoy tried instead. Other errors release the
                // waiting screen directly, if it was not released already.
                if(i== 3 && !TextUtils.isEmpty(tapjoySDKKey) && isCallBack){
                    showDirectPlay();
                }else {
                    Logger.e("");
                    sendAdBroadcast();
                }

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("", "onAdLeftApplication");
            }
        });
    }
    /**
     * Needs the key from getResult, so a call made before the reply has been parsed does nothing.
     * On success it immediately requests the first Tapjoy placement.
     */
    public void connectTapjoy(Activity context){
        if(!TextUtils.isEmpty(tapjoySDKKey)){

            Logger.e("");
            // TJC_OPTION_ENABLE_LOGGING : Enable this for enabling logs
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");

            Tapjoy.connect(context,tapjoySDKKey, connectFlags,
                    new TJConnectListener() {
                        @Override
                        public void onConnectSuccess() {
                            isTapJoyConnected = true;
                            requestTapJoy();

                        }

                        @Override
                        public void onConnectFailure() {
                            isTapJoyConnected = false;
                        }
                    });
        }
    }

    /**
     * Set by showAdByPolicy and cleared by sendAdBroadcast. It also gates the Tapjoy retry in
     * onAdFailedToLoad, so a screen already released is not shown a late ad.
     */
    boolean isCallBack;
    /**
     * Sends one of three intents chosen by SI. Any other SI value, or isCallBack being false,
     * sends nothing, and then no receiver is released. The waiting screen is released once, so
     * isCallBack is cleared.
     */
    public void sendAdBroadcast() {
        Logger.e("");
        if (isCallBack ) {
            isCallBack = false;
            Logger.e(SI+"");
            if (SI == 1) {
                Logger.e("");
                sendBroadcast(new Intent(BD1));
            } else if (SI == 2) {
                Logger.e("");
                sendBroadcast(new Intent(BD2));
            } else if (SI == 3) {
                Logger.e("");
                sendBroadcast(new Intent(BD3));
            }
        }
    }

    /**
     * Stores isCallBack first, because every path below can end in sendAdBroadcast, which sends
     * only while the flag is true.
     */
    public void showAdByPolicy(boolean isCallBack) {
        Logger.e("");
        countAdd++;
        this.isCallBack = isCallBack;
        // The condition reads as (even count and NORMAL) or ALL. Under NORMAL the first call
        // (count 1) releases at once and the second (count 2) shows an ad. ALL shows on every
        // call. NONE or a null policy always releases straight away.
        if (countAdd % 2 == 0 && policy == Policy.NORMAL || policy == Policy.ALL) {
            Logger.e("");
           if(anp.equals("AdMob")){
               Logger.e("");
               showAd();
           }else {
                Logger.e("");
                showTapjoyContent();
            }
        } else {
            Logger.e("");
            sendAdBroadcast();
        }
    }

    /**
     * AdMob-first path: shows a loaded interstitial. Otherwise it starts loads on both networks
     * and tries Tapjoy at once, which releases the screen if Tapjoy has nothing ready.
     */
    public void showAd(){
        Logger.e("");
        if (interstitial.isLoaded()) {
            Logger.e("");
            interstitial.show();
        } else {
            Logger.e("");
            requestAd();
            requestTapJoy();
            showDirectPlay();
        }
    }

    /**
     * Tapjoy-first path: shows ready Tapjoy content, else falls back to the interstitial. Content
     * that is available but not yet ready counts as a miss.
     */
    public void showTapjoyContent(){
        Logger.e("");
        // Connection and key are checked before the placement is touched; onConnectSuccess calls
        // requestTapJoy, which assigns directPlayPlacement when the key is set.
        if (isTapJoyConnected && !TextUtils.isEmpty(tapjoySDKKey) && directPlayPlacement.isContentAvailable()) {
            Logger.e("");
            if (directPlayPlacement.isContentReady()) {
                Logger.e("");
                directPlayPlacement.showContent();
            } else {
                Logger.e("");
                showInterstitialOrFallback();
            }
        } else {
            Logger.e("");
            showInterstitialOrFallback();
        }
    }

    /**
     * Last step of the Tapjoy-first path: shows a loaded interstitial, otherwise starts refills
     * and releases the screen without an ad.
     */
    public void showInterstitialOrFallback(){
        Logger.e("");

        if (interstitial.isLoaded()) {
            Logger.e("");
            interstitial.show();
        } else {
            Logger.e("");
            requestAd();
            requestTapJoy();
            sendAdBroadcast();
        }
    }
    /**
     * Tapjoy attempt made after AdMob misses. It does not go back to AdMob, so any miss here
     * releases the screen.
     */
    public void showDirectPlay() {
        Logger.e("");

        if (isTapJoyConnected && !TextUtils.isEmpty(tapjoySDKKey) && directPlayPlacement.isContentAvailable()) {
            Logger.e("");
            if (directPlayPlacement.isContentReady()) {
                Logger.e("");
                directPlayPlacement.showContent();

            } else {
                Logger.e("");
                sendAdBroadcast();
            }
        } else {
            Logger.e("");
            sendAdBroadcast();
        }
    }

    private TJPlacement directPlayPlacement;
    private boolean isTapJoyConnected = false;
    /**
     * These placement and video callbacks only log; of the Tapjoy callbacks, only onContentDismiss
     * drives the ad flow.
     */
    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        Logger.e("");
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        Logger.e("");
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        Logger.e("");
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        Logger.e("");
    }

    /**
     * Releases the waiting screen first, then refills both networks for the next request.
     */
    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        Logger.e("");
        sendAdBroadcast();
        requestAd();
        requestTapJoy();
    }

    /**
     * While interstitial is null, loadInterstitial returns at once, so this does nothing until
     * getResult has run. An ad that has already loaded is kept rather than reloaded.
     */
    public void requestAd(){
        if(interstitial == null){
            Logger.e("");
            loadInterstitial();
        }else {
            Logger.e("");
            if(!interstitial.isLoaded()){
                Logger.e("");
                loadInterstitial();
            }
        }
    }
    /**
     * Takes a new placement and requests content when none exists or the current one is not ready;
     * a ready placement is kept for the next show.
     */
    public void requestTapJoy() {

        if (isTapJoyConnected && !TextUtils.isEmpty(tapjoySDKKey)) {
            Logger.e("");

            if (directPlayPlacement == null) {
                Logger.e("");
                directPlayPlacement = Tapjoy.getPlacement("video_unit", this);
                directPlayPlacement.requestContent();
            } else {
                Logger.e("");
                if (!directPlayPlacement.isContentReady()) {
                    Logger.e("");
                    directPlayPlacement = Tapjoy.getPlacement("video_unit", this);
                    directPlayPlacement.requestContent();
                }
            }
        }

    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        Logger.e("");
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        Logger.e("");
    }

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {
        Logger.e("");
    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String s) {
        Logger.e("");
    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        Logger.e("");
    }

    @Override
    public void getResult(String data, boolean requestLoading, int idForServerRequest) {
        try{
            JSONObject json = new JSONObject(data);
            String jsonresponse = json.getString("msg");
            // anp and the Tapjoy key keep their earlier values when the reply lacks them.
            if(json.has("ad_network_priority")){
                this.anp = json.getString("ad_network_priority");
            }
            if(json.has("AppWall_applicationid")){
                this.tapjoySDKKey = json.getString("AppWall_applicationid");
            }
            BANNER = "";
            if(json.has("bcode")){
                BANNER = json.getString("bcode");
            }
            INTERETIAL ="";
            if(json.has("icode")){
                INTERETIAL = json.getString("icode");
            }

            // Matching ignores case: "All" or "ALL" gives ALL, "none" gives NONE, and any other
            // text gives NORMAL.
            if (jsonresponse.equalsIgnoreCase("All")) {
                policy = Policy.ALL;
            } else if (jsonresponse.equalsIgnoreCase("none")) {
                policy = Policy.NONE;
            } else {
                policy = Policy.NORMAL;
            }
            Logger.e("");
            // initializing  Interstitial
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(INTERETIAL);
            requestAd();
            Logger.e("tapjoySDKKey::"+tapjoySDKKey);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void getFailed(Object reason, boolean requestLoading, int idForServerRequest) {

    }

    /**
     * Set by the fragment that builds its view; FavouriteFragment sets FAVOURITE.
     */
    public enum FragmentPage {
        VIDEO, FAVOURITE
    }

    public enum Policy {
        ALL, NORMAL, NONE
    }

}
