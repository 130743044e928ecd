/*
 * Home screen that opens each editing tool. It sets the bar colours, shows the current year and a
 * two-tone title, and asks for storage access. Each option button then starts one editing screen
 * with a fade, and the contact buttons open a chat share or a web page. Back shows an exit dialog
 * instead of closing the screen.
 */
package com.labs.tve.Activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.labs.tve.R;

public class App_Home extends App_Helper
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.neo));
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        tv(R.id.copyright).setText(genDate("yyyy"));
        // Html.fromHtml turns the font tag into a colour span, so only the second word is drawn in
        // #0ea691.
        tv(R.id.kmlabs).setText(Html.fromHtml("NOVA <font color=#0ea691>WORKS"));

        permission_storage();

        findViewById(R.id.option1).setOnClickListener(view -> startActivityFade(VideoCutter.class));
        findViewById(R.id.option2).setOnClickListener(view -> startActivityFade(VideoMerger.class));
        findViewById(R.id.option3).setOnClickListener(view -> startActivityFade(VideoCompress.class));
        findViewById(R.id.option4).setOnClickListener(view -> startActivityFade(VideoReverse.class));
        findViewById(R.id.option5).setOnClickListener(view -> startActivityFade(VideoFast.class));
        findViewById(R.id.option6).setOnClickListener(view -> startActivityFade(VideoSlow.class));
        findViewById(R.id.option7).setOnClickListener(view -> startActivityFade(VideoMute.class));
        findViewById(R.id.option8).setOnClickListener(view -> startActivityFade(VideoExtract.class));
        findViewById(R.id.contact1).setOnClickListener(view -> whatsAppShare("Hai"));
        findViewById(R.id.contact2).setOnClickListener(view -> gotoUrl("https://vendor.example"));
        findViewById(R.id.contact3).setOnClickListener(view -> gotoUrl("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));

    }


    @Override
    public void onBackPressed()
    {
        // Back never finishes this screen directly; only the dialog's Yes does.
        alert_quit();
    }


    void alert_quit()
    {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, so Yes leaves the app. No, or a tap outside since the dialog is cancelable,
        // only dismisses it.
        new MaterialAlertDialogBuilder(this,  R.style.CurvedAlertDialog).setTitle("Exit").setMessage("Do you want to exit the application ?").setCancelable(true).setPositiveButton("Yes", (dialog, id) -> finishAffinity()).setNegativeButton("No", (dialog, id) -> {}).show();
    }

}
