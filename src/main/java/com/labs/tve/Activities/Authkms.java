/*
 * One-time intro that records a seen flag, fades in the title at once and three more lines at
 * one-second steps, then opens home at four seconds. AuthSplash reads the same "APP_INTRO" flag
 * and, once it is "Y", skips this screen and waits two seconds before opening home.
 */
package com.labs.tve.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.labs.tve.R;

public class Authkms extends App_Helper
{
    /** Its callbacks are dropped when the intro is destroyed, so home does not open after Back. */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authkms);

        // The flag is written before any animation, so an intro left early is still not shown on
        // the next launch.
        putShared("APP_INTRO", "Y");

        // Each view gets its own Animation instance, since one instance carries a single start
        // time and progress.
        Animation a1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein);
        Animation a2 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein);
        Animation a3 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein);
        Animation a4 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fadein);

        tv(R.id.kmlabs).setText(Html.fromHtml("NOVA <font color=#0ea691>WORKS"));
        findViewById(R.id.kmlabs).startAnimation(a1);

        handler.postDelayed(() -> {
            findViewById(R.id.dream).setVisibility(View.VISIBLE);
            findViewById(R.id.dream).startAnimation(a2);
        }, 1000);

        handler.postDelayed(() -> {
            findViewById(R.id.grow).setVisibility(View.VISIBLE);
            findViewById(R.id.grow).startAnimation(a3);
        }, 2000);

        handler.postDelayed(() -> {
            findViewById(R.id.together).setVisibility(View.VISIBLE);
            findViewById(R.id.together).startAnimation(a4);
        }, 3000);

        // Every delay counts from this onCreate, not from the step before, so the steps land at 0,
        // 1, 2, 3 and 4 seconds.
        handler.postDelayed(() -> startActivityFade(App_Home.class), 4000);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

}
