/* Stand-in for the AdMob SDK (an ad service, not rebuilt here): no ad ever loads. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLoaded() {}

    public void onAdClosed() {}
}
