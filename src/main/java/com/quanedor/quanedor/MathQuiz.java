/*
 * Runs an addition quiz that pays points: two random numbers are shown, and a correct sum opens a
 * reward dialog whose collect button shows an interstitial ad. Once that ad is displayed, a
 * countdown locks the submit button. Only when the countdown finishes are the round counter and
 * point total raised and written to the "RealMoney" preferences. Reward sizes and the break length
 * come from a Firebase listener on the database root, while the counter and points are reloaded
 * from preferences in onResume. The round at counter 15 pays the install bonus, uses a longer
 * countdown and stores when the break ends under "mathtime".
 */
package com.quanedor.quanedor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.Random;

public class MathQuiz extends AppCompatActivity {

    ImageView backbtn;
    private TextView math1,math2,tv_mathcount;
    private EditText inputid;
    private Button submitid;
    int random1, random2;
    private StartAppAd startAppAd;
    String key;
    /**
     * Running point total, loaded from the "point" key in onResume and raised by math_point or
     * point_for_install only when a countdown finishes.
     */
    int point ;
    float dollarcount;
    /**
     * Points per correct answer, parsed from the "math_point" child; it stays 0 until the first
     * snapshot arrives.
     */
    int math_point;
    /**
     * Paid rounds so far: 0 to 14 get the normal reward, 15 gets the bonus, and any other value is
     * refused with a toast.
     */
    int mathcount;
    float point_for_reference;
    String refercode;
    /**
     * Set on every tick and cleared in onFinish, so onBackPressed knows a timer is live and must
     * be cancelled.
     */
    boolean isRunning=false;
    /**
     * Holds whichever of the two timers was started last; each start replaces it.
     */
    CountDownTimer countDownTimer;
    int point_for_install;
    double pointcount;
    /**
     * Break length in minutes, turned into milliseconds in waitformath.
     */
    long break_time;

