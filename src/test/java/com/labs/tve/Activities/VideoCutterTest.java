/*
 * Checks the cutter. Each added row holds a start time and an end time of three fields each; trim
 * cuts one clip per row and merge joins the clips. A row that cannot be read is marked as failed
 * with its own image. The times helper fills a row, and the row helper fetches one by its position
 * in the container.
 */
package com.labs.tve.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.labs.tve.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.labs.tve.Activities.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCutterTest {

    /**
     * The six strings fill the start's three fields and then the end's three; fewer than six
     * throws an index error.
     */
    static void times(View row, String... fields) {
        int[] ids = {R.id.timer1_1, R.id.timer1_2, R.id.timer1_3, R.id.timer2_1, R.id.timer2_2, R.id.timer2_3};
        for (int i = 0; i < ids.length; i++) ((TextView) row.findViewById(ids[i])).setText(fields[i]);
    }

    /**
     * Index 0 is the container's first child.
     */
    static View row(VideoCutter cutter, int index) {
        return ((LinearLayout) cutter.findViewById(R.id.ntcontainer)).getChildAt(index);
    }

    @Test
    public void trimGivesOneClipPerRowAndMergeAlsoJoinsThem() {
        VideoCutter cutter = open(VideoCutter.class, R.id.fileselect);
        // The name holds a space and an apostrophe, and every output name below must still carry
        // it whole.
        File source = video("cut it's.mp4", 4);
        pick(cutter, R.id.fileselect, document(source));
        assertEquals(View.GONE, cutter.findViewById(R.id.fileselect).getVisibility());
        assertEquals(source.getPath(), shadowOf((VideoView) cutter.findViewById(R.id.vid)).getVideoPath());

        cutter.findViewById(R.id.plus).performClick();
        cutter.findViewById(R.id.plus).performClick();
        // The third field holds seconds, as the "00:00:02" toast in the next test confirms: row 0
        // spans 0 to 1 s and row 1 spans 1 to 3 s, which gives the clip lengths of 1 and 2 s
        // below.
        times(row(cutter, 0), "0", "0", "0", "0", "0", "1");
        times(row(cutter, 1), "0", "0", "1", "0", "0", "3");

        cutter.findViewById(R.id.trim).performClick();
        // Trim reports only a count, and its outputs are numbered by row starting at 1.
        await(() -> text(cutter, R.id.output).equals("Processed 2 Files."));
        assertEquals(1, duration(output("1_cut it's.mp4")), 0.15);
        assertEquals(2, duration(output("2_cut it's.mp4")), 0.15);
        // Trim alone writes no merged file.
        assertFalse(output("Merge_cut it's.mp4").exists());

        assertEquals("Successfully Merged All Clips.", run(cutter, R.id.merge));
        // The 1 s and 2 s clips join into 3 s.
        assertEquals(3, duration(output("Merge_cut it's.mp4")), 0.15);
        // Merge's working folder no longer exists once merging has finished.
        assertFalse(new File(App_Helper.KMLabsMerger).exists());
        plays(cutter, output("Merge_cut it's.mp4"));
    }

    @Test
    public void anUnreadableRowFailsAndMinusOnNoRowsHidesTheSaveArea() {
        VideoCutter cutter = open(VideoCutter.class, R.id.fileselect);
        pick(cutter, R.id.fileselect, document(video("bad.mp4", 2)));
        cutter.findViewById(R.id.plus).performClick();
        VideoView player = cutter.findViewById(R.id.vid);
        // Clicking a row's mark while all of its time fields are empty must do nothing: no toast,
        // no seek, and the activity keeps running.
        int toasts = ShadowToast.shownToastCount();
        row(cutter, 0).findViewById(R.id.clip1).performClick();
        assertFalse(cutter.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(0, player.getCurrentPosition());
        // With a start of 0:0:2 filled in, the click seeks the player to 2000 ms and shows that
        // time in a toast.
        times(row(cutter, 0), "0", "0", "2", "", "", "");
        row(cutter, 0).findViewById(R.id.clip1).performClick();
        assertEquals("Playing at 00:00:02", ShadowToast.getTextOfLatestToast());
        assertEquals(2000, player.getCurrentPosition());

        // A blank seconds field in the start makes row 1 unreadable, so trim names it by its
        // 1-based number and gives it the failure image.
        times(row(cutter, 0), "0", "0", "", "0", "0", "1");
        cutter.findViewById(R.id.trim).performClick();
        assertEquals("Error at Clip 1", ShadowToast.getTextOfLatestToast());
        ImageView state = row(cutter, 0).findViewById(R.id.clip1);
        assertEquals(R.drawable.ic_failure, shadowOf(state.getDrawable()).getCreatedFromResId());

        // The first minus removes the only row and leaves save visible; a second minus on no rows
        // shows a toast and hides save.
        cutter.findViewById(R.id.minus).performClick();
        assertEquals(View.VISIBLE, cutter.findViewById(R.id.save).getVisibility());
        cutter.findViewById(R.id.minus).performClick();
        assertEquals("End of the list", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cutter.findViewById(R.id.save).getVisibility());
    }
}
