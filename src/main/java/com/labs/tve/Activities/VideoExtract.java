/*
 * Pulls the audio track out of a chosen video into an .m4a file without re-encoding. onCreate
 * loads the ffmpeg binary, and on success initialize wires the file picker. A picked file sets
 * MainVideoSource and reveals the run button. video_extract names the output and builds the
 * command, and Extract_Video runs it, showing ffmpeg's output as status and playing the result in
 * the output player.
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

public class VideoExtract extends App_Helper
{

    /**
     * Local path of the picked video. The run button gets its listener only after this is set.
     */
    String MainVideoSource;
    FFmpeg ffmpeg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoextract);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.neo));
        getWindow().setStatusBarColor(getResources().getColor(R.color.purple_500));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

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
        // Only request code 2 with result data is handled. Unlike the compressor, no metadata is
        // read, so the import only needs a resolvable path.
        if (requestCode == 2 && data != null) {
            try
            {
                MainVideoSource = StoragePath.getPath(getApplicationContext(), data.getData());
                setText(R.id.outputh, "Output");
                setText(R.id.output, "Succesfully Imported " + getLastIndexName(MainVideoSource));
                // video_extract reads MainVideoSource at click time, so picking another file makes
                // the next run use it.
                findViewById(R.id.dooperation).setOnClickListener(view -> video_extract());
                findViewById(R.id.dooperation).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                sendToast("Error in Handling File");
                log(e.getMessage());
            }
        }

    }

    void video_extract()
    {

        try {

            // String.replace swaps every occurrence of the extension text, not only the trailing
            // one. getExtension gives "mp4" without its dot, so "clip.mp4" becomes "Audio_clip.m4a".
            String NewFile = KMLabs + "Audio_" + getLastIndexName(MainVideoSource).replace("." + getExtension(MainVideoSource), ".m4a");
            // -vn drops the video stream, and -c:a copy keeps the audio as it is, so the .m4a
            // holds the source's audio codec unchanged. There is no -y, so Extract_Video removes
            // an old output first.
            String[] command = new String[]{"-i", MainVideoSource, "-vn", "-c:a", "copy", NewFile};
            Extract_Video(command, NewFile);

        } catch (Exception e) { sendToast("Error in Handling File"); log(e.getMessage()); }
    }

    void Extract_Video(String[] command, String OutputFile)
    {
        try {
            // The old output is deleted only while no command runs, which leaves alone a file a
            // running command may be writing.
            if (!ffmpeg.isFFmpegCommandRunning()) new File(OutputFile).delete();
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override public void onStart() {}
                @Override public void onFinish() {}
                @Override
                public void onSuccess(String s) {
                    setText(R.id.output, "Successfully Extracted Audio.");
                    VideoView OutputVideoPlayer = findViewById(R.id.vidout);
                    OutputVideoPlayer.setVisibility(View.VISIBLE);
                    // The output player that other tools use for video plays the extracted audio
                    // file here.
                    OutputVideoPlayer.setVideoPath(OutputFile);
                    OutputVideoPlayer.start();
                    MediaController mediaController = new MediaController(VideoExtract.this);
                    mediaController.setAnchorView(OutputVideoPlayer);
                    OutputVideoPlayer.setMediaController(mediaController);
                }
                @Override
                public void onFailure(String s) {
                    setText(R.id.output, "Error Extracting Audio - " + s);
                }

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
