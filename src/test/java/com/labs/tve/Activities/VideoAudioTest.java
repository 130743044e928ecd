/*
 * Runs the two audio operations end to end with real ffmpeg: mute must leave only a video stream,
 * and extract must leave only audio of the source's length. The mute test reaches StoragePath's
 * media store branch, while the extract test reaches its external-storage document branch.
 */
package com.labs.tve.Activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.labs.tve.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static com.labs.tve.Activities.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoAudioTest {

    @Test
    public void muteDropsTheAudioOfAVideoPickedFromTheMediaStore() throws Exception {
        VideoMute mute = open(VideoMute.class, R.id.fileselect);
        // The video is saved through the media store, which reports its path in the data column.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Only a display name is given, so the file name that is actually stored is read back
        // after the import instead of being assumed.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, "mute.mp4");
        Uri media = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        // Copies the ffmpeg-made file into the media store row; StoragePath then returns the path
        // from that row's data column.
        try (OutputStream out = resolver.openOutputStream(media)) {
            Files.copy(video("mute.mp4", 2).toPath(), out);
        }
        pick(mute, R.id.fileselect, media);
        String name = text(mute, R.id.output).replace("Succesfully Imported ", "");
        // The pattern accepts "mute.mp4" or the same name with extra non-space characters before
        // ".mp4".
        assertTrue(name, name.matches("mute\\S*\\.mp4"));
        assertEquals("Successfully Muted Audio.", run(mute, R.id.dooperation));
        // The output takes the imported name with "Mute_" in front, and its only stream kind must
        // be video.
        assertEquals("video", streams(output("Mute_" + name)));
        plays(mute, output("Mute_" + name));
    }

    @Test
    public void extractGivesAnAudioOnlyM4a() {
        VideoExtract extract = open(VideoExtract.class, R.id.fileselect);
        pick(extract, R.id.fileselect, document(video("song.mp4", 2)));
        assertEquals("Successfully Extracted Audio.", run(extract, R.id.dooperation));
        File audio = output("Audio_song.m4a");
        assertEquals("audio", streams(audio));
        // A 2-second source must give 2 s of audio within 0.15 s, the tolerance every duration
        // check here uses.
        assertEquals(2, duration(audio), 0.15);
        plays(extract, audio);
    }
}
