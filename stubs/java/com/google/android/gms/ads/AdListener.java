// Stand-in for AdMob's ad listener (AdMob is not served here): never called, since no ad loads.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
