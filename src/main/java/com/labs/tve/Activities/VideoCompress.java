/*
 * Re-encodes a chosen video at a size and frame rate the user can edit. onCreate loads the ffmpeg
 * binary, and only when that succeeds does initialize wire the file picker. The picker's result
 * fills MainVideoSource and the width, height and frame fields from the file's metadata. The run
 * button then has video_compress build a command from those fields, and Compress_Video runs it,
 * streaming ffmpeg's output into the status text and playing the result on success.
 */
package com.labs.tve.Activities;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.labs.tve.R;

import java.io.File;

public class VideoCompress extends App_Helper {

    /**
     * Local path resolved from the picked document; the run button is only wired after it is set.
     */
    String MainVideoSource;
    FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videocompress);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.neo));
        getWindow().setStatusBarColor(getResources().getColor(R.color.red_500));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        permission_storage();
        loadFFMpegBinary();
    }

    void loadFFMpegBinary() {
        try {
            // The null check keeps one FFmpeg reference for this screen across repeated loads.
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
            // Request code 2 is the one onActivityResult checks for.
            startActivityForResult(chooseFile, 2);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request is handled, and a result without data is skipped. Any failure
        // while resolving the path or reading metadata ends in a single toast.
        if (requestCode == 2 && data != null) {
            try {

                findViewById(R.id.compressarea).setVisibility(View.VISIBLE);
                findViewById(R.id.dooperation).setVisibility(View.VISIBLE);

                // StoragePath.getPath turns the content URI into a file path, because both
                // MediaMetadataRetriever here and the ffmpeg command take a path string.
                MainVideoSource = StoragePath.getPath(getApplicationContext(), data.getData());
                setText(R.id.outputh, "Output");
                setText(R.id.output, "Succesfully Imported " + getLastIndexName(MainVideoSource));

                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource(MainVideoSource);

                String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String frames = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
                // The duration is in milliseconds, which the frame-rate step relies on: 900 frames
                // over 30000 ms gives round(900 * 1000.0 / 30000) = 30.
                String length = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Releasing the retriever frees its native resources as soon as the four values
                // are read.
                metaRetriever.release();

                edt(R.id.resolution_1).setText(width);
                edt(R.id.resolution_2).setText(height);
                // The frame field is the output's frame rate (-r): the source's frames per second. A
                // missing frame count is shown as it comes.
                edt(R.id.frames).setText(frames == null ? ""+frames : ""+Math.round(Long.parseLong(frames) * 1000.0 / Long.parseLong(length)));

                findViewById(R.id.dooperation).setOnClickListener(view -> video_compress());

            } catch (Exception e) {
                sendToast("Error in Handling File");
                log(e.getMessage());
            }
        }
    }

    void video_compress()
    {
        try {

            // The two fields join into ffmpeg's WxH size, so "1280" and "720" give "1280x720".
            // That string also prefixes the output name, as in KMLabs + "1280x720_clip.mp4".
            String Resolution = edt(R.id.resolution_1).getText().toString() + "x" + edt(R.id.resolution_2).getText().toString();
            String Frames = edt(R.id.frames).getText().toString();

            String NewFile = KMLabs + Resolution + "_" + getLastIndexName(MainVideoSource);
            // -y overwrites the output, and -s and -r take size and frame rate from the fields.
            // Video is re-encoded as mpeg4 at 150k, and audio is set to 48000 bit/s, two channels
            // and 22050 Hz.
            String[] command = new String[]{"-y", "-i", MainVideoSource, "-s", Resolution, "-r", Frames, "-vcodec", "mpeg4", "-b:v", "150k", "-b:a", "48000", "-ac", "2", "-ar", "22050", NewFile};
            Compress_Video(command, NewFile);

        } catch (Exception e) { sendToast("Error in Handling File"); log(e.getMessage()); }
    }

    void Compress_Video(String[] command, String OutputFile)
    {
        try {
            // The old output is removed only while no command is running, which leaves alone a
            // file a running command may be writing; -y covers overwriting in the other case.
            if (!ffmpeg.isFFmpegCommandRunning()) new File(OutputFile).delete();
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override public void onStart() {}
                @Override public void onFinish() {}
                @Override
                public void onSuccess(String s) {
                    setText(R.id.output, "Successfully Compressed File.");
                    VideoView OutputVideoPlayer = findViewById(R.id.vidout);
                    OutputVideoPlayer.setVisibility(View.VISIBLE);
                    OutputVideoPlayer.setVideoPath(OutputFile);
                    OutputVideoPlayer.start();
                    MediaController mediaController = new MediaController(VideoCompress.this);
                    mediaController.setAnchorView(OutputVideoPlayer);
                    OutputVideoPlayer.setMediaController(mediaController);
                }
                @Override
                public void onFailure(String s) {
                    setText(R.id.output, "Error Compressing File - " + s);
                }

                // Each progress line replaces the status text, so the latest line stays visible
                // until success or failure overwrites it.
                @Override
                public void onProgress(String s) {
                    setText(R.id.outputh, "Output");
                    setText(R.id.output, s);
                }
            });
        } catch (Exception e) { sendToast(e.getMessage()); log(e.getMessage()); }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes this screen, and home is then started anew with the fade.
        super.onBackPressed();
        startActivityFade(App_Home.class);
    }


}
