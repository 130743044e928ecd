/*
 * Checks that fast halves a video's length and slow doubles it, with document and file Uris, and
 * that an ffmpeg failure shows ffmpeg's own message and leaves no output.
 */
package com.labs.tve.Activities;

import android.net.Uri;

import com.labs.tve.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.labs.tve.Activities.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoSpeedTest {

    @Test
    public void fastHalvesTheLength() {
        VideoFast fast = open(VideoFast.class, R.id.fileselect);
        // A 4 s source gives 2 s.
        pick(fast, R.id.fileselect, document(video("speed.mp4", 4)));
        assertEquals("Succesfully Imported speed.mp4", text(fast, R.id.output));
        assertEquals("Successfully Fastened Video.", runTwice(fast, R.id.dooperation, output("Fast_speed.mp4")));
        assertEquals(2, duration(output("Fast_speed.mp4")), 0.15);
        plays(fast, output("Fast_speed.mp4"));
    }

    @Test
    public void slowDoublesTheLength() {
        VideoSlow slow = open(VideoSlow.class, R.id.fileselect);
        // A file Uri: 2 s becomes 4 s.
        pick(slow, R.id.fileselect, Uri.fromFile(video("speed.mp4", 2)));
        assertEquals("Successfully Slowed Video.", runTwice(slow, R.id.dooperation, output("Slow_speed.mp4")));
        assertEquals(4, duration(output("Slow_speed.mp4")), 0.15);
        plays(slow, output("Slow_speed.mp4"));
    }

    @Test
    public void anFfmpegFailureIsShownWithItsMessage() {
        VideoFast fast = open(VideoFast.class, R.id.fileselect);
        // This source has no audio stream, so ffmpeg fails, and its message, which names 0:a,
        // follows the screen's error prefix.
        pick(fast, R.id.fileselect, document(video("silent.mp4", 2, null)));
        String shown = run(fast, R.id.dooperation);
        assertTrue(shown, shown.startsWith("Error Fasting Video - ") && shown.contains("0:a"));
        // A failed run leaves no output file behind.
        assertFalse(output("Fast_silent.mp4").exists());
    }
}
