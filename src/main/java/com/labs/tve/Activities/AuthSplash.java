package com.labs.tve.Activities;

import android.os.Bundle;
import android.os.Handler;

import com.labs.tve.R;

public class AuthSplash extends App_Helper {

    /** Its callback is dropped when the splash is destroyed, so home does not open after Back. */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authsplash);

        // On first launch (flag not "Y") the intro opens at once. Later launches wait 2000 ms and
        // then open home.
        if(!getShared("APP_INTRO").equals("Y")) {
            startActivityFade(Authkms.class);
        } else {
            handler.postDelayed(() -> startActivityFade(App_Home.class), 2000);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

}
