/*
 * Plays a chosen clip backwards with the bundled FFmpeg binary and lets the user choose how the
 * audio is treated. Each picked source is checked with MediaMetadataRetriever, and only clips
 * under 60 seconds unlock the operation button and the radio group. The group's checked id is kept
 * in AudioType. video_reverse uses that id to pick one of three commands, and Reverse_Video runs
 * the chosen command asynchronously and plays the result.
 */
package com.labs.tve.Activities;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.RadioGroup;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.labs.tve.R;

import java.io.File;

public class VideoReverse extends App_Helper {
    FFmpeg ffmpeg;
    String MainVideoSource;
    /**
     * Holds a radio button id from reversearea: rad2 and rad3 select their own commands, and any
     * other value selects the default.
     */
    int AudioType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoreverse);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.neo));
        getWindow().setStatusBarColor(getResources().getColor(R.color.blue_500));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        permission_storage();
        loadFFMpegBinary();
    }

    void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(VideoReverse.this);
            }
            // initialize is called only from onSuccess, so no file can be picked until the binary
            // has loaded.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    sendToast("Failed Loading Resources");
                }

                @Override
                public void onSuccess() {
                    initialize();
                }
            });
        } catch (Exception e) {
            sendToast("Failed Loading Resources");
            log(e.getMessage());
        }
    }

    void initialize() {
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
            try {
                MainVideoSource = StoragePath.getPath(getApplicationContext(), data.getData());
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                // The retriever is given the resolved path, not the content URI.
                metaRetriever.setDataSource(MainVideoSource);
                // The duration comes back as a string of milliseconds; if it is null,
                // Long.parseLong throws, and the catch shows the error toast.
                String length = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Released straight after the single read, before the length check.
                metaRetriever.release();
                // For example, 45000 ms passes; 60000 ms or more shows the limit toast instead of
                // the import text.
                if(Long.parseLong(length) < 60000) {
                    setText(R.id.outputh, "Output");
                    setText(R.id.output, "Succesfully Imported " + getLastIndexName(MainVideoSource));
                    findViewById(R.id.dooperation).setOnClickListener(view -> video_reverse());
                    findViewById(R.id.dooperation).setVisibility(View.VISIBLE);
                    findViewById(R.id.reversearea).setVisibility(View.VISIBLE);
                    ((RadioGroup)findViewById(R.id.reversearea)).setOnCheckedChangeListener((group, checkedId) -> AudioType = checkedId);
                    // Taken from the group on every import, so the command matches the choice shown.
                    AudioType = ((RadioGroup)findViewById(R.id.reversearea)).getCheckedRadioButtonId();
                }else sendToast("Maximum 60 Seconds Video Supported");
            } catch (Exception e) {
                sendToast("Error in Handling File");
                log(e.getMessage());
            }
        }
    }

    void video_reverse() {
        try {
            // If getLastIndexName gives "clip.mp4", the output is KMLabs + "Reverse_clip.mp4".
            String NewFile = KMLabs + "Reverse_" + getLastIndexName(MainVideoSource);

            // Reverses the frames only; any audio stream is still written in forward order.
            String[] command1 = {"-i", MainVideoSource, "-vf", "reverse", NewFile};
            // areverse also reverses the audio, so the sound runs backwards along with the
            // picture.
            String[] command2 = {"-i", MainVideoSource, "-vf", "reverse", "-af", "areverse", NewFile};
            // -an drops the audio, giving a silent reversed clip.
            String[] command3 = {"-i", MainVideoSource, "-an", "-vf", "reverse", NewFile};

            // Used when the checked id is neither rad2 nor rad3, including rad1 or no selection at
            // all.
            String[] command = command1;

            if(AudioType == R.id.rad2){
                command = command2;
            }else if(AudioType == R.id.rad3){
                command = command3;
            }

            Reverse_Video(command, NewFile);
        } catch (Exception e) {
            sendToast("Error in Handling File");
            log(e.getMessage());
        }
    }

    void Reverse_Video(String[] command , String OutputFile) {
        try {
            // None of the three commands has -y, so removing a previous output first means ffmpeg
            // does not meet an existing file. While a command runs, the delete is skipped, and
            // execute throws into the catch.
            if (!ffmpeg.isFFmpegCommandRunning()) new File(OutputFile).delete();
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    setText(R.id.output, "Successfully Reversed File.");
                    VideoView OutputVideoPlayer = findViewById(R.id.vidout);
                    OutputVideoPlayer.setVisibility(View.VISIBLE);
                    OutputVideoPlayer.setVideoPath(OutputFile);
                    OutputVideoPlayer.start();
                    MediaController mediaController = new MediaController(VideoReverse.this);
                    mediaController.setAnchorView(OutputVideoPlayer);
                    OutputVideoPlayer.setMediaController(mediaController);
                }

                @Override
                public void onProgress(String s) {
                    setText(R.id.outputh, "Output");
                    // Each ffmpeg output line replaces the text shown.
                    setText(R.id.output, s);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(String s) {
                    setText(R.id.output, "Error Reversing File - " + s);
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
        // After the default back handling, App_Home is opened through startActivityFade.
        startActivityFade(App_Home.class);
    }
}
