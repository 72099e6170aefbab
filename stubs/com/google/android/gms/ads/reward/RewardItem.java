// Stand-in for Google's ad SDK (not served by any registry): the reward handed to the listener.
package com.google.android.gms.ads.reward;

public final class RewardItem {

    RewardItem() {
    }
}
