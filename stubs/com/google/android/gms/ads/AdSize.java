// Stand-in for Google's ad SDK (not served by any registry): the banner sizes the app names.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
