/*
 * Walks a withdrawal from MainActivity through Redeem: a name and 12 dollars are stored, redeem is
 * clicked, and Redeem is built from the started intent. A listener on "withdraw/ana" captures what
 * Redeem writes to the database. next fills the account and amount fields, presses next and
 * returns the latest toast, so each mistake is checked by its message in turn before two requests
 * succeed. At the end the dollar balance must be 12 - 6 - 5 = 1 and both requests must be stored.
 */
package com.quanedor.quanedor;

import static com.quanedor.quanedor.MainActivityTest.prefs;
import static com.quanedor.quanedor.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    private Redeem redeem;

    /**
     * If a click shows no toast, the text of the previous toast is returned.
     */
    private String next(String account, String amount) {
        ((EditText) redeem.findViewById(R.id.paymentnumber)).setText(account);
        ((EditText) redeem.findViewById(R.id.howmuchpayment)).setText(amount);
        redeem.findViewById(R.id.nextbtn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void checksEachMistakeThenFilesRequestsAndLowersBalance() {
        prefs("RealMoney").edit().putFloat("dollarcount", 12f).commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.nameid)).setText("ana");
        // The typed name is saved by this click, and the listener below expects the requests under
        // that name.
        main.findViewById(R.id.redeembtn).performClick();
        redeem = Robolectric.buildActivity(Redeem.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("12 $", text(redeem, R.id.tvdollar));
        assertEquals("Withdrawals are paid within 7 days.", text(redeem, R.id.withdraw_notice));
        // A one-element array lets the anonymous listener store each snapshot; heard[0] ends up
        // holding the latest state of withdraw/ana.
        final DataSnapshot[] heard = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference("withdraw/ana").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                heard[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        // The messages follow the screen's order of checks: both fields empty, then no payment
        // method, no account, no amount, below the minimum of 5, and above the 12-dollar balance.
        assertEquals("Please Enter your Minimum Withdraw amount, account Number and Payment Method", next("", ""));
        assertEquals("Please Select a Payment Method..", next("017", ""));
        ((Spinner) redeem.findViewById(R.id.spinner)).setSelection(2);
        // Runs any main-looper work the selection queued, so Redeem knows the method before the
        // next click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Enter your account Number Where you want to receve money..", next("", "6"));
        assertEquals("Please Enter your Amount", next("017", ""));
        assertEquals("Minimum Amount is 5", next("017", "4"));
        // 13 is above the 12-dollar balance; 6 is then accepted.
        assertEquals("  Not enough Dollar found", next("017", "13"));
        assertEquals("Success! Please Wait some moment", next("017", "6"));

        // A successful request finishes Redeem and starts MainActivity.
        assertTrue(redeem.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(redeem).getNextStartedActivity().getComponent().getClassName());

        // A second Redeem is opened without an intent; the stored name still applies and the
        // balance left after the first request is 6.
        redeem = Robolectric.setupActivity(Redeem.class);
        ((Spinner) redeem.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // 5, exactly the minimum, is accepted.
        assertEquals("Success! Please Wait some moment", next("018", "5"));
        assertEquals(1f, prefs("RealMoney").getFloat("dollarcount", 0), 0.001f);
        Set<String> requests = new HashSet<>();
        // Each child of withdraw/ana is one request map; joining its fields into text and
        // comparing sets ignores the order of the push keys.
        for (Object request : ((Map<?, ?>) heard[0].getValue()).values()) {
            Map<?, ?> fields = (Map<?, ?>) request;
            requests.add(fields.get("account") + " " + fields.get("amount") + " " + fields.get("method") + " " + fields.get("status"));
        }
        // Spinner position 2 must give Bikash and position 1 Recharge, and both requests start as
        // pending.
        assertEquals(new HashSet<>(Arrays.asList("017 6 Bikash pending", "018 5 Recharge pending")), requests);
    }
}
