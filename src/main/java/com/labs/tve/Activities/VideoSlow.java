/*
 * Slows a chosen video to half speed with the bundled FFmpeg binary, then plays the result.
 * onCreate loads the binary, and only its success callback calls initialize to wire the file
 * button, so after a failed load no file can be picked. The picker's result stores the source path
 * in MainVideoSource and shows the operation button. A click on that button builds the command in
 * slow_video and hands it to Slow_Video, which runs it asynchronously and reports through its
 * response handler.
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

public class VideoSlow extends App_Helper {
    /**
     * Created by FFmpeg.getInstance on the first load and reused by every later call in this
     * activity.
     */
    FFmpeg ffmpeg;
    String MainVideoSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoslow);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.neo));
        getWindow().setStatusBarColor(getResources().getColor(R.color.green_500));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        permission_storage();
        loadFFMpegBinary();
    }

    void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                ffmpeg = FFmpeg.getInstance(VideoSlow.this);
            }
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
            // Request code 2 is the value onActivityResult checks for.
            startActivityForResult(chooseFile, 2);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a picker that returns no Intent is skipped by the null test.
        if (requestCode == 2 && data != null) {
            try {
                // StoragePath.getPath turns the picked content URI into the path string that
                // ffmpeg later receives after -i.
                MainVideoSource = StoragePath.getPath(getApplicationContext(), data.getData());
                setText(R.id.outputh, "Output");
                setText(R.id.output, "Succesfully Imported " + getLastIndexName(MainVideoSource));
                // Set again on each import, replacing the earlier listener, so the button always
                // acts on the latest source.
                findViewById(R.id.dooperation).setOnClickListener(view -> slow_video());
                findViewById(R.id.dooperation).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                sendToast("Error in Handling File");
                log(e.getMessage());
            }
        }
    }

    void slow_video() {
        try {
            // If getLastIndexName gives "clip.mp4", the output is KMLabs + "Slow_clip.mp4".
            String NewFile = KMLabs + "Slow_" + getLastIndexName(MainVideoSource);
            // setpts=2.0*PTS doubles every frame timestamp and atempo=0.5 halves the audio tempo,
            // so a 10 s clip comes out 20 s long. Both [v] and [a] are mapped, so a source with no
            // audio stream makes the filter graph fail and ends in onFailure. -y overwrites, -r 60
            // writes 60 fps, and the video is re-encoded as mpeg4 at 2097k.
            String[] command = {"-y", "-i", MainVideoSource, "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-b:v", "2097k", "-r", "60", "-vcodec", "mpeg4", NewFile};
            Slow_Video(command, NewFile);
        } catch (Exception e) {
            sendToast("Error in Handling File");
            log(e.getMessage());
        }
    }

    void Slow_Video(String[] command , String OutputFile) {
        try {
            // The delete is skipped while a command runs, so a file still being written is left
            // alone; execute then throws, and the catch shows the message.
            if (!ffmpeg.isFFmpegCommandRunning()) new File(OutputFile).delete();
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    setText(R.id.output, "Successfully Slowed Video.");
                    VideoView OutputVideoPlayer = findViewById(R.id.vidout);
                    OutputVideoPlayer.setVisibility(View.VISIBLE);
                    OutputVideoPlayer.setVideoPath(OutputFile);
                    OutputVideoPlayer.start();
                    MediaController mediaController = new MediaController(VideoSlow.this);
                    mediaController.setAnchorView(OutputVideoPlayer);
                    OutputVideoPlayer.setMediaController(mediaController);
                }

                @Override
                public void onProgress(String s) {
                    setText(R.id.outputh, "Output");
                    // Each line ffmpeg prints replaces the previous one, so only the latest
                    // progress line is visible.
                    setText(R.id.output, s);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(String s) {
                    setText(R.id.output, "Error Slowing Video - " + s);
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
