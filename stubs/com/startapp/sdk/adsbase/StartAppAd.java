// Stand-in for StartApp's interstitial ads: no ad service is rebuilt here. It shows nothing and
// reports every ad as displayed, so that the screens go on as after a real ad.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showAd(Context context) {
    }

    public void loadAd() {
    }

    public void showAd() {
    }

    public void showAd(AdDisplayListener listener) {
        listener.adDisplayed(new Ad());
    }
}
