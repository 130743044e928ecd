/*
 * Checks reverse with each of its three audio choices, plus the 60-second import limit. The source
 * is silent for its first second and has a tone in its second, so openingVolume, the mean volume
 * of the output's first 0.8 s, shows whether the audio was reversed.
 */
package com.labs.tve.Activities;

import android.net.Uri;
import android.view.View;

import com.labs.tve.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.labs.tve.Activities.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoReverseTest {

    /** Mean volume in dB of the file's first 0.8 s. */
    static double openingVolume(File file) {
        // volumedetect prints mean_volume in ffmpeg's log, and exec merges that log into its
        // output; "-f null -" throws the decoded result away.
        Matcher m = Pattern.compile("mean_volume: (\\S+) dB").matcher(exec("ffmpeg", "-i", file.getPath(), "-map", "0:a", "-t", "0.8", "-af", "volumedetect", "-f", "null", "-"));
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }

    @Test
    public void eachAudioChoiceGivesItsReversedVideo() {
        VideoReverse reverse = open(VideoReverse.class, R.id.fileselect);
        // Silent for the first second, a tone in the second: reversed audio starts loud.
        File source = video("rev.mp4", 2, "aevalsrc='if(gte(t,1),sin(2*PI*440*t),0)'");
        // Robolectric's retriever gets this file's values only through metadata.
        metadata(source);
        pick(reverse, R.id.fileselect, Uri.fromFile(source));
        assertEquals("Succesfully Imported rev.mp4", text(reverse, R.id.output));
        assertEquals(View.VISIBLE, reverse.findViewById(R.id.reversearea).getVisibility());
        File out = output("Reverse_rev.mp4");

        // The default choice gives an opening below -60 dB, the silent first second, so it keeps
        // the audio in its original order.
        assertEquals("Successfully Reversed File.", runTwice(reverse, R.id.dooperation, out));
        assertEquals("video,audio", streams(out));
        assertTrue(openingVolume(out) < -60);
        plays(reverse, out);

        // The second choice gives an opening above -20 dB, the tone from the end, so it reverses
        // the audio.
        reverse.rad(R.id.rad2).setChecked(true);
        assertEquals("Successfully Reversed File.", run(reverse, R.id.dooperation));
        assertTrue(openingVolume(out) > -20);

        // The third choice drops the audio, while the video keeps the full 2 s.
        reverse.rad(R.id.rad3).setChecked(true);
        assertEquals("Successfully Reversed File.", run(reverse, R.id.dooperation));
        assertEquals("video", streams(out));
        assertEquals(2, duration(out), 0.15);

        // A new import keeps the choice that the group shows.
        pick(reverse, R.id.fileselect, Uri.fromFile(source));
        // After the re-import the group still shows the third choice, so the result again has no
        // audio.
        assertEquals("Successfully Reversed File.", run(reverse, R.id.dooperation));
        assertEquals("video", streams(out));
    }

    @Test
    public void aVideoOfSixtySecondsIsRefused() {
        VideoReverse reverse = open(VideoReverse.class, R.id.fileselect);
        // No audio is needed, since the limit is checked at import, and exactly 60 s is already
        // refused.
        File source = video("long.mp4", 60, null);
        metadata(source);
        pick(reverse, R.id.fileselect, document(source));
        assertEquals("Maximum 60 Seconds Video Supported", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reverse.findViewById(R.id.dooperation).getVisibility());
    }
}
