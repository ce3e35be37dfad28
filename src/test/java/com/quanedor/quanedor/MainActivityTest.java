/*
 * Runs MainActivity under Robolectric: balances and a name are seeded into "RealMoney" before
 * launch, buttons are clicked and the started intents inspected. Each target screen is then built
 * from that very intent and must return to MainActivity both by its back button and by the back
 * key. Further tests cover the empty-name error, point conversion and the expiry of stored breaks.
 * The static prefs and text helpers are reused by the other screen tests.
 */
package com.quanedor.quanedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static SharedPreferences prefs(String name) {
        // Uses the same file name and mode as the app, so values written here are the ones the
        // activity reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsBalancesAndNameOpensEachScreenAndBackComesHere() {
        // commit writes synchronously, so the values are in place before setupActivity runs
        // onCreate and onResume.
        prefs("RealMoney").edit().putInt("point", 120).putFloat("dollarcount", 2.5f).putString("name", "ana").commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("120 Points", text(main, R.id.tv_point));
        // 2.5f is formatted with "##.##", which drops the trailing zero.
        assertEquals("2.5 $", text(main, R.id.tv_dollar));
        assertEquals("ana", text(main, R.id.nameid));

        int[] buttons = {R.id.mathbtn, R.id.watchbtn, R.id.redeembtn};
        Class<?>[] screens = {MathQuiz.class, WatchVideo.class, Redeem.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity pops each click's intent, so every iteration sees only its
            // own. The redeem click goes ahead because the seeded name "ana" is not empty.
            main.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // true presses the screen's backbtn view and false sends the hardware back key; both
            // ways must finish the screen and start MainActivity explicitly.
            for (boolean image : new boolean[] {true, false}) {
                // The unchecked suppression covers this cast of Class<?> to Class<Activity>;
                // building from the opened intent hands the screen whatever MainActivity put in
                // it.
                Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], opened).setup().get();
                if (image) {
                    screen.findViewById(R.id.backbtn).performClick();
                } else {
                    // Activity handles the back key on its key-up, so the press is sent as a down
                    // and up pair.
                    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                assertTrue(screen.isFinishing());
                assertEquals(MainActivity.class.getName(),
                        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void redeemWithoutNameShowsFieldError() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // No name is seeded here, so the field is empty: the error must be set and no intent may
        // be started.
        main.findViewById(R.id.redeembtn).performClick();
        assertEquals(" Enter your name ", ((EditText) main.findViewById(R.id.nameid)).getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void convertTurnsAllPointsIntoDollars() {
        // The expected 3.5 is 1 + 250/100, so this test depends on the seeded database rate being
        // 100.
        prefs("RealMoney").edit().putInt("point", 250).putFloat("dollarcount", 1f).commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.convertbtn).performClick();
        assertEquals(3.5f, prefs("RealMoney").getFloat("dollarcount", 0), 0.001f);
        assertEquals(0, prefs("RealMoney").getInt("point", -1));
        assertEquals("0 Points", text(main, R.id.tv_point));
        assertEquals("3.5 $", text(main, R.id.tv_dollar));
    }

    @Test
    public void passedBreakEndStartsRoundsAgainFutureOneDoesNot() {
        SharedPreferences money = prefs("RealMoney");
        money.edit().putInt("mathcount", 16).putInt("watchadscount", 17).putInt("watchads_completed", 1)
                .putInt("install_completed", 1).commit();
        // "0" is long past, so the math break has ended; Long.MAX_VALUE is never reached, so the
        // watch break has not.
        prefs("mathtime").edit().putString("mathtime", "0").commit();
        prefs("watchtime").edit().putString("watchtime", "" + Long.MAX_VALUE).commit();
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, money.getInt("mathcount", -1));
        // The ended break's key must be gone, so a later resume will not reset the counters again.
        assertFalse(prefs("mathtime").contains("mathtime"));
        assertEquals(17, money.getInt("watchadscount", -1));
        assertEquals(1, money.getInt("install_completed", -1));

        // Launching again with a passed watch end must clear all three watch counters.
        prefs("watchtime").edit().putString("watchtime", "0").commit();
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, money.getInt("watchadscount", -1));
        assertEquals(0, money.getInt("watchads_completed", -1));
        assertEquals(0, money.getInt("install_completed", -1));
        assertFalse(prefs("watchtime").contains("watchtime"));
    }
}
