/*
 * Checks that merging keeps the pick order and sums the clip lengths, and what happens when more
 * rows are removed than exist.
 */
package com.labs.tve.Activities;

import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.labs.tve.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.labs.tve.Activities.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VideoMergerTest {

    @Test
    public void twoPickedVideosMergeInOrderAndMinusOnNoRowsHidesMerge() {
        // On this screen plus is the picker button, so open waits for plus to get its listener.
        VideoMerger merger = open(VideoMerger.class, R.id.plus);
        File first = video("first clip's.mp4", 2), second = video("second.mp4", 3);
        // One document Uri and one file Uri, so both StoragePath branches must give paths for the
        // rows.
        pick(merger, R.id.plus, document(first));
        pick(merger, R.id.plus, Uri.fromFile(second));
        LinearLayout rows = merger.findViewById(R.id.ntcontainer);
        // Each row is a TextView that shows the resolved path, in pick order.
        assertEquals(first.getPath(), ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals(second.getPath(), ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, merger.findViewById(R.id.merge).getVisibility());

        assertEquals("Successfully Merged All Clips.", run(merger, R.id.merge));
        // The output name carries a timestamp, so it is found by pattern: eight digits, a dash and
        // six digits.
        File[] merged = new File(App_Helper.KMLabs).listFiles((dir, name) -> name.matches("Merge_\\d{8}-\\d{6}\\.mp4"));
        assertEquals(1, merged.length);
        // The 2 s and 3 s sources join into 5 s.
        assertEquals(5, duration(merged[0]), 0.15);
        assertFalse(new File(App_Helper.KMLabsMerger).exists());
        plays(merger, merged[0]);

        // Three clicks on two rows: the first two remove them, and the third finds no row, shows a
        // toast and hides merge.
        for (int i = 0; i < 3; i++) merger.findViewById(R.id.minus).performClick();
        assertEquals(0, rows.getChildCount());
        assertEquals("End of the list", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, merger.findViewById(R.id.merge).getVisibility());
    }
}
