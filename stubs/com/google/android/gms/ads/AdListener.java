// Stand-in for Google's ad SDK (not served by any registry): the banner's listener.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
