/*
 * Drives WatchVideo: collect clicks a control, checks the reward dialog's text, presses collect
 * and moves the main looper's clock one second so the countdown starts. One test checks that
 * watching pays 10 points and counts a round after the countdown. The other seeds 16 rounds so
 * that one more click reveals the bonus row, then collects the 50 bonus, waits out its countdown,
 * and checks the stored 30-minute break and the refusal that follows.
 */
package com.quanedor.quanedor;

import static com.quanedor.quanedor.MainActivityTest.prefs;
import static com.quanedor.quanedor.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WatchVideoTest {

    /** Clicks the control, checks the dialog's text and collects. */
    private static void collect(View control, String dialogText) {
        control.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialogText, ((TextView) dialog.findViewById(R.id.wincointext)).getText());
        dialog.findViewById(R.id.collectid).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void watchingPaysWatchVideoPointAfterCountdown() {
        WatchVideo watch = Robolectric.setupActivity(WatchVideo.class);
        View watchads = watch.findViewById(R.id.watchads);
        collect(watchads, "Congratulation \n You Win 10 point");
        // One second in, the label shows a digit from 0 to 5 and the control is disabled.
        assertTrue(text(watch, R.id.tv_watchads).matches("[0-5]"));
        assertFalse(watchads.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five more seconds restore the label, and the round and 10 points are then stored.
        assertEquals("WATCH ADS", text(watch, R.id.tv_watchads));
        assertEquals(1, prefs("RealMoney").getInt("watchadscount", 0));
        assertEquals(10, prefs("RealMoney").getInt("point", 0));
    }

    @Test
    public void afterSixteenRoundsBonusPaysOnceAndStoresBreak() {
        // With 16 rounds seeded, the bonus row starts hidden and the next watch click shows it.
        prefs("RealMoney").edit().putInt("watchadscount", 16).commit();
        WatchVideo watch = Robolectric.setupActivity(WatchVideo.class);
        View bonusRow = watch.findViewById(R.id.layoutforbonus);
        assertEquals(View.GONE, bonusRow.getVisibility());
        // This click is never collected, so it pays nothing: the 50 points checked below all come
        // from the bonus.
        watch.findViewById(R.id.watchads).performClick();
        assertEquals(View.VISIBLE, bonusRow.getVisibility());
        assertEquals(1, prefs("RealMoney").getInt("watchads_completed", 0));

        View getbonus = watch.findViewById(R.id.getbonus);
        collect(getbonus, "Collect your \n 50 Bonus !");
        // The bonus countdown shows minutes and seconds; one second in it reads "0 : 29" or "0 :
        // 30", depending on tick timing.
        assertTrue(text(watch, R.id.tv_getbonus).matches("0 : (29|30)"));
        long before = System.currentTimeMillis();
        // 30 more seconds end the countdown, restoring "Get Bonus" and storing the payment and the
        // break.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Get Bonus", text(watch, R.id.tv_getbonus));
        assertEquals(1, prefs("RealMoney").getInt("install_completed", 0));
        assertEquals(50, prefs("RealMoney").getInt("point", 0));
        // The watch break end must be at least 30 minutes (1,800,000 ms) after collecting.
        assertTrue(Long.parseLong(prefs("watchtime").getString("watchtime", "0")) - before >= 30 * 60 * 1000);
        getbonus.performClick();
        assertEquals("No more for now", ShadowToast.getTextOfLatestToast());
    }
}
