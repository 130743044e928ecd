/*
 * Checks that compress fills its width, height and frame fields from the picked video's metadata,
 * and that the sizes typed over them reach ffmpeg and name the output.
 */
package com.labs.tve.Activities;

import com.labs.tve.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.labs.tve.Activities.Screens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressTest {

    @Test
    public void fieldsArePrefilledFromTheVideoAndTheOutputHasTheTypedSize() {
        VideoCompress compress = open(VideoCompress.class, R.id.fileselect);
        File source = video("big.mp4", 2);
        // Robolectric's retriever knows this file's width, height, frame count and duration only
        // through what metadata registers from ffprobe.
        metadata(source);
        pick(compress, R.id.fileselect, document(source));
        assertEquals("Succesfully Imported big.mp4", text(compress, R.id.output));
        assertEquals("160", text(compress, R.id.resolution_1));
        assertEquals("120", text(compress, R.id.resolution_2));
        // The source was made at 10 frames per second, which is the value shown.
        assertEquals("10", text(compress, R.id.frames));

        compress.edt(R.id.resolution_1).setText("80");
        compress.edt(R.id.resolution_2).setText("60");
        // The output name is width, "x", height, "_" and the source name: 80 and 60 give
        // 80x60_big.mp4.
        File out = output("80x60_big.mp4");
        assertEquals("Successfully Compressed File.", runTwice(compress, R.id.dooperation, out));
        // ffprobe prints the first video stream as "width,height", so the typed 80 by 60 must come
        // back unchanged.
        assertEquals("80,60", exec("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height", "-of", "csv=p=0", out.getPath()).trim());
        plays(compress, out);
    }
}
