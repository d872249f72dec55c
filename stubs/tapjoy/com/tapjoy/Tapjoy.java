/*
 * Stand-in for the Tapjoy SDK, which no registry serves: only the members the app calls. connect
 * succeeds at once; a placement never has content (no ad inventory), so the app falls back to
 * AdMob or goes on without an ad.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        listener.onConnectSuccess();
        return true;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
