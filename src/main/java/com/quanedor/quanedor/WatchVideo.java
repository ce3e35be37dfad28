/*
 * Rewards the user with points for watching ads and for a one-time bonus. Reward sizes and a break
 * time are loaded into fields by a database listener set up in onCreate, and onResume restores
 * counters from the "RealMoney" preferences. The watch-ads path shows a dialog, then an
 * interstitial whose display starts a 5-second timer that adds watch_video_point. The bonus path
 * starts a 30-second timer that blocks further bonuses at once and adds point_for_install when it
 * ends. Both timers share countDownTimer and isrunning, which back navigation uses to cancel a
 * running countdown.
 */
package com.quanedor.quanedor;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.valdesekamdem.library.mdtoast.MDToast;

public class WatchVideo extends AppCompatActivity
{
    private LinearLayout getbonus,watchads;
    TextView tv_watchads,tv_getbonus,tv_watchcount;
    /**
     * Filled only by the database listener; until the first snapshot arrives both are 0, so a
     * dialog opened earlier advertises and grants 0 points.
     */
    int point_for_install=0,watch_video_point;
    /**
     * Holds whichever timer started last, because both countdown methods assign it; it stays null
     * until one of them runs.
     */
    CountDownTimer countDownTimer;
    ImageView backbtn;
    int install_completed;
    float point_for_reference;
    String key,refercode;
    /**
     * Set true on every tick and false in onFinish, so it is true only while a timer is counting.
     */
    boolean isrunning=false;
    private LinearLayout layoutforbonus;
    /**
     * Minutes, converted to milliseconds in waitforwatch.
     */
    long break_time;
    int watchads_completed;
    float dollarcount;
    double pointcount;
    int point;
    /**
     * Persisted under "watchadscount"; the watch button grants rewards while it is 0 to 15, so at
     * most 16 ad rewards are given.
     */
    int watchadscount;
    private StartAppAd startAppAd;
    /**
     * Kept so onDestroy can detach the same listener from the database root.
     */
    private ValueEventListener valueEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video);

        //Binding
        getbonus=findViewById(R.id.getbonus);
        watchads=findViewById(R.id.watchads);
        tv_watchads=findViewById(R.id.tv_watchads);
        tv_getbonus=findViewById(R.id.tv_getbonus);
        tv_watchcount=findViewById(R.id.tv_watchcount);
        backbtn=findViewById(R.id.backbtn);
        layoutforbonus=findViewById(R.id.layoutforbonus);

        //Get the point for Install and Watch ads
        final DatabaseReference databaseReference=FirebaseDatabase.getInstance().getReference();
        // Fires for every change under the root, so reward values update while the screen is open.
        // A missing child becomes the text "null", which Integer.parseInt rejects with a
        // NumberFormatException. The cast to long requires break_time to be stored as a whole
        // number.
        valueEventListener=databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                String point_for_install_String=""+snapshot.child("point_for_install").getValue();
                String watch_video_point_String=""+snapshot.child("watch_video_point").getValue();
                break_time= (long) snapshot.child("break_time").getValue();


                point_for_install=Integer.parseInt(point_for_install_String);
                watch_video_point=Integer.parseInt(watch_video_point_String);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // This instance is the one used by both Display methods after the user taps collect.
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();
        startAppAd.showAd();

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        watchads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // With watchadscount 15 one more ad is allowed, which raises it to 16. The next
                // tap takes the else branch, which records completion and reveals the bonus
                // layout.
                if (watchadscount>=0 && watchadscount<=15)
                {
                    StartAppAd.showAd(getApplicationContext());

                    AlertDialog.Builder alert = new AlertDialog.Builder(WatchVideo.this);
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_point, viewGroup, false);
                    TextView wincointext = dialogView.findViewById(R.id.wincointext);
                    Button collectid = dialogView.findViewById(R.id.collectid);

                    wincointext.setText("Congratulation \n You Win " + watch_video_point + " point");

                    alert.setView(dialogView);
                    // Made non-cancelable after show, so only the collect button closes the dialog
                    // and moves on to the interstitial.
                    final AlertDialog alertDialog = alert.create();
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                    alertDialog.setCancelable(false);

                    collectid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            alertDialog.dismiss();
                            // No points are added here; the reward is deferred until the
                            // interstitial reports that it was displayed.
                            DisplayInterstitialAd();
                        }
                    });
                }

                else
                {
                    // Persisted so onResume keeps the bonus layout visible on later visits.
                    SharedPreferences preferences = getSharedPreferences("RealMoney", MODE_PRIVATE);
                    SharedPreferences.Editor myEdit = preferences.edit();
                    myEdit.putInt("watchads_completed", 1);
                    myEdit.apply();

                    layoutforbonus.setVisibility(View.VISIBLE);
                }
            }
        });


        getbonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The flag is written on the bonus timer's first tick, so leaving during the
                // countdown still counts as used even though the bonus points are never added.
                if(install_completed==1)
                {
                    MDToast.makeText(WatchVideo.this, "No more for now", MDToast.LENGTH_LONG).show();
                }

                else
                    {

                        StartAppAd.showAd(getApplicationContext());

                        AlertDialog.Builder alert = new AlertDialog.Builder(WatchVideo.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialogue_for_dollar, viewGroup, false);
                        TextView wincointext = dialogView.findViewById(R.id.wincointext);
                        Button collectid = dialogView.findViewById(R.id.collectid);

                        wincointext.setText("Collect your \n " + point_for_install + " Bonus !");
                        collectid.setText("Get Bonus");

                        alert.setView(dialogView);
                        final AlertDialog alertDialog = alert.create();
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        alertDialog.setCancelable(false);

                        collectid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                alertDialog.dismiss();
                                DisplayInterstitialforInstall();
                            }
                        });

                    }
            }
        });
    }

    /**
     * The bonus timer starts only from adDisplayed; if the ad is not displayed, no timer runs and
     * no points are granted.
     */
    private void DisplayInterstitialforInstall()
    {
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad)
            {

            }

            @Override
            public void adDisplayed(Ad ad)
            {
                countdownForInstall();
            }

            @Override
            public void adClicked(Ad ad)
            {

            }

            @Override
            public void adNotDisplayed(Ad ad)
            {

            }
        });
    }

    /**
     * Same pattern for the watch-ads reward: countdown runs only after the ad is actually
     * displayed.
     */
    public void DisplayInterstitialAd()
    {
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad)
            {

            }

            @Override
            public void adDisplayed(Ad ad)
            {
                countdown();
            }

            @Override
            public void adClicked(Ad ad)
            {

            }

            @Override
            public void adNotDisplayed(Ad ad)
            {

            }
        });
    }


    @Override
    protected void onResume()
    {
        // Reloads every counter that the timers saved, so the values survive leaving and
        // recreating the screen.
        SharedPreferences sharedPreferences= getSharedPreferences("RealMoney", MODE_PRIVATE);
        watchadscount=sharedPreferences.getInt("watchadscount", 0);
        tv_watchcount.setText(watchadscount+"/16");

        point=sharedPreferences.getInt("point", 0);

        watchads_completed=sharedPreferences.getInt("watchads_completed", 0);

        install_completed=sharedPreferences.getInt("install_completed", 0);

        dollarcount=sharedPreferences.getFloat("dollarcount", 0);

        // Visibility is set on every resume from the saved flag, not just once in onCreate.
        if (watchads_completed==1)
        {
            layoutforbonus.setVisibility(View.VISIBLE);
        }

        else
            {
                layoutforbonus.setVisibility(View.GONE);
            }

        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }


    @Override
    public void onBackPressed()
    {
        // Both branches open MainActivity and finish. Cancelling stops onFinish from running, so a
        // reward still being counted is not granted. The isrunning check also keeps a null
        // countDownTimer from being cancelled.
        if (isrunning)
        {
            countDownTimer.cancel();

            Intent mainIntent = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
        else
            {
            Intent mainIntent = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    void countdown()
    {
        // Five seconds with one-second ticks. The text shows whole seconds left by integer
        // division; for example, 3999 ms shows "3".
        countDownTimer=new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long l)
            {
                String s = String.valueOf(l / 1000);
                tv_watchads.setText(s);

                // Disabling the button during the countdown keeps a second dialog and timer from
                // overlapping this one.
                watchads.setEnabled(false);
                watchads.setClickable(false);

                isrunning=true;
            }

            @Override
            public void onFinish()
            {
                isrunning=false;
                tv_watchads.setText("WATCH ADS");

                watchads.setEnabled(true);
                watchads.setClickable(true);

                // Count and points are updated in memory first, then written to the "RealMoney"
                // file that onResume reads.
                watchadscount=watchadscount+1;
                point=point+watch_video_point;

                //Shared Pref
                SharedPreferences preferences = getSharedPreferences("RealMoney", MODE_PRIVATE);
                SharedPreferences.Editor myEdit = preferences.edit();
                myEdit.putInt("watchadscount", watchadscount);
                myEdit.apply();

                SharedPreferences preference = getSharedPreferences("RealMoney", MODE_PRIVATE);
                SharedPreferences.Editor myEdit1=preference.edit();
                myEdit1.putInt("point", point);
                myEdit1.apply();


                MDToast.makeText(getApplicationContext(), "Congratulations You have own "+watch_video_point+ " Points" ,  MDToast.LENGTH_SHORT).show();
            }
        }.start();
    }


    void countdownForInstall()
    {

        // Thirty seconds shown as minutes and seconds; for example, 29000 ms gives l = 29 and the
        // text "0 : 29".
        countDownTimer=new CountDownTimer(30000,1000) {

            public void onTick(long millisUntilFinished)
            {
                long l=millisUntilFinished/1000;

                String seconds = String.valueOf(l%60);
                String minutes = String.valueOf(l/60);
                tv_getbonus.setText(minutes+" : "+seconds);

                isrunning=true;

                // Only the watch button is blocked. The bonus button stays clickable, but
                // install_completed, set below, makes it show the toast instead.
                watchads.setFocusable(false);
                watchads.setClickable(false);

                // Rewritten on every tick with the same value, so the flag is already saved after
                // the first second.
                SharedPreferences preferences = getSharedPreferences("RealMoney", MODE_PRIVATE);
                SharedPreferences.Editor myEdit = preferences.edit();
                myEdit.putInt("install_completed", 1);
                myEdit.apply();
                install_completed=1;

            }

            public void onFinish() {

                watchads.setFocusable(true);
                watchads.setClickable(true);


                // Records when the next watch becomes due; it runs before the counters are updated
                // and saved.
                waitforwatch();
                isrunning=false;

                tv_getbonus.setText("Get Bonus");

                // The bonus also counts toward watchadscount; for example, 16 becomes 17, which
                // keeps the watch button in its else branch.
                watchadscount=watchadscount+1;
                point=point+point_for_install;

                SharedPreferences preferences = getSharedPreferences("RealMoney", MODE_PRIVATE);
                SharedPreferences.Editor myEdit = preferences.edit();
                myEdit.putInt("watchadscount", watchadscount);
                myEdit.apply();

                SharedPreferences preference = getSharedPreferences("RealMoney", MODE_PRIVATE);
                SharedPreferences.Editor myEdit1 = preference.edit();
                myEdit1.putInt("point", point);
                myEdit1.apply();

                StartAppAd.showAd(getApplicationContext());

                MDToast.makeText(WatchVideo.this, "Congratulation \n You Win "+point_for_install +" as Bonus", MDToast.LENGTH_LONG).show();

            }

        }.start();
    }


    public void waitforwatch()
    {

        // Converts minutes to milliseconds; for example, break_time 5 gives 300000 ms added to the
        // current time.
        long time_for_watch_ads =break_time *60 * 1000;

        long millisafterAdd= System.currentTimeMillis()+time_for_watch_ads;

        // Stored as a string in a separate "watchtime" file; commit writes synchronously, unlike
        // the apply calls used elsewhere.
        SharedPreferences preferences = getSharedPreferences("watchtime", MODE_PRIVATE);
        SharedPreferences.Editor myEdit = preferences.edit();
        myEdit.putString("watchtime", millisafterAdd+"");
        myEdit.commit();
    }
}
