package com.labs.tve;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.labs.tve.Activities.App_Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: launches the manifest's launcher activity
 * and follows each activity it starts, as Android would, until the home screen, then prints what
 * that screen shows. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The simulated device's ABI: the host's part (see README).
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.labs.tve");
        Activity activity = null;
        for (int tick = 0; tick < 40 && !(activity instanceof App_Home); tick++) {
            if (intent != null) {
                System.out.println("Screen: " + intent.getComponent().getShortClassName());
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            }
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
