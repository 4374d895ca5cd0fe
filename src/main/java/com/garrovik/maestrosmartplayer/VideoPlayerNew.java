/*
 * Plays a video file from a path and then steps through an optional list of paths, using a
 * VideoView that it exposes to a VideoControllerView through the MediaPlayerControl methods.
 * Static fields hold the current path, the list and the index, so they outlive the activity
 * instance; the instance state Bundle carries the playback position and the play or pause flag
 * across recreation. onCreate picks the path, starts loading behind a progress dialog and wires
 * the listeners. The prepared listener then seeks and starts, while the completion handler and the
 * next and previous handlers advance the index and reload. Two touch strips change the volume or
 * the system brightness on vertical swipes and seek on horizontal ones.
 */
package com.garrovik.maestrosmartplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.garrovik.maestrosmartplayer.utills.CSVLogs;
import com.garrovik.maestrosmartplayer.utills.OnSwipeTouchListener;
import com.garrovik.maestrosmartplayer.utills.VideoControllerView;

import java.util.ArrayList;

public class VideoPlayerNew extends Activity implements SurfaceHolder.Callback, VideoControllerView.MediaPlayerControl {

    /**
     * Static so that it survives activity recreation. Set in onSaveInstanceState and cleared in
     * onRestoreInstanceState. A save without a recreation leaves it set, so onCreate tells a
     * recreation by its Bundle instead.
     */
    static boolean orientation;// set true when the instance state is saved (e.g. on orientation change)
    /**
     * Read from the "playlist" intent extra; the completion, next and previous handlers call
     * size() on it, so they need it to be non-null.
     */
    static ArrayList<String> playlist; // playlist which contain full path of video
    //Position of track in playlist
    static int currentplay;
    // Full path of videoto be played
    static String Path;
    /**
     * Starts null in every new instance, so the intent-reading block in onCreate runs on each
     * onCreate.
     */
    String Newpath;
    /**
     * Last brightness value written to Settings.System; it is read again from the setting before
     * each step, so it only holds the latest result.
     */
    int Brightness = 0;
    /**
     * Starts true, so the first toggleFullScreen call shrinks the view to the 300 by 250 dp box.
     */
    boolean fullscreen = true;
    /**
     * Play (true) or pause (false) to apply when the video is prepared; it is restored from the
     * bundle.
     */
    boolean state = true;
    Intent intent;
    View vol_view, brt_view;
    Toast toast;
    Context context;
    VideoControllerView controller;
    private VideoView myVideoView;
    /**
     * Milliseconds to seek to when the video is prepared; restored from the bundle and set to zero
     * when moving to another list entry.
     */
    private int position = 0;
    private ProgressDialog progressDialog;
    private AudioManager audio;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.video_player_layout);
        context = VideoPlayerNew.this;
        // One Toast is shared by both brightness swipe handlers, and each handler replaces its
        // view before showing it.
        toast = new Toast(getApplicationContext());
        // read the incoming path, position and playlist from the intent

        if (Newpath == null) {
            intent = getIntent();
            Newpath = intent.getStringExtra("path");
            // The index and list from the intent overwrite the static ones even on a recreation;
            // onRestoreInstanceState runs after onCreate and puts the saved values back.
            currentplay = intent.getIntExtra("pos", 0);
            playlist = intent.getStringArrayListExtra("playlist");

            /**
             * If no path is set yet, take the one from the intent; otherwise, unless the
             * activity is being recreated, switch to the incoming path
             */
            if (Path == null) {
                intent = getIntent();
                // After the process was killed the static path is gone; a recreation takes the
                // saved one.
                Path = bundle == null ? intent.getStringExtra("path") : bundle.getString("Path");
                currentplay = intent.getIntExtra("pos", 0);
                playlist = intent.getStringArrayListExtra("playlist");

            } else if (Path.equals(Newpath)) {
                System.out.println(" Dummy test dialog ");
            } else if (bundle == null) {
                Path = Newpath;
            }

        }
        if (controller == null)
            controller = new VideoControllerView(this);   // create controller instance
        myVideoView = (VideoView) findViewById(R.id.video_view);
        vol_view = findViewById(R.id.vol_view);
        brt_view = findViewById(R.id.brt_view);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
        // Stays up until onPrepared dismisses it; onDestroy dismisses it as well.
        progressDialog.show();
        try {
            myVideoView.setVideoPath(Path);
            /* log this video's details to CSV; a recreation plays on the same video */
            if (bundle == null)
                saveLog(Path);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        myVideoView.requestFocus();
        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video
            public void onPrepared(MediaPlayer mp) {
                progressDialog.dismiss();
                // Playback resumes from the saved position, and keeps the saved play or pause
                // state once the new instance has prepared the video; later videos play.
                seekTo(position);
                if (state) {
                    start();
                } else {
                    pause();
                }
                state = true;
            }
        });

        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    // With 3 entries and currentplay 1, this loads entry
                                                    // 2; the next completion reaches 3, which is not
                                                    // below size(), so the screen closes.
                                                    currentplay++;
                                                    if (currentplay < playlist.size()) {
                                                        // Zeroing position makes onPrepared for the new file
                                                        // seek to its start, and state is already true from
                                                        // the last prepare, so the new file plays.
                                                        position = 0;
                                                        seekTo(position);
                                                        Path = playlist.get(currentplay);
                                                        myVideoView.setVideoPath(playlist.get(currentplay));
                                                    } else {
                                                        // Clearing the static path lets the next launch take
                                                        // its path from the intent instead of comparing it
                                                        // against the finished one.
                                                        Path = null;

                                                        onBackPressed();
                                                    }

                                                }
                                            }
        );
        controller.setMediaPlayer(this);
        // next and previous are field initializers, so they are already set when onCreate runs and
        // passes them here.
        controller.setPrevNextListeners(next, previous);
        controller.setAnchorView(
                (FrameLayout) findViewById(R.id.video_frame));

        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

