package com.labs.tve.Activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.labs.tve.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every screen test does: sets the simulated device's ABI (the host's part), makes a small
 * video with Debian's ffmpeg, answers the file picker, and waits for ffmpeg while idling the looper.
 */
class Screens {

    /**
     * Creates a screen on an x86 device and waits until its ffmpeg binary has loaded. Each
     * background task starts at once, as on a device, and the code that started it goes on only once
     * its ffmpeg process runs, as on a device whose main thread is the slower one.
     */
    static <T extends Activity> T open(Class<T> screen, int pickButton) {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            new Thread(task).start();
            Object running = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(FFmpeg.class, "instance"), "ffmpegExecuteAsyncTask");
            long end = System.currentTimeMillis() + 10_000;
            while (running != null && ReflectionHelpers.getField(running, "process") == null && System.currentTimeMillis() < end) Thread.yield();
        });
        T activity = Robolectric.buildActivity(screen).setup().get();
        await(() -> activity.findViewById(pickButton).hasOnClickListeners());
        return activity;
    }

    /** Makes a video of testsrc frames (and the given lavfi audio, if any) under external storage. */
    static File video(String name, int seconds, String audio) {
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds));
        if (audio != null) cmd.addAll(Arrays.asList("-f", "lavfi", "-i", audio + ":d=" + seconds));
        cmd.addAll(Arrays.asList("-c:v", "mpeg4", "-g", "1", "-t", "" + seconds, file.getPath()));
        exec(cmd.toArray(new String[0]));
        return file;
    }

    static File video(String name, int seconds) {
        return video(name, seconds, "sine=frequency=440");
    }

    /** The Uri that the external storage provider hands back for a file under external storage. */
    static Uri document(File file) {
        String relative = file.getPath().substring(Environment.getExternalStorageDirectory().getPath().length() + 1);
        return Uri.parse("content://com.android.externalstorage.documents/document/" + Uri.encode("primary:" + relative));
    }

    /** Clicks the picker button and answers the picker with the given Uri (null: cancelled). */
    static void pick(Activity activity, int button, Uri uri) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, uri == null ? null : new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    /** Registers the real file's metadata, which Robolectric's retriever cannot read itself. */
    static void metadata(File file) {
        String[] v = exec("ffprobe", "-v", "error", "-select_streams", "v:0", "-count_frames", "-show_entries", "stream=width,height,nb_read_frames", "-of", "csv=p=0", file.getPath()).trim().split(",");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, v[0]);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, v[1]);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, v[2]);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + Math.round(duration(file) * 1000));
    }

    /** Clicks the operation and waits for ffmpeg's answer; returns the output text. */
    static String run(Activity activity, int button) {
        ((TextView) activity.findViewById(R.id.output)).setText("");
        activity.findViewById(button).performClick();
        await(() -> text(activity, R.id.output).startsWith("Successfully") || text(activity, R.id.output).startsWith("Error"));
        return text(activity, R.id.output);
    }

    /**
     * Like run, with a second click once ffmpeg writes the output: that click is refused with a
     * toast and leaves the file being written alone.
     */
    static String runTwice(Activity activity, int button, File out) {
        activity.findViewById(button).performClick();
        long end = System.currentTimeMillis() + 60_000;
        while (!out.exists()) assertTrue("timed out", System.currentTimeMillis() < end);
        String shown = run(activity, button);
        assertEquals("FFmpeg command is already running, you are only allowed to run single command at a time", ShadowToast.getTextOfLatestToast());
        return shown;
    }

    /** Asserts that the screen plays the file in its output player. */
    static void plays(Activity activity, File file) {
        VideoView player = activity.findViewById(R.id.vidout);
        assertTrue(player.isShown());
        assertEquals(file.getPath(), shadowOf(player).getVideoPath());
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            ShadowLooper.idleMainLooper();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static File output(String name) {
        return new File(App_Helper.KMLabs, name);
    }

    static double duration(File file) {
        return Double.parseDouble(exec("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    /** The kinds of the file's streams, e.g. "video,audio". */
    static String streams(File file) {
        return exec("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", file.getPath()).trim().replace('\n', ',');
    }

    static String exec(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String out = new BufferedReader(new InputStreamReader(process.getInputStream())).lines().collect(Collectors.joining("\n"));
            assertEquals(out, 0, process.waitFor());
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
