/*
 * Lets the user request a payout from the locally stored dollar balance. A spinner picks one of
 * four methods along with its minimum, and the click handler checks the inputs in a fixed order.
 * changeData then subtracts the amount from the "dollarcount" preference, and addData pushes a
 * pending request under "withdraw" and the user's name, then returns to MainActivity. The minimums
 * and the notice text come from a root-level database listener that onDestroy removes. The name is
 * read in onResume, before any click can reach addData.
 */
package com.quanedor.quanedor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.text.DecimalFormat;

public class Redeem extends AppCompatActivity {
    Spinner spinner;
    String paymentmethod;
    ImageView backbtn;
    EditText paymentnumber, howmuchpayment;
    Button nextbtn;
    String mnumber, mamount;
    /**
     * Per-method minimums parsed from the database; minimum_withdraw holds the minimum of the
     * chosen method.
     */
    int minimum_withdraw,minimum_withdraw_for_recharge,minimum_withdraw_for_bkash,minimum_withdraw_for_paypal,minimum_withdraw_for_bitcoin;
    String name;
    float dollarcount;
    int number = 0;
    private TextView tvdollar;
    TextView withdraw_notice;
    RadioGroup radioGroup;
    RadioButton radioButton;
    /**
     * 0 means no method has been chosen; the spinner sets 1 to 4.
     */
    int selectedId;
    String referencenumber;
    TextView textViewCoins;
    private ValueEventListener valueEventListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);

        spinner = findViewById(R.id.spinner);
        paymentnumber = findViewById(R.id.paymentnumber);
        howmuchpayment = findViewById(R.id.howmuchpayment);
        nextbtn = findViewById(R.id.nextbtn);
        backbtn = findViewById(R.id.backbtn);
        tvdollar = findViewById(R.id.tvdollar);
        withdraw_notice = findViewById(R.id.withdraw_notice);



        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        // A root-level listener, so any database change re-runs it and refreshes the notice and
        // all four minimums.
        valueEventListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                String notice = ""+dataSnapshot.child("withdraw_notice").getValue();
                withdraw_notice.setText(notice);
                String minimumrecharge = ""+dataSnapshot.child("Minimum_withdraw_for_recharge").getValue();
                String minimumbkash = ""+dataSnapshot.child("Minimum_withdraw_for_bkash").getValue();
                String minimumpaypal = ""+dataSnapshot.child("Minimum_withdraw_for_paypal").getValue();
                String minimumbitcoin = ""+dataSnapshot.child("Minimum_withdraw_for_bitcoin").getValue();
                // Each missing child becomes the text "null", which makes parseInt throw, so all
                // four must be whole numbers.
                minimum_withdraw_for_recharge = Integer.parseInt(minimumrecharge);
                minimum_withdraw_for_bkash = Integer.parseInt(minimumbkash);
                minimum_withdraw_for_paypal = Integer.parseInt(minimumpaypal);
                minimum_withdraw_for_bitcoin = Integer.parseInt(minimumbitcoin);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        dollarcount = getSharedPreferences("RealMoney", Context.MODE_PRIVATE).getFloat("dollarcount", 0);
        // "##.##" prints at most two decimals and drops trailing zeros, e.g. 7.0 shows "7";
        // onResume then replaces this text with a "$" form.
        DecimalFormat df = new DecimalFormat("##.##");
        tvdollar.setText(" "+df.format(dollarcount));


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not handled, so picking it leaves selectedId and the method as
                // they were.
                if (i == 1) {
                    selectedId = 1;
                    // The minimum is copied when the item is picked, so a later database change
                    // applies only after the method is picked again.
                    minimum_withdraw = minimum_withdraw_for_recharge;
                    paymentmethod = "Recharge";
                    paymentnumber.setHint("Enter your Mob. Number");
                    paymentnumber.setInputType(InputType.TYPE_CLASS_NUMBER);

                }
                if (i == 2) {
                    selectedId = 2;
                    minimum_withdraw = minimum_withdraw_for_bkash;
                    paymentmethod = "Bikash";
                    paymentnumber.setHint("Enter your Bkash Number");
                    paymentnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                if (i == 3) {
                    selectedId = 3;
                    minimum_withdraw = minimum_withdraw_for_paypal;
                    paymentmethod = "Paypal";
                    paymentnumber.setHint("Entre your Paypal email..");
                    paymentnumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }
                if (i == 4) {
                    selectedId = 4;
                    minimum_withdraw = minimum_withdraw_for_bitcoin;
                    paymentmethod = "Bitcoin";
                    paymentnumber.setHint("Enter your Bitcoin wallet");
                    paymentnumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number++;
                mnumber = paymentnumber.getText().toString();
                mamount = howmuchpayment.getText().toString();

                // The checks run in order, and the first failing one shows its toast, e.g. with a
                // number and an amount but no method, only the method message appears.
                if (TextUtils.isEmpty(mamount) && TextUtils.isEmpty(mnumber) && selectedId == 0) {
                    MDToast.makeText(getApplicationContext(), "Please Enter your Minimum Withdraw amount, account Number and Payment Method", MDToast.LENGTH_SHORT).show();

                } else if (selectedId == 0) {
                    MDToast.makeText(getApplicationContext(), "Please Select a Payment Method..", MDToast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mnumber)) {
                    MDToast.makeText(getApplicationContext(), "Please Enter your account Number Where you want to receve money..", MDToast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mamount)) {
                    MDToast.makeText(getApplicationContext(), "Please Enter your Amount", MDToast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(howmuchpayment.getText().toString()) < minimum_withdraw) {
                    MDToast.makeText(getApplicationContext(), "Minimum Amount is " + minimum_withdraw, Toast.LENGTH_SHORT).show();
                } else {


                    // Exceptions thrown by changeData or addData are shown in a toast and do not
                    // close the screen.
                    try {
                        changeData();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "This is very sad " + e, Toast.LENGTH_SHORT).show();


                    }
                }
            }
        });


    }

    public void changeData() {
        // The balance is read fresh from preferences rather than from the field, so a value saved
        // since onResume is used.
        float dollarcount = getSharedPreferences("RealMoney", Context.MODE_PRIVATE).getFloat("dollarcount", 0);
        float selectedamount = Float.parseFloat(howmuchpayment.getText().toString());
        // An equal amount is allowed, e.g. a balance of 10.0 and a request of 10 leaves 0.0.
        if (dollarcount >= selectedamount) {

            Log.i("Redeem", "" + dollarcount + "selected amount   " + selectedamount);

            SharedPreferences.Editor editor = getSharedPreferences("RealMoney", Context.MODE_PRIVATE).edit();

            // The local balance is lowered before addData writes the request.
            editor.putFloat("dollarcount", dollarcount - selectedamount);
            editor.apply();

            addData();

        } else {
            MDToast.makeText(getApplicationContext(), "  Not enough Dollar found", Toast.LENGTH_SHORT).show();
        }

    }

    public void addData() {
        // push() makes a new unique child under "withdraw" and the user's name, so repeated
        // requests never overwrite each other.
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference("withdraw").child(name).push();
        rootRef.child("account").setValue(mnumber);
        rootRef.child("amount").setValue(mamount);
        rootRef.child("method").setValue(paymentmethod);
        // Every new request starts with the status "pending".
        rootRef.child("status").setValue("pending");

        MDToast.makeText(getApplicationContext(), "Success! Please Wait some moment", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        // Refreshes the balance display and loads the name that addData uses as its path.
        dollarcount = getSharedPreferences("RealMoney", Context.MODE_PRIVATE).getFloat("dollarcount", 0);
        DecimalFormat df = new DecimalFormat("##.##");
        tvdollar.setText(df.format(dollarcount) + " $");
        name = getSharedPreferences("RealMoney", Context.MODE_PRIVATE).getString("name", "");

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        FirebaseDatabase.getInstance().getReference().removeEventListener(valueEventListener);
        super.onDestroy();
    }



}
