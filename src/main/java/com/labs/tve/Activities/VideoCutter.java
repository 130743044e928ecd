/*
 * Cuts a chosen video into clips from rows of start and end times and can join those clips into
 * one file. Once the ffmpeg binary loads, the file picker sets MainVideoSource, starts playback
 * and wires the row and save buttons. Each row from add_view holds two three-part times and a
 * status icon. save_videos turns every row into a stream-copy cut and queues it in Pending, and
 * each cut's onFinish starts the next one. In merge mode, the last successful cut writes a concat
 * list to KMLabsMerger, and Merge_Clips joins the clips.
 */
package com.labs.tve.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

public class VideoCutter extends App_Helper
{

    /**
     * Plays the source, and a row's icon tap seeks it.
     */
    VideoView MainVideoPlayer;
    String MainVideoSource;
    FFmpeg ffmpeg;
    /**
     * Counts successful cuts of the current save. save_videos resets it, and it is compared with
     * the row count to decide when to merge.
     */
    int processed;

    /**
     * Row views in the order added. remove_view takes from the end, and a row's index fixes its
     * clip number and its place in the merge.
     */
    List<View> All_Views = new ArrayList<>();
    /**
     * Clip paths of the current save in row order. A row that fails before its path is added is
     * left out.
     */
    List<String> All_Files = new ArrayList<>();
    /** The cuts of the current save that wait for the running one, since ffmpeg runs one at a time. */
    List<Runnable> Pending = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocutter);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.neo));
        getWindow().setStatusBarColor(getResources().getColor(R.color.BlueViolet));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        MainVideoPlayer = findViewById(R.id.vid);

        permission_storage();
        loadFFMpegBinary();
    }

    void loadFFMpegBinary()
    {
        try {
            if (ffmpeg == null) ffmpeg = FFmpeg.getInstance(this);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() { sendToast("Failed Loading Resources"); }
                @Override
                public void onSuccess() { initialize(); }
            });
        } catch (Exception e) { sendToast("Failed Loading Resources"); log(e.getMessage()); }
    }

    void initialize()
    {

        findViewById(R.id.fileselect).setOnClickListener(view -> {
            Intent chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            chooseFile.setType("video/*");
            chooseFile = Intent.createChooser(chooseFile, "Choose a file");
            startActivityForResult(chooseFile, 2);
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && data != null) {
            try
            {
                // The picker is hidden after the first pick, so this screen works on one source
                // video.
                findViewById(R.id.fileselect).setVisibility(View.GONE);
                findViewById(R.id.video).setVisibility(View.VISIBLE);

                MainVideoSource = StoragePath.getPath(getApplicationContext(), data.getData());

                MainVideoPlayer.setVideoPath(MainVideoSource);
                MainVideoPlayer.start();
                MediaController mediaController = new MediaController(this);
                mediaController.setAnchorView(MainVideoPlayer);
                MainVideoPlayer.setMediaController(mediaController);

                findViewById(R.id.minus).setOnClickListener(view -> remove_view());
                findViewById(R.id.plus).setOnClickListener(view -> add_view());

                // Type 0 only cuts; type 1 cuts and then merges.
                findViewById(R.id.trim).setOnClickListener(view -> save_videos(0));
                findViewById(R.id.merge).setOnClickListener(view -> save_videos(1));

            } catch (Exception e) {
                sendToast("Error in Handling File");
                log(e.getMessage());
            }
        }
    }

    void add_view()
    {

        findViewById(R.id.save).setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout container = findViewById(R.id.ntcontainer);


        View view = inflater.inflate(R.layout.video_cutter_instance, null);
        view.findViewById(R.id.clip1).setOnClickListener(v -> {

            try {
                // Only the start time is read here. Any error while reading or converting it is
                // ignored, so a bad row does nothing when tapped.
                String time1 = ch0(tv(view.findViewById(R.id.timer1_1)).getText().toString()) + ":" + ch0(tv(view.findViewById(R.id.timer1_2)).getText().toString()) + ":" + ch0(tv(view.findViewById(R.id.timer1_3)).getText().toString());
                sendToast("Playing at " + time1);
                // VideoView.seekTo takes milliseconds, so the converted time is used as a
                // millisecond position.
                MainVideoPlayer.seekTo(HHMMSStoSSS(time1));
            } catch (Exception ignore) {}

        });
        All_Views.add(view);
        container.addView(view);
    }

    void remove_view()
    {
        // An empty list only toasts and hides the save area; otherwise the save area stays shown
        // even after its last row goes.
        if(!All_Views.isEmpty()) {
            LinearLayout container = findViewById(R.id.ntcontainer);
            container.removeView(All_Views.get(All_Views.size()-1));
            All_Views.remove(All_Views.size()-1);
        } else {
           sendToast("End of the list");
           findViewById(R.id.save).setVisibility(View.GONE);
        }
    }


    void save_videos(int type)
    {
        // All run state is replaced, so each save counts and queues from zero.
        processed = 0;
        All_Files = new ArrayList<>();
        Pending = new ArrayList<>();
        // Every row's cut is queued, and each one starts when the one before it finishes.
        for(int i=0; i<All_Views.size(); i++)
        {
            ImageView img = All_Views.get(i).findViewById(R.id.clip1);
            // Every icon shows the in-progress image first, and Trim_Clips later sets success or
            // failure.
            img.setImageResource(R.drawable.ic_process);
            try
            {
                String time1 = ch0(tv(All_Views.get(i).findViewById(R.id.timer1_1)).getText().toString()) + ":" +ch0(tv(All_Views.get(i).findViewById(R.id.timer1_2)).getText().toString()) + ":" + ch0(tv(All_Views.get(i).findViewById(R.id.timer1_3)).getText().toString());
                String time2 = ch0(tv(All_Views.get(i).findViewById(R.id.timer2_1)).getText().toString()) + ":" +ch0(tv(All_Views.get(i).findViewById(R.id.timer2_2)).getText().toString()) + ":" + ch0(tv(All_Views.get(i).findViewById(R.id.timer2_3)).getText().toString());
                log(time1);
                log(time2);

                int Start = HHMMSStoSSS(time1);
                int End = HHMMSStoSSS(time2);

                // Clips are named by 1-based row number, so row two of "clip.mp4" becomes KMLabs +
                // "2_clip.mp4".
                String Destination = KMLabs + (i+1) +"_"+ getLastIndexName(MainVideoSource);
                All_Files.add(Destination);

                // -ss and -t get whole seconds by integer division, and -t is a length, not an end
                // time: Start 10000 and End 25000 give -ss 10 -t 15. -c copy copies the streams
                // without re-encoding.
                String[] cutCommand = new String[]{"-y", "-i", MainVideoSource, "-ss", ""+Start/1000, "-t", ""+(End-Start)/1000, "-c", "copy", Destination };
                Pending.add(() -> Trim_Clips(cutCommand, img, type));

            } catch (Exception e) {
                // A row whose times cannot be read is marked failed and never queued. processed
                // then cannot reach the row count, so no merge starts.
                sendToast("Error at Clip "+(i+1));
                img.setImageResource(R.drawable.ic_failure);
            }
        }
        // Only the first cut starts here; each later one runs from the previous cut's onFinish.
        if (!Pending.isEmpty()) Pending.remove(0).run();
    }

    void Trim_Clips(String[] command, ImageView img, int type)
    {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override public void onStart() {}
                // onFinish follows both success and failure, so a failed cut still lets the next
                // queued cut run.
                @Override public void onFinish() { if (!Pending.isEmpty()) Pending.remove(0).run(); }
                @Override
                public void onSuccess(String s) {
                    processed++;
                    img.setImageResource(R.drawable.ic_success);
                    setText(R.id.output, "Processed "+ processed + " Files.");
                    // The merge starts only when every row has cut successfully. After any
                    // failure, the clips are kept but not joined.
                    if(type == 1 && processed == All_Views.size())
                    {
                        // The concat list has one "file '<path>'" line per clip, in row order, with
                        // each quote in a path written as '\''. "-safe 0" lets the list hold absolute
                        // paths.
                        String Merger = "";
                        for(int i=0; i<All_Files.size(); i++)
                        {
                            Merger += "file '" + All_Files.get(i).replace("'", "'\\''") + "'\n";
                        }
                        // The list file is rewritten for each merge and deleted in both of
                        // Merge_Clips' result callbacks.
                        generateFileFromString(KMLabsMerger, Merger);

                        String NewFile = KMLabs + "Merge_" + getLastIndexName(MainVideoSource);
                        // -c copy joins without re-encoding, and all the clips are cut from one
                        // source with the same streams.
                        String[] command = new String[]{"-f", "concat", "-safe", "0", "-i", KMLabsMerger, "-c", "copy", NewFile};
                        Merge_Clips(command, NewFile);
                    }
                }
                @Override
                public void onFailure(String s) {
                    img.setImageResource(R.drawable.ic_failure);
                }
                @Override
                public void onProgress(String s) {
                    setText(R.id.outputh, "Output");
                    setText(R.id.output, s);
                }
            });
        } catch (Exception e) { sendToast(e.getMessage()); log(e.getMessage()); }
    }

    void Merge_Clips(String[] command, String OutputFile)
    {
        try {
            // The merge command has no -y, so any earlier merged file is removed before ffmpeg
            // writes a new one.
            new File(OutputFile).delete();
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override public void onStart() {}
                @Override public void onFinish() {}
                @Override
                public void onSuccess(String s) {
                    setText(R.id.output, "Successfully Merged All Clips.");
                    new File(KMLabsMerger).delete();
                    VideoView OutputVideoPlayer = findViewById(R.id.vidout);
                    OutputVideoPlayer.setVisibility(View.VISIBLE);
                    OutputVideoPlayer.setVideoPath(OutputFile);
                    OutputVideoPlayer.start();
                    MediaController mediaController = new MediaController(VideoCutter.this);
                    mediaController.setAnchorView(OutputVideoPlayer);
                    OutputVideoPlayer.setMediaController(mediaController);
                }
                @Override
                public void onFailure(String s) {
                    new File(KMLabsMerger).delete();
                    setText(R.id.output, "Error Merging Files - " + s);
                }

                @Override
                public void onProgress(String s) {
                    setText(R.id.outputh, "Output");
                    setText(R.id.output, s);
                }
            });
        } catch (Exception e) { log(e.getMessage()); }
    }



    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        startActivityFade(App_Home.class);
    }

}