// handel volume by swipping

        vol_view.setOnTouchListener(new OnSwipeTouchListener(context) {
            public void onScrollDown() {
                super.onScrollDown();
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }

            public void onScrollUp() {
                super.onScrollUp();
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }


            public void onScrollLeft(float delta) {
                super.onScrollLeft(delta);
                long currentPosition = getCurrentPosition();
                // Seeks only when the target stays above zero: at 5000 ms with a rounded delta of
                // -2000 it seeks to 3000, and with -6000 the target is -1000, so nothing happens.
                if (currentPosition + (Math.round(delta)) > 0) {

                    seekTo( (int) (currentPosition + (Math.round(delta))));
                }
                System.out.println(" duration " + currentPosition + " + (Math.round(delta)) " + Math.round(delta));
            }

            public void onScrollRight(float delta) {
               super.onScrollRight(delta);

                long currentPosition = getCurrentPosition();

                    // This direction has no bound check; the long sum is cast to int before
                    // seekTo.
                    seekTo((int) (currentPosition + (Math.round(delta))));

                System.out.println(" duration " + currentPosition + " + (Math.round(delta)) " + Math.round(delta));
            }

        });

        brt_view.setOnTouchListener(new OnSwipeTouchListener(context) {
            public void onScrollUp() {
                super.onScrollUp();
                // Reads the current system brightness (0 if unset) and steps it up by 10 only
                // below 245, so the result is at most 254: 240 becomes 250, while 245 stays 245.
                Brightness = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 0);
                if (Brightness < 245)
                    Brightness += 10;

                System.out.println("Brightness = " + Brightness);
                // Writing Settings.System requires the write-settings permission to have been
                // granted to the app.
                Settings.System.putInt(
                        context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        Brightness
                );
                // The brightness layout is inflated again on every swipe and set as the shared
                // toast's view.
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.brighteness,
                        (ViewGroup) findViewById(R.id.toast_layout_root));

                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

            }

            public void onScrollDown() {
                super.onScrollDown();
                Brightness = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 0);
                // Steps down by 10 only above 10, so 15 becomes 5 and 10 stays 10.
                if (Brightness > 10)
                    Brightness -= 10;

                System.out.println("Brightness = " + Brightness);
                Settings.System.putInt(
                        context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        Brightness
                );


                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.brighteness,
                        (ViewGroup) findViewById(R.id.toast_layout_root));

                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

            }

            // Horizontal seeking on the brightness strip works the same way as on the volume
            // strip.
            public void onScrollLeft(float delta) {
                super.onScrollLeft(delta);
                long currentPosition = getCurrentPosition();
                if (currentPosition + (Math.round(delta)) > 0) {

                    seekTo( (int) (currentPosition + (Math.round(delta))));
                }
                System.out.println(" duration " + currentPosition + " + (Math.round(delta)) " + Math.round(delta));
            }

            public void onScrollRight(float delta) {
                super.onScrollRight(delta);

                long currentPosition = getCurrentPosition();

                seekTo((int) (currentPosition + (Math.round(delta))));

                System.out.println(" duration " + currentPosition + " + (Math.round(delta)) " + Math.round(delta));
            }

        });
        // Cancels the shared toast at setup; the brightness handlers show it later.
        toast.cancel();

    }

    /**
     * The three SurfaceHolder.Callback methods have empty bodies, so surface events have no effect
     * here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here as well, in case the activity ends before onPrepared has
        // run.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any touch that reaches the activity shows the playback controls; returning false leaves
        // the event unconsumed.
        controller.show();

        return false;
    }

    // Save position of play on orientation change
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position and playing flag are read back in onRestoreInstanceState and applied by
        // onPrepared in the new instance.
        outState.putInt("Position", myVideoView.getCurrentPosition());
        outState.putBoolean("state", isPlaying());
        outState.putString("Path", Path);
        outState.putInt("currentplay", currentplay);
        outState.putStringArrayList("playlist", playlist);
        if (orientation == false)
            orientation = true;
        // The pause comes after isPlaying has been saved, so the stored flag reflects the state
        // from before this pause.
        pause();
    }

    //Retrive the value from saveInstanceState
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        position = savedInstanceState.getInt("Position");
        state = savedInstanceState.getBoolean("state");
        Path = savedInstanceState.getString("Path");
        currentplay = savedInstanceState.getInt("currentplay");
        playlist = savedInstanceState.getStringArrayList("playlist");
        orientation = false;
        // This seek may run before the new video is prepared; onPrepared seeks to the same
        // position again.
        seekTo(position);
    }

    // provide UI over lay help in UI over laying of system menu(bottom hard key)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        System.out.println(hasFocus + "  " + isPlaying());
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Applied again each time the window gains focus, hiding the status and navigation
            // bars and laying content out behind them.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }

    //Callback that implement next and previous buttons
    View.OnClickListener next = new View.OnClickListener() {
        public void onClick(View v) {
            // Advances the same way as onCompletion, except that Path is not cleared when the
            // index passes the end.
            currentplay++;
            if (currentplay < playlist.size()) {
                position = 0;
                seekTo(position);
                Path = playlist.get(currentplay);
                myVideoView.setVideoPath(playlist.get(currentplay));
            } else
                onBackPressed();
        }
    };

    View.OnClickListener previous = new View.OnClickListener() {
        public void onClick(View v) {
            // From index 0 this goes to -1, which is out of range, so the screen closes.
            currentplay--;
            if (currentplay >= 0 && currentplay < playlist.size()) {
                position = 0;
                seekTo(position);
                Path = playlist.get(currentplay);
                myVideoView.setVideoPath(playlist.get(currentplay));

            } else
                onBackPressed();
        }
    };

    //implements methods for MediaPlayerControl
    @Override
    public void start() {
        myVideoView.start();
    }

    @Override
    public void pause() {
        myVideoView.pause();
    }

    @Override
    public int getDuration() {
        return myVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return myVideoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        myVideoView.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return myVideoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // No buffering figure is reported; the value is always 0.
        return 0;
    }

    @Override
    public boolean canPause() {
        // This and both seek capability flags are fixed at true, whatever file is loaded.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return fullscreen;
    }

    @Override
    public void toggleFullScreen() {
        // Switches between the display's full pixel size and a fixed box, and flips the flag that
        // isFullScreen reports.
        if (!isFullScreen()) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // MarginLayoutParams holds the width, height and left margin set here, whatever layout holds the video view.
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) myVideoView.getLayoutParams();
            param.width = dm.widthPixels;
            param.height = dm.heightPixels;
            param.leftMargin = 0;
            myVideoView.setLayoutParams(param);
            fullscreen = true;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) myVideoView.getLayoutParams();
            // The box is 300 by 250 dp converted with the display density: at density 2.0 it is
            // 600 by 500 pixels, and the fraction is truncated.
            params.width = (int) (300 * dm.density);
            params.height = (int) (250 * dm.density);
            params.leftMargin = 0;
            myVideoView.setLayoutParams(params);
            fullscreen = false;
        }
    }

    // it takes the details of video and the write it on CSV passing filepath,out name etc
    private void saveLog(String path) {
        Cursor cur = null;
        try {
            System.gc();
            // Looks the file up in MediaStore by its DATA column; LIKE treats the bare path as a
            // pattern, so % or _ in it act as wildcards and ASCII case is ignored.
            Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.TAGS, MediaStore.Video.Media.DURATION};

            String selection = MediaStore.Video.Media.DATA + " like ? ";

            String[] selectionArgs = {path};

            cur = this.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            this.getContentResolver().notifyChange(contentUri, null);
            int index_title = cur.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            // Only the first matching row is used; with no match, moveToPosition fails and
            // getString throws, the catch below prints it, and nothing is written to the CSV.
            cur.moveToPosition(0);
            String title = cur.getString(index_title);

            int index_tags = cur.getColumnIndexOrThrow(MediaStore.Video.Media.TAGS);
            cur.moveToPosition(0);
            String tags = cur.getString(index_tags);

            int index_duration = cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            cur.moveToPosition(0);
            String duration = cur.getString(index_duration);
            // Writes one record holding the path, title, tags and duration, with duration read as
            // a string from the cursor.
            CSVLogs csv = new CSVLogs(VideoPlayerNew.this);
            csv.write(path, title, tags, duration);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after a thrown exception; it stays
            // null only if the query itself failed or returned null.
            if (cur != null) {
                cur.close();
            }
        }
    }


}
