/*
 * Drives the launch screens under Robolectric. The splash picks the intro or home from a stored
 * shared-preferences flag, the intro reveals its lines on a timer and then hands over to home, and
 * home routes its buttons to the editing screens and to view intents. Each test reads started
 * activities in order through next(). It times delayed work with idle(), which moves the paused
 * main looper's clock by exact milliseconds, so a step can be checked just before and exactly at
 * its deadline.
 */
package com.labs.tve.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.labs.tve.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Year;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Each call pops the oldest activity intent the application started and that has not yet been
     * read, so null means nothing was started since the previous call.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs each main-looper task that falls due within the next ms milliseconds of simulated time,
     * and moves the clock forward by that amount.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void splashOpensTheIntroOnFirstLaunchAndHomeTwoSecondsIntoLaterOnes() {
        // Drawn frames would otherwise move the clock on by themselves.
        ShadowChoreographer.setPaused(true);
        // With no APP_INTRO flag stored yet, the splash starts the intro at once.
        Robolectric.buildActivity(AuthSplash.class).setup();
        assertEquals(Authkms.class.getName(), next().getComponent().getClassName());

        // Stores the flag the intro sets itself, so the second splash takes the later-launch path.
        RuntimeEnvironment.getApplication().getSharedPreferences("label", Context.MODE_PRIVATE).edit().putString("APP_INTRO", "Y").commit();
        Robolectric.buildActivity(AuthSplash.class).setup();
        // 1999 ms and then 1 ms bracket the two-second delay: nothing is started at 1999 ms, and
        // home is started at exactly 2000 ms.
        idle(1999);
        assertNull(next());
        idle(1);
        assertEquals(App_Home.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void introStoresItsFlagShowsItsLinesOneBySecondAndOpensHomeAtFourSeconds() {
        // Frames of the fade-ins would otherwise move the clock on by themselves.
        ShadowChoreographer.setPaused(true);
        // setup runs create, start and resume, so the flag must already be stored when it returns.
        Authkms intro = Robolectric.buildActivity(Authkms.class).setup().get();
        assertEquals("Y", App_Helper.getShared("APP_INTRO"));
        assertEquals("NOVA WORKS", Screens.text(intro, R.id.kmlabs));
        int[] lines = {R.id.dream, R.id.grow, R.id.together};
        for (int i = 0; i < lines.length; i++) {
            assertEquals(View.INVISIBLE, intro.findViewById(lines[i]).getVisibility());
            idle(1000);
            assertEquals(View.VISIBLE, intro.findViewById(lines[i]).getVisibility());
        }
        // At 3000 ms nothing has been started yet; one more second reaches the 4000 ms handover to
        // home.
        assertNull(next());
        idle(1000);
        assertEquals(App_Home.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void homeShowsItsTextsOpensEachScreenAndContactAndExitsThroughTheDialog() {
        App_Home home = Robolectric.buildActivity(App_Home.class).setup().get();
        // The expected year comes from the host clock at run time, so this check holds in any
        // year.
        assertEquals(Year.now().toString(), Screens.text(home, R.id.copyright));
        assertEquals("NOVA WORKS", Screens.text(home, R.id.kmlabs));
        // Opening home creates the output folder that the editing screen tests write into.
        assertTrue(new File(App_Helper.KMLabs).isDirectory());

        // The two arrays pair by index: option button i must open screen i.
        int[] options = {R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5, R.id.option6, R.id.option7, R.id.option8};
        Class<?>[] screens = {VideoCutter.class, VideoMerger.class, VideoCompress.class, VideoReverse.class, VideoFast.class, VideoSlow.class, VideoMute.class, VideoExtract.class};
        // Every check drains exactly one intent, so a button that started none or two would
        // misalign every later check.
        for (int i = 0; i < options.length; i++) {
            home.findViewById(options[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }

        int[] contacts = {R.id.contact1, R.id.contact2, R.id.contact3};
        // Each contact button must open a view intent whose data equals the parsed address at the
        // same index.
        String[] addresses = {"https://wa.me/910000000000?text=Hai", "https://vendor.example", "https://play.google.com/store/apps/dev?id=DEVELOPER_ID"};
        for (int i = 0; i < contacts.length; i++) {
            home.findViewById(contacts[i]).performClick();
            Intent view = next();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(addresses[i]), view.getData());
        }

        // On a fresh home, back does not finish at once: it shows a dialog, and only the dialog's
        // positive button leads to finishing.
        home = Robolectric.buildActivity(App_Home.class).setup().get();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The work the click leads to may be posted, so the looper is drained before isFinishing
        // is read.
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }
}
