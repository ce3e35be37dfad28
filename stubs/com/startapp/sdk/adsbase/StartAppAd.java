// Stand-in for StartApp's interstitial ads: no ad service is rebuilt here. It shows nothing. Each
// StartAppAd holds one ad: loadAd fetches it, a show uses it up and the next one comes after the
// screen's current work; a show with none at hand is reported as not displayed.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class StartAppAd {
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    /**
     * Does nothing in this stub, while StartApp's static showAd shows an ad.
     */
    public static void showAd(Context context) {
    }

    public void loadAd() {
        loaded = true;
    }

    public void showAd() {
        show();
    }

    public void showAd(AdDisplayListener listener) {
        if (show()) {
            listener.adDisplayed(new Ad());
        } else {
            listener.adNotDisplayed(new Ad());
        }
    }

    private boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(this::loadAd);
        return true;
    }
}
