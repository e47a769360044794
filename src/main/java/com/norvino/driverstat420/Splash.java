/*
 * Shows the splash layout for about three seconds, then opens LogIn and finishes; the wait runs on
 * a separate thread so the UI thread is not blocked.
 */
package com.norvino.driverstat420;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvino.Common.CommonMethods;

public class Splash extends Activity {
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        getActionBar().hide();

        Runnable rn=new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception in this block, including an interrupt during the sleep, shows
                    // the toast instead of moving on to LogIn.
                    Thread.sleep(3000);
                    Intent in = new Intent(Splash.this,LogIn.class);
                    startActivity(in);
                    finish();

                } catch (Exception e) {
                    CommonMethods.showToast(Splash.this,
                            "Something Went Wrong With The Internet Connection.Please Try Again..");
                }
            }
        };
        Thread th=new Thread(rn);
        th.start();
    }
}
