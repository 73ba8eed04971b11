/*
 * Runnable posted by FullAdListener after a failed load; it starts a new interstitial load on the
 * owner.
 */
package com.games.helper.ads;

class FullAdRetryTask implements Runnable {
    final FullAdListener listener;

    FullAdRetryTask(final FullAdListener o) {
        listener = o;
    }

    @Override
    public void run() {
        this.listener.owner.callLoadFull();
    }
}
