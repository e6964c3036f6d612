/* Stand-in for the Google Mobile Ads listener (no ad service is reachable here). */
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only onAdLoaded exists here; the real listener also has onAdClosed, onAdFailedToLoad and
     * others.
     */
    public void onAdLoaded() {
    }
}
