/*
 * Covers behaviour that all the editing screens share: back leads home, a cancelled pick leaves
 * the screen untouched, and a document Uri that StoragePath cannot turn into a path ends in an
 * error toast.
 */
package com.labs.tve.Activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.labs.tve.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.labs.tve.Activities.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void backFromEachEditingScreenOpensHome() {
        Class<?>[] screens = {VideoCutter.class, VideoMerger.class, VideoCompress.class, VideoReverse.class, VideoFast.class, VideoSlow.class, VideoMute.class, VideoExtract.class};
        // These screens are built directly instead of through Screens.open, so the x86 ABI has to
        // be set here by hand.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        for (Class<?> screen : screens) {
            // Each screen must finish on back and start home; one intent is popped per screen, so
            // the checks read the home intents in order.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(App_Home.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aCancelledPickChangesNothingAndAnUnknownDocumentIsAnError() {
        VideoFast fast = open(VideoFast.class, R.id.fileselect);
        // A null Uri stands for a cancelled picker: the output stays empty and the operation
        // button stays hidden.
        pick(fast, R.id.fileselect, null);
        assertEquals("", text(fast, R.id.output));
        assertEquals(View.GONE, fast.findViewById(R.id.dooperation).getVisibility());

        // This authority is neither a file Uri nor the external storage provider, so StoragePath
        // falls back to the content-resolver query, which gives no path here; that leads to the
        // error toast.
        pick(fast, R.id.fileselect, Uri.parse("content://com.example.files/document/42"));
        assertEquals("Error in Handling File", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fast.findViewById(R.id.dooperation).getVisibility());
    }
}
