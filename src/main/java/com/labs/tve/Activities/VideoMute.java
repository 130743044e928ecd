/*
 * Removes the audio from a chosen video with the bundled FFmpeg binary and plays the silent copy.
 * onCreate loads the binary, and its success callback calls initialize, which wires the picker
 * button. The picked path goes into MainVideoSource and reveals the operation button. On a click,
 * mute_video builds the command and output name, and Mute_Video runs it asynchronously, showing
 * progress lines and then the finished file in the player.
 */
package com.labs.tve.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.labs.tve.R;

import java.io.File;

public class VideoMute extends App_Helper {
    FFmpeg ffmpeg;
    /**
     * Overwritten on each import; mute_video reads it when the button is clicked, not when the
     * listener is set.
     */
    String MainVideoSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videomute);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.neo));
        getWindow().setStatusBarColor(getResources().getColor(R.color.SaddleBrown));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        permission_storage();
        loadFFMpegBinary();
    }

    void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(VideoMute.this);
            }
            // initialize runs only from onSuccess, so the picker button stays unwired if loading
            // fails.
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
        // Request code 2 matches the value the picker is started with; a null Intent, as from a
        // picker that returns nothing, is ignored.
        if (requestCode == 2 && data != null) {
            try {
                MainVideoSource = StoragePath.getPath(getApplicationContext(), data.getData());
                setText(R.id.outputh, "Output");
                setText(R.id.output, "Succesfully Imported " + getLastIndexName(MainVideoSource));
                findViewById(R.id.dooperation).setOnClickListener(view -> mute_video());
                findViewById(R.id.dooperation).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                sendToast("Error in Handling File");
                log(e.getMessage());
            }
        }
    }

    void mute_video() {
        try {
            // A source whose getLastIndexName is "clip.mp4" gives KMLabs + "Mute_clip.mp4".
            String NewFile = KMLabs + "Mute_" +  getLastIndexName(MainVideoSource);
            // -c copy copies streams without re-encoding and -an drops every audio stream, so the
            // picture is unchanged. The command carries no -y.
            String[] command = {"-i", MainVideoSource, "-c", "copy", "-an", NewFile};
            Mute_Video(command, NewFile);
        } catch (Exception e) {
            sendToast("Error in Handling File");
            log(e.getMessage());
        }
    }

    void Mute_Video(String[] command , String OutputFile) {
        try {
            // Without -y, removing an old output first means ffmpeg does not meet an existing
            // file. The delete is skipped while a command runs; execute then throws, and the catch
            // shows it as a toast.
            if (!ffmpeg.isFFmpegCommandRunning()) new File(OutputFile).delete();
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    setText(R.id.output, "Successfully Muted Audio.");
                    VideoView OutputVideoPlayer = findViewById(R.id.vidout);
                    OutputVideoPlayer.setVisibility(View.VISIBLE);
                    OutputVideoPlayer.setVideoPath(OutputFile);
                    OutputVideoPlayer.start();
                    MediaController mediaController = new MediaController(VideoMute.this);
                    mediaController.setAnchorView(OutputVideoPlayer);
                    OutputVideoPlayer.setMediaController(mediaController);
                }

                @Override
                public void onProgress(String s) {
                    setText(R.id.outputh, "Output");
                    // Each ffmpeg output line replaces the text shown, so only the latest line is
                    // visible.
                    setText(R.id.output, s);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(String s) {
                    setText(R.id.output, "Error Muting Audio - " + s);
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
