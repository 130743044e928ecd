/*
 * Joins videos picked one at a time into a single file, without re-encoding, using FFmpeg's concat
 * demuxer. After the binary loads, initialize wires three buttons: plus opens the picker, minus
 * drops the last row, and merge starts the job. Each picked path becomes an inflated row in
 * ntcontainer, and All_Views keeps those rows in order. save_videos reads the paths back from the
 * rows and writes a list file at KMLabsMerger. Merge_Clips then runs ffmpeg on that list and
 * deletes the list once the job ends.
 */
package com.labs.tve.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.labs.tve.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoMerger extends App_Helper {
    FFmpeg ffmpeg;
    /**
     * Rows in the order they were added; the merge order follows it, and remove_view takes from
     * its end.
     */
    List<View> All_Views = new ArrayList<>();
    List<String> All_Files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videomerger);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.neo));
        getWindow().setStatusBarColor(getResources().getColor(R.color.pink_600));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        permission_storage();
        loadFFMpegBinary();
    }

    void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(VideoMerger.this);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    sendToast("Failed Loading Resources");
                }

                @Override
                public void onSuccess() {
                    // initialize runs only from onSuccess, so none of the three buttons responds
                    // until the binary has loaded.
                    initialize();
                }
            });
        } catch (Exception e) {
            sendToast("Failed Loading Resources");
            log(e.getMessage());
        }
    }

    void initialize() {
        findViewById(R.id.plus).setOnClickListener(view -> {
            Intent chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            chooseFile.setType("video/*");
            chooseFile = Intent.createChooser(chooseFile, "Choose a file");
            startActivityForResult(chooseFile, 2);
        });

        findViewById(R.id.minus).setOnClickListener(view -> remove_view());
        findViewById(R.id.merge).setOnClickListener(view -> save_videos());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && data != null) {
            try {
                // Shown as soon as a pick comes back, before its row is added.
                findViewById(R.id.merge).setVisibility(View.VISIBLE);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout container = findViewById(R.id.ntcontainer);
                View view = inflater.inflate(R.layout.video_name_instance, null);
                // The row's text is the only place the path is kept; save_videos reads it back
                // from this view.
                tv(view.findViewById(R.id.videoname)).setText(StoragePath.getPath(getApplicationContext(), data.getData()));
                All_Views.add(view);
                container.addView(view);
            } catch (Exception e) {
                sendToast("Error in Handling File");
                log(e.getMessage());
            }
        }
    }

    /**
     * Removes rows last in, first out. When the list is already empty, it toasts and hides merge
     * instead, so merge stays visible after the final row goes until minus is pressed once more.
     */
    void remove_view() {
        if(!All_Views.isEmpty()) {
            LinearLayout container = findViewById(R.id.ntcontainer);
            container.removeView(All_Views.get(All_Views.size() - 1));
            All_Views.remove(All_Views.size() - 1);
        }else {
            sendToast("End of the list");
            findViewById(R.id.merge).setVisibility(View.GONE);
        }
    }

    void save_videos() {
        // Holds one concat-demuxer line per row, its path quoted and each quote in it written as
        // '\''; for example, two rows give "file '/a.mp4'\nfile '/b.mp4'\n".
        String Merger = "";
        try {
            All_Files = new ArrayList<>();
            String Ext = "";

            for (int i = 0; i < All_Views.size(); i++) {
                String Path = tv(All_Views.get(i).findViewById(R.id.videoname)).getText().toString();
                // Each pass overwrites Ext, so the output takes the last row's extension; with
                // rows a.mp4 then b.mkv, it ends in getExtension's value for b.mkv.
                Ext = getExtension(Path);
                Merger += "file '" + Path.replace("'", "'\\''") + "'\n";
            }

            // The list must be on disk before ffmpeg starts, because the command names
            // KMLabsMerger as its only input.
            generateFileFromString(KMLabsMerger, Merger);

            // genDate's pattern ends in a dot, so the name is Merge_ + timestamp + "." + Ext; with
            // no rows, Ext stays "" and the list file is empty.
            String NewFile = KMLabs + "Merge_" + genDate("yyyyMMdd-HHmmss.") + Ext;
            // -safe 0 lets the list hold absolute paths such as /a.mp4. -c copy copies the streams
            // unchanged, so the clips need matching codec settings for the joined file to play
            // through.
            String[] command = {"-f", "concat", "-safe", "0", "-i", KMLabsMerger, "-c", "copy", NewFile};
            Merge_Clips(command, NewFile);
        } catch (Exception e) {
            sendToast(e.getMessage());
        }
    }

    void Merge_Clips(String[] command , String OutputFile) {
        try {
            // Skipped while a command runs so the file being written is kept; execute then throws,
            // and the catch toasts the message.
            if (!ffmpeg.isFFmpegCommandRunning()) new File(OutputFile).delete();
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    setText(R.id.output, "Successfully Merged All Clips.");
                    // The list file is removed on success and on failure, so each merge writes a
                    // fresh one.
                    new File(KMLabsMerger).delete();
                    VideoView OutputVideoPlayer = findViewById(R.id.vidout);
                    OutputVideoPlayer.setVisibility(View.VISIBLE);
                    OutputVideoPlayer.setVideoPath(OutputFile);
                    OutputVideoPlayer.start();
                    MediaController mediaController = new MediaController(VideoMerger.this);
                    mediaController.setAnchorView(OutputVideoPlayer);
                    OutputVideoPlayer.setMediaController(mediaController);
                }

                @Override
                public void onProgress(String s) {
                    setText(R.id.outputh, "Output");
                    setText(R.id.output, s);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(String s) {
                    new File(KMLabsMerger).delete();
                    setText(R.id.output, "Error Merging Files - " + s);
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (Exception e) {
            sendToast(e.getMessage());
            log(e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivityFade(App_Home.class);
    }
}
