/*
 * Stand-in for the Tapjoy SDK, which no registry serves: only the members the app calls. connect
 * succeeds at once; a placement never has content (no ad inventory), so the app falls back to
 * AdMob or goes on without an ad.
 */
package com.tapjoy;

public class TJPlacement {

    private final TJPlacementListener listener;

    TJPlacement(TJPlacementListener listener) {
        this.listener = listener;
    }

    /** The request is answered at once, with no content. */
    public void requestContent() {
        listener.onRequestSuccess(this);
    }

    public boolean isContentAvailable() {
        return false;
    }

    public boolean isContentReady() {
        return false;
    }

    /** With no content there is nothing to show. */
    public void showContent() {
    }
}