    String interstitialid;
    private ValueEventListener valueEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_quiz);

        backbtn =findViewById(R.id.backbtn);
        math1 = findViewById(R.id.math1);
        math2 = findViewById(R.id.math2);
        inputid = findViewById(R.id.inputid);
        submitid = findViewById(R.id.submitid);
        tv_mathcount = findViewById(R.id.tv_mathcount);
        // The listener sits on the root reference, so a change anywhere in the database re-runs
        // onDataChange and refreshes all reward settings. It is kept in a field so that onDestroy
        // can detach it.
        valueEventListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Concatenating with an empty string turns a missing child into the text "null",
                // and parseInt then throws NumberFormatException, so these children must hold
                // whole numbers.
                String point_for_install_String = ""+dataSnapshot.child("point_for_install").getValue();
                String math_point_String = ""+dataSnapshot.child("math_point").getValue();
                interstitialid = ""+dataSnapshot.child("interstitialid").getValue();
                // The value is cast straight to long, so break_time must be stored as a whole
                // number.
                break_time = (long)dataSnapshot.child("break_time").getValue();
                point_for_install = Integer.parseInt(point_for_install_String);
                math_point = Integer.parseInt(math_point_String);
                // Ten percent of math_point as a float, e.g. a math_point of 50 gives 50/100f*10 =
                // 5.0.
                point_for_reference = math_point/100f*10;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // One ad instance is loaded and shown on entry, and the same instance is reused later by
        // showads and showadsforclick.
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();
        startAppAd.showAd();

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        // Sets random1 and random2 before any click, so the submit handler always has a pair to
        // check.
        nextmath();
        submitid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = inputid.getText().toString().trim();
                if (input.isEmpty()) {
                    inputid.setError(" Enter your answer ");
                    inputid.requestFocus();
                } else {
                    // The trimmed text is parsed as an int, so only digit input is expected here.
                    int answer = Integer.parseInt(input);

                    // Each operand is 0 to 19, so a correct answer is between 0 and 38.
                    int sum = random1 + random2;
                    if (answer == sum) {
                        // Counter 16 or higher falls to the "No More for Now" toast; the inner
                        // checks split 0 to 14 from 15.
                        if(mathcount>= 0 && mathcount<= 15) {


                        if(mathcount>= 0 && mathcount<=14) {
                            // This static call shows an ad right away, separate from the instance
                            // ad shown after collect is tapped.
                            StartAppAd.showAd(getApplicationContext());

                            AlertDialog.Builder builder = new AlertDialog.Builder(MathQuiz.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);

                            //then we will inflate the custom alert dialog xml that we created
                            View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                            TextView collecttext = dialogView.findViewById(R.id.wincointext);
                            Button collectid = dialogView.findViewById(R.id.collectid);

                            collecttext.setText("Congratulation \n You Win " + math_point + " point");

                            //setting the view of the builder to our custom view that we already inflated
                            builder.setView(dialogView);

                            //finally creating the alert dialog and displaying it
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            // Not cancelable, so collect is the only way out, and collect is what
                            // starts the paid countdown.
                            alertDialog.setCancelable(false);
                            collectid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    // No points are added here: showads starts the countdown only
                                    // if the ad reports it was displayed, and until then the same
                                    // question stays.
                                    showads();

                                }
                            });
                        }
                        // The bonus round uses the dollar dialog layout and pays point_for_install
                        // after a 30-second lock.
                        if(mathcount==15) {
                            StartAppAd.showAd(getApplicationContext());

                            AlertDialog.Builder builder = new AlertDialog.Builder(MathQuiz.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);

                            //then we will inflate the custom alert dialog xml that we created
                            View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);
                            TextView collecttext = dialogView.findViewById(R.id.wincointext);
                            Button collectid = dialogView.findViewById(R.id.collectid);

                            collecttext.setText("Collect your  \n " + point_for_install + " Bonus !");
                            collectid.setText("Get Bonus");

                            //setting the view of the builder to our custom view that we already inflated
                            builder.setView(dialogView);

                            //finally creating the alert dialog and displaying it
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            collectid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();

                                    showadsforclick();

                                }
                            });
                        }
                        }
                        else{
                            MDToast.makeText(MathQuiz.this,"No More for Now", MDToast.LENGTH_SHORT).show();

                        }

                    } else {
                        // A wrong answer keeps the same pair and counter, so the user can retry.
                        Toast.makeText(MathQuiz.this, "Sorry ! Try again", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {

        // Reloaded on every resume so that values saved elsewhere in "RealMoney" are picked up;
        // the display assumes 16 rounds, e.g. 3 shows "3/16".
        mathcount = getSharedPreferences("RealMoney", Context.MODE_PRIVATE ).getInt("mathcount",0);
        tv_mathcount.setText(mathcount+"/16");
        point = getSharedPreferences("RealMoney", Context.MODE_PRIVATE ).getInt("point",0);
        dollarcount = getSharedPreferences("RealMoney", Context.MODE_PRIVATE ).getFloat("dollarcount",0);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaches the root listener so it stops writing fields of a destroyed activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }

    /**
     * Shows the loaded ad, and only a successful display leads to the 5-second countdown and its
     * reward.
     */
    void showads() {

        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {

            }

            @Override
            public void adDisplayed(Ad ad) {

                countdown();

            }

            @Override
            public void adClicked(Ad ad) {

            }

            @Override
            public void adNotDisplayed(Ad ad) {

            }
        });
    }
    // show ads when user click on  bonus button and they get some bonus
    void showadsforclick() {

        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {

            }

            @Override
            public void adDisplayed(Ad ad) {

                countdownforclick();

            }

            @Override
            public void adClicked(Ad ad) {

            }

            @Override
            public void adNotDisplayed(Ad ad) {

            }
        });
    }

    /**
     * nextInt(20) gives 0 to 19 for each operand, and both values are kept in fields for the
     * answer check.
     */
    protected void nextmath(){
        random1 = new Random().nextInt(20);
        math1.setText(""+random1);
        random2 = new Random().nextInt(20);
        math2.setText(""+random2);
    }

    @Override
    public void onBackPressed() {
        // When a countdown is running it is cancelled as the user leaves, so its onFinish never
        // adds points.
        if(isRunning) {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
            countDownTimer.cancel();
        }
        else{
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
    }

    // timer for main app
    void countdown()
    {
        // 5000 ms with 1000 ms ticks; each tick shows the time left in whole seconds, truncated by
        // the division, e.g. 3999 ms shows 3.
        countDownTimer = new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {

                String timerleft=String.valueOf(millisUntilFinished/1000);
                submitid.setText(timerleft);
                inputid.setText("");
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning=true;

            }

            public void onFinish() {
                // A new pair is drawn before the button is enabled again, so the next answer is
                // checked against fresh numbers.
                nextmath();
                isRunning=false;
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);
                // The counter and points are raised together and saved with two editors, one key
                // each, to the same "RealMoney" file.
                mathcount++;
                point+=math_point;
                SharedPreferences.Editor editor = getSharedPreferences("RealMoney", Context.MODE_PRIVATE).edit();
                editor.putInt("mathcount", mathcount);
                editor.apply();
                SharedPreferences.Editor editor2 = getSharedPreferences("RealMoney", Context.MODE_PRIVATE).edit();
                editor2.putInt("point", point);
                editor2.apply();
                MDToast.makeText(MathQuiz.this, "Congratulation \n You Win " + math_point + " point", MDToast.LENGTH_LONG).show();

            }

        }.start();    }

    // Timer for click bonus function

    void countdownforclick()
    {
        // 30000 ms lock with 1000 ms ticks for the bonus round, which follows the same tick
        // pattern as the normal countdown.
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {

                String timerleft=String.valueOf(millisUntilFinished/1000);
                submitid.setText(timerleft);
                inputid.setText("");
                submitid.setEnabled(false);
                submitid.setClickable(false);
                isRunning=true;
            }

            public void onFinish() {
                // The break end is stored before the counter moves from 15 to 16.
                waitformath();
                isRunning=false;
                // The static call shows one more ad before the button is enabled again.
                StartAppAd.showAd(getApplicationContext());
                submitid.setText("Submit");
                submitid.setEnabled(true);
                submitid.setClickable(true);
                mathcount++;
                // The bonus pays point_for_install instead of math_point.
                point+=point_for_install;
                SharedPreferences.Editor editor = getSharedPreferences("RealMoney", Context.MODE_PRIVATE).edit();
                editor.putInt("mathcount", mathcount);
                editor.apply();
                SharedPreferences.Editor editor2 = getSharedPreferences("RealMoney", Context.MODE_PRIVATE).edit();
                editor2.putInt("point", point);
                editor2.apply();
                MDToast.makeText(MathQuiz.this, "Congratulation \n You Win " + point_for_install + " as Bonus", MDToast.LENGTH_LONG).show();


            }

        }.start();
    }

    // stores when the break after the last round ends

    public void waitformath(){
        // Calculate the time when the cooldown period will end
        long cooldownEndTimeMillis = System.currentTimeMillis() + break_time*60*1000;

        // Store the cooldown end time in SharedPreferences
        SharedPreferences.Editor editor = getSharedPreferences("mathtime",Context.MODE_PRIVATE).edit();
        // The value is epoch milliseconds saved as a string, e.g. a break_time of 30 gives now
        // plus 30*60*1000 = 1,800,000 ms.
        editor.putString("mathtime",cooldownEndTimeMillis+"");
        // commit writes synchronously, unlike the apply calls above, so the end time is on disk
        // before the method returns.
        editor.commit();
    }

}
