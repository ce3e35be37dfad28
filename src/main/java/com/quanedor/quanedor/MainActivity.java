/*
 * Runs the home screen: it shows the point and dollar balances kept in the "RealMoney"
 * preferences, keeps the user's name there, and opens the quiz, video and redeem screens. A
 * listener on the database root copies "point_for_dollar" into a field, which the convert button
 * uses to turn all points into dollars and write both balances back. Each onResume first clears
 * the round counters whose break end, stored in the "mathtime" or "watchtime" preferences, has
 * passed, and then reloads both balances. onDestroy removes the database listener that onCreate
 * added.
 */
package com.quanedor.quanedor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;

public class MainActivity extends AppCompatActivity {

    private TextView tv_point, tv_dollar;
    private EditText nameid;
    private Button convertbtn, mathbtn, watchbtn, redeembtn;
    /**
     * Point balance as last read in onResume; convert sets it to 0 and saves it.
     */
    int point;
    /**
     * Dollar balance, read in onResume and raised by convert; kept as a float both here and in the
     * preferences.
     */
    float dollarcount;
    /**
     * Points per dollar from the database; as an int field it stays 0 until onDataChange first
     * runs.
     */
    int point_for_dollar;
    /**
     * Kept so onDestroy can remove the same listener object from the root reference.
     */
    private ValueEventListener valueEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tv_point = findViewById(R.id.tv_point);
        tv_dollar = findViewById(R.id.tv_dollar);
        nameid = findViewById(R.id.nameid);
        convertbtn = findViewById(R.id.convertbtn);
        mathbtn = findViewById(R.id.mathbtn);
        watchbtn = findViewById(R.id.watchbtn);
        redeembtn = findViewById(R.id.redeembtn);
        // Prefills the name that an earlier redeem click saved; when none has been stored the
        // field gets "".
        nameid.setText(getSharedPreferences("RealMoney", MODE_PRIVATE).getString("name", ""));

        valueEventListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Concatenating with "" turns whatever the child holds, a Long or a String, into
                // text for parseInt, e.g. 100 becomes "100" and then 100. The listener sits on the
                // root, so this runs again after any change anywhere in the database.
                point_for_dollar = Integer.parseInt("" + dataSnapshot.child("point_for_dollar").getValue());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        mathbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MathQuiz.class));
            }
        });

        watchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), WatchVideo.class));
            }
        });

        redeembtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty and is refused.
                String name = nameid.getText().toString().trim();
                if (name.isEmpty()) {
                    nameid.setError(" Enter your name ");
                    nameid.requestFocus();
                } else {
                    // The trimmed name is saved before Redeem starts; apply updates the in-memory
                    // preferences at once, so later reads already see it, and writes the file in
                    // the background.
                    SharedPreferences.Editor editor = getSharedPreferences("RealMoney", MODE_PRIVATE).edit();
                    editor.putString("name", name);
                    editor.apply();
                    startActivity(new Intent(getApplicationContext(), Redeem.class));
                }
            }
        });

        // turns the whole point balance into dollars at the database's rate
        convertbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float cast avoids integer division: with 250 points and a rate of 100, 2.5
                // is added rather than 2, so 1 dollar becomes 3.5.
                dollarcount += point / (float) point_for_dollar;
                // Points are zeroed and both balances saved in one edit, so the next onResume
                // reload does not bring the converted points back.
                point = 0;
                SharedPreferences.Editor editor = getSharedPreferences("RealMoney", MODE_PRIVATE).edit();
                editor.putInt("point", point);
                editor.putFloat("dollarcount", dollarcount);
                editor.apply();
                showbalance();
            }
        });
    }

    @Override
    protected void onResume() {
        // Counter resets are written before the balances are read below.
        SharedPreferences sharedPreferences = getSharedPreferences("RealMoney", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A passed math break starts the quiz rounds again from 0.
        if (breakended("mathtime")) {
            editor.putInt("mathcount", 0);
        }
        // A passed watch break clears the video count and both completion flags together.
        if (breakended("watchtime")) {
            editor.putInt("watchadscount", 0);
            editor.putInt("watchads_completed", 0);
            editor.putInt("install_completed", 0);
        }
        editor.apply();
        // Re-read on every resume, so balances changed by other screens show when the user comes
        // back here.
        point = sharedPreferences.getInt("point", 0);
        dollarcount = sharedPreferences.getFloat("dollarcount", 0);
        showbalance();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // After this, onDataChange no longer runs for a destroyed screen.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }

    void showbalance() {
        tv_point.setText(point + " Points");
        // "##.##" prints at most two decimals and drops trailing zeros: 2.5f gives "2.5 $" and 12f
        // gives "12 $".
        tv_dollar.setText(new DecimalFormat("##.##").format(dollarcount) + " $");
    }

    // whether the break stored in the preferences file "time" (key "time") has ended; its end is then removed
    boolean breakended(String time) {
        SharedPreferences preferences = getSharedPreferences(time, MODE_PRIVATE);
        String end = preferences.getString(time, null);
        // The stored end is an epoch time in milliseconds, kept as text. No stored end means no
        // break, and an end equal to now already counts as passed; e.g. "0" is always in the past,
        // so breakended("mathtime") returns true.
        if (end != null && Long.parseLong(end) <= System.currentTimeMillis()) {
            // Removing the end makes each break trigger its reset only once; commit writes
            // synchronously before returning.
            preferences.edit().remove(time).commit();
            return true;
        }
        return false;
    }
}
