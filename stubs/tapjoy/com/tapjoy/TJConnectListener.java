/*
 * Stand-in for the Tapjoy SDK, which no registry serves: only the members the app calls. connect
 * succeeds at once; a placement never has content (no ad inventory), so the app falls back to
 * AdMob or goes on without an ad.
 */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
