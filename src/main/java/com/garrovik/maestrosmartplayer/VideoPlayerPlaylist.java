/*
 * Plays a list of video file paths in one VideoView, taking the list and start index from a saved
 * session, the launching Intent or a restored Bundle, and moving through it on completion or from
 * the controller's next and previous buttons. The static playlist, currentplay and Path hold the
 * list, the index and the playing file across Activity instances. Moves to another entry store the
 * index through SessionManager and write a row through CSVLogs via saveLog. Swipes on two overlay
 * views change stream volume, window brightness and the seek position, and a touch shows the
 * controller and the status bar. The folder's videos are queried again from MediaStore after each
 * completion and on restore, so the list can follow files added to or removed from the Fpath
 * folder.
 */
package com.garrovik.maestrosmartplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.garrovik.maestrosmartplayer.utills.CSVLogs;
import com.garrovik.maestrosmartplayer.utills.OnSwipeTouchListener;
import com.garrovik.maestrosmartplayer.utills.ScrollTextView;
import com.garrovik.maestrosmartplayer.utills.SessionManager;
import com.garrovik.maestrosmartplayer.utills.VideoControllerView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/** Plays the videos of a playlist one after another. */
public class VideoPlayerPlaylist extends Activity implements SurfaceHolder.Callback,
    VideoControllerView.MediaPlayerControl {

  // Initial State
  Context context;
  /**
   * Folder the playlist came from; it limits the MediaStore queries to files directly inside it
   * and is handed back to Home when leaving.
   */
  private String Fpath;
  Intent intent;
  /**
   * Path from the launching Intent, compared with the static Path to decide whether the incoming
   * video replaces the one kept from an earlier instance.
   */
  String Newpath;
  /**
   * Millisecond position that onPrepared seeks to; every move to another list entry resets it to
   * 0, and onRestoreInstanceState sets it from the Bundle.
   */
  private int position = 0, video_column_index;
  SharedPreferences prefs;

  // Marquee
  ScrollTextView MarqueeText;

  // Player
  private ProgressDialog progressDialog;
  private VideoView myVideoView;
  VideoControllerView controller;
  private Cursor cursor;
  /**
   * Static, so the list, its index and the playing file outlive this Activity instance within the
   * process; onCreate keeps a non-null Path unless a fresh launch brings another one.
   */
  static ArrayList<String> playlist;
  static int currentplay;
  static String Path;
  private AudioManager audio;
  /**
   * Window brightness on the 0–255 scale of the system setting; 0 means it has not been read yet.
   */
  float Brightness = 0;
  /**
   * Case-insensitive order by display name, replaced by the saved sort order whenever that is not
   * empty.
   */
  String sortOrder = MediaStore.Video.Media.DISPLAY_NAME + " COLLATE NOCASE ASC";
  View vol_view, brt_view;
  Toast toast;
  boolean fullscreen = false;

  /**
   * Decides whether onPrepared starts or pauses playback; onRestoreInstanceState sets it from the
   * saved playing flag and onPrepared sets it back to true.
   */
  boolean state = true;
  /**
   * Set to true in onSaveInstanceState and back to false in onRestoreInstanceState.
   */
  static boolean orientation;

  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.video_player_layout);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    Fpath = getIntent().getStringExtra("fPath");
    context = this;

    toast = new Toast(getApplicationContext());

    // A stored session list is resumed only while Splash.playagain is true; onBackPressed clears
    // that flag, so a launch after leaving with back takes its list from the Intent.
    if ((SessionManager.get_session_Playlist(prefs).size() != 0)
        && (Splash.playagain == true)) { // Set Session Playlist
      try {
        playlist = SessionManager.get_session_Playlist(prefs);
        // An index outside the stored list throws at the get below; the exception is only printed
        // and Path keeps its earlier value.
        currentplay = SessionManager.Get_CurrentPlay(prefs);
        Path = playlist.get(currentplay);
        show_playlist(playlist);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (Newpath == null) {
      intent = getIntent();
      Newpath = intent.getStringExtra("path");
      currentplay = intent.getIntExtra("pos", 0);
      playlist = intent.getStringArrayListExtra("playlist");
      show_playlist(playlist);
      if (Path == null) {
        intent = getIntent();
        // After the process was killed the static path is gone; a recreation takes the saved one.
        Path = savedInstanceState == null
            ? intent.getStringExtra("path") : savedInstanceState.getString("Path");
        currentplay = intent.getIntExtra("pos", 0);
        playlist = intent.getStringArrayListExtra("playlist");
        show_playlist(playlist);
      } else if (Path.equals(Newpath)) {
        // The same video as before: Path stays, and so does the list just read from the Intent.
        System.out.println(" Dummy test dialog ");
      } else if (savedInstanceState == null) {
        // Only a fresh launch takes the incoming path; a recreation keeps the video that played.
        Path = Newpath;
      }
    }
    // Controller for video
    if (controller == null) {
      controller = new VideoControllerView(this);
    }
    // initiating VideoView
    myVideoView = (VideoView) findViewById(R.id.video_view);
    MarqueeText = (ScrollTextView) findViewById(R.id.MarqueeText);
    vol_view = findViewById(R.id.vol_view);
    brt_view = findViewById(R.id.brt_view);

    // According to SetMaquee
    if (SessionManager.isShowmarquee(prefs)) {
      SetMarqueeText();
    }

    // progressDialog while mediaplayer prepare for video
    progressDialog = new ProgressDialog(context);
    progressDialog.setMessage("Loading...");
    progressDialog.setCancelable(true);
    progressDialog.show();

    try {
      // Preparation runs asynchronously; onPrepared below applies the seek target and the play
      // state once it is done.
      myVideoView.setVideoPath(Path);
      saveLog(Path);
    } catch (Exception e) {
      Log.e("Error", e.getMessage());
      e.printStackTrace();
    }
    // provide the focus towards the VideoView
    myVideoView.requestFocus();
    // after preparing the video, starting the video
    myVideoView.setOnPreparedListener(
        new MediaPlayer.OnPreparedListener() {

          @Override
          public void onPrepared(MediaPlayer mp) {
            progressDialog.dismiss();
            // position is 0 unless onRestoreInstanceState set it. state decides whether the
            // prepared video plays or stays paused; later videos in the list play.
            seekTo(position);
            if (state) {
              start();
            } else {
              pause();
            }
            state = true;
          }
        });
    // To reverse the FullScreen
    if (!SessionManager.isfullscreen(prefs).equals(isFullScreen())) {
      toggleFullScreen();
    }
    // after playing the video, move on in the playlist, repeat it or leave the Activity
    myVideoView.setOnCompletionListener(
        new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            // Runs first so the index step below uses the list as rebuilt from the folder.
            afterCompletion();

            // Loop-all steps through the list and wraps: with 3 videos and currentplay 2, the
            // index becomes 3, equals the size, and playback restarts at index 0.
            if (SessionManager.isLoopAll(prefs)) {
              currentplay++;
              if (currentplay < playlist.size()) {
                position = 0;
                seekTo(position);
                Path = playlist.get(currentplay);
                myVideoView.setVideoPath(playlist.get(currentplay));

                saveLog(Path);

                SessionManager.Save_CurrentPlay(prefs, currentplay);
                show_playlist(playlist);

              } else if (currentplay == playlist.size()) {
                currentplay = 0;
                position = 0;
                seekTo(position);
                Path = playlist.get(currentplay);
                myVideoView.setVideoPath(playlist.get(currentplay));

                saveLog(Path);

                SessionManager.Save_CurrentPlay(prefs, currentplay);
                show_playlist(playlist);

              } else {
                // Reached only when the index was already past the end; Path is cleared and the
                // saved index reset to 0 before leaving.
                Path = null;
                SessionManager.Save_CurrentPlay(prefs, 0);
                onBackPressed();
              }
            } else if (SessionManager.isLoop(prefs)) {
              // Single-video loop plays the finished video again without changing the index.
              start();
            } else {
              onBackPressed(); // Go Back
            }
          }
        });

    // setting prev and next video for media player controller
    controller.setMediaPlayer(this);
    controller.setPrevNextListeners(next, previous);
    controller.setAnchorView((FrameLayout) findViewById(R.id.video_frame));

    audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    // Volume and seek gestures
    vol_view.setOnTouchListener(
        new OnSwipeTouchListener(context) {

          @Override
          public void onScrollDown() {
            super.onScrollDown();
            audio.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
          }

          @Override
          public void onScrollUp() {
            super.onScrollUp();
            audio.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
          }

          @Override
          public void onScrollLeft(float delta) {
            super.onScrollLeft(delta);

            long currentPosition = VideoPlayerPlaylist.this.getCurrentPosition();
            // The seek happens only for a target above 0: at 3000 ms a delta rounding to -5000
            // gives -2000 and is ignored.
            int pos = (int) (currentPosition + Math.round(delta));

            if (pos > 0) {
              VideoPlayerPlaylist.this.seekTo(pos);
            }
            System.out.println(
                " duration " + currentPosition + " + (Math.round(delta)) " + Math.round(delta));
          }

          @Override
          public void onScrollRight(float delta) {

            super.onScrollRight(delta);
            long currentPosition = VideoPlayerPlaylist.this.getCurrentPosition();
            long pos = currentPosition + Math.round(delta);
            VideoPlayerPlaylist.this.seekTo((int) pos);
            System.out.println(
                " duration " + currentPosition + " + (Math.round(delta)) " + Math.round(delta));
          }
        });

    // Read once from the system setting, with 0 if it is missing, so the first swipe steps from
    // the current screen brightness.
    if (Brightness == 0) {

      Brightness =
          Settings.System.getInt(
              context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    brt_view.setOnTouchListener(
        new OnSwipeTouchListener(context) {

          @Override
          public void onScrollUp() {
            super.onScrollUp();
            // Steps of 15 are made only below 240 on the way up and only above 15 on the way down.
            // The window value is Brightness / 255, the system setting's scale, so 255 gives 1.0.
            if (Brightness < 240) {
              Brightness += 15;
            }

            System.out.println("Brightness = " + Brightness);
            WindowManager.LayoutParams lp = VideoPlayerPlaylist.this.getWindow().getAttributes();
            // Float division: a Brightness of 240 gives about 0.94.
            lp.screenBrightness = Brightness / 255;
            System.out.println("Brightnessf = " + Brightness / 255);
            VideoPlayerPlaylist.this.getWindow().setAttributes(lp);

            // The brightness layout is inflated again on each swipe and set on the one shared
            // Toast, so repeated swipes reuse that Toast.
            LayoutInflater inflater = VideoPlayerPlaylist.this.getLayoutInflater();
            View layout =
                inflater.inflate(
                    R.layout.brighteness,
                    (ViewGroup) VideoPlayerPlaylist.this.findViewById(R.id.toast_layout_root));
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
          }

          @Override
          public void onScrollDown() {
            super.onScrollDown();
            // With Brightness at 20 it becomes 5; at 15 or below it stays as it is.
            if (Brightness > 15) {
              Brightness -= 15;
            }

            System.out.println("Brightness = " + Brightness);
            WindowManager.LayoutParams lp = VideoPlayerPlaylist.this.getWindow().getAttributes();
            lp.screenBrightness = Brightness / 255;
            System.out.println("Brightnessf = " + Brightness / 255);
            VideoPlayerPlaylist.this.getWindow().setAttributes(lp);

            LayoutInflater inflater = VideoPlayerPlaylist.this.getLayoutInflater();
            View layout =
                inflater.inflate(
                    R.layout.brighteness,
                    (ViewGroup) VideoPlayerPlaylist.this.findViewById(R.id.toast_layout_root));
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
          }

          @Override
          public void onScrollLeft(float delta) {
            super.onScrollLeft(delta);

            long currentPosition = VideoPlayerPlaylist.this.getCurrentPosition();
            int pos = (int) (currentPosition + Math.round(delta));
            if (pos > 0) VideoPlayerPlaylist.this.seekTo(pos);
            System.out.println(
                " duration " + currentPosition + " + (Math.round(delta)) " + Math.round(delta));
          }

          @Override
          public void onScrollRight(float delta) {
            super.onScrollRight(delta);
            long currentPosition = VideoPlayerPlaylist.this.getCurrentPosition();
            long pos = currentPosition + Math.round(delta);
            VideoPlayerPlaylist.this.seekTo((int) pos);
            System.out.println(
                " duration " + currentPosition + " + (Math.round(delta)) " + Math.round(delta));
          }
        });
    // Cancels the shared Toast, which has not been shown yet at this point.
    toast.cancel();
  }

  @Override
  protected void onDestroy() {
    progressDialog.dismiss();
    super.onDestroy();
  }

  // handle touch events, even though controller is not visible
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Shows the controls on any touch the views above do not consume; returning false leaves the
    // event unconsumed.
    controller.show();
    ShowStatusbar();
    return false;
  }

  @Override
  public void onBackPressed() {
    // Leaving always returns to Home with the folder path and clears Splash.playagain, so the
    // stored session is not resumed on the next onCreate.
    super.onBackPressed();
    Intent i = new Intent(VideoPlayerPlaylist.this, Home.class);
    i.putExtra("path", Fpath);
    startActivity(i);
    finish();
    Splash.playagain = false;
  }

  @Override
  public void onSaveInstanceState(Bundle savedState) {
    super.onSaveInstanceState(savedState);
    // Saves what onCreate and onRestoreInstanceState read back: position, play state, current
    // file, index and list.
    savedState.putInt("Position", myVideoView.getCurrentPosition());
    savedState.putBoolean("state", isPlaying());
    savedState.putString("Path", Path);
    savedState.putInt("currentplay", currentplay);
    savedState.putStringArrayList("playlist", playlist);

    if (!orientation) {
      orientation = true;
    }
    // Pauses only after isPlaying was saved, so the Bundle records the state from before this
    // pause.
    pause();
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Sets the values onPrepared reads, so the restored video continues at the same millisecond
    // and keeps its paused or playing state.
    position = savedInstanceState.getInt("Position");
    state = savedInstanceState.getBoolean("state");
    System.gc();
    Refresh();
    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    String[] projection = {
      MediaStore.Video.VideoColumns._ID,
      MediaStore.Video.VideoColumns.DATA,
      MediaStore.Video.Media.DISPLAY_NAME,
      MediaStore.Video.VideoColumns.SIZE,
      MediaStore.Video.VideoColumns.DURATION
    };
    // Matches files directly in the folder: with Fpath /sdcard/Movies, /sdcard/Movies/a.mp4 passes
    // while /sdcard/Movies/sub/b.mp4 is removed by the second pattern.
    String where = MediaStore.Video.VideoColumns.DATA + " like ?" + " AND " + MediaStore.Video.VideoColumns.DATA + " not like ?";
    String[] whereargs = new String[] {"%" + Fpath + "/%", "%" + Fpath + "/%/%"};

    if (!SessionManager.Get_SortOrder(prefs).equals("")) {
      sortOrder = SessionManager.Get_SortOrder(prefs);
    }
    cursor = this.getContentResolver().query(uri, projection, where, whereargs, sortOrder);

    // When the folder's video count differs from the list, the saved Path is not restored here.
    if (cursor.getCount() != playlist.size()) {
      Path = null;
    } else {
      Path = savedInstanceState.getString("Path");
    }
    cursor.close();

    // The index and list come from the Bundle after the Path choice, replacing the static values
    // set in onCreate.
    currentplay = savedInstanceState.getInt("currentplay");
    playlist = savedInstanceState.getStringArrayList("playlist");
    orientation = false;
    seekTo(position);
  }

  //Change Orientation
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Setting the flag first makes the toggle take its second branch, which sizes the view to the
    // new display metrics and saves false.
    fullscreen = true;
    toggleFullScreen();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {

    System.out.println(" hasFocus " + hasFocus + "  " + isPlaying());
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      //Hide Statusbar for Playback
      hideStatusbar();
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public void hideStatusbar() {
    // Before Jelly Bean only the window flag exists; from then on, system UI flags hide both bars,
    // and the sticky immersive flag lets a swipe show them for a moment.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      //Hide Statusbar for Below Jellybean OS
      getWindow()
          .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      //Hide Statusbar for Jellybean OS
      View decorView = getWindow().getDecorView();
      int uiOptions =
          View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
              View.SYSTEM_UI_FLAG_FULLSCREEN |
              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      decorView.setSystemUiVisibility(uiOptions);
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void ShowStatusbar() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      //Show Statusbar for Below Jellybean OS
      getWindow()
          .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      //Show Statusbar for Jellybean OS
      View decorView = getWindow().getDecorView();
      int uiOptions =
          View.SYSTEM_UI_FLAG_VISIBLE;
      decorView.setSystemUiVisibility(uiOptions);
    }
    // Each call starts a Timer thread that ends after its one task. After 2000 ms the status bar
    // is hidden again only if the window still has focus and a video is playing.
    try {
      // hide the status bar again after two seconds while playing
      Timer t = new Timer();
      TimerTask tt = new TimerTask() {

        @Override
        public void run() {
          t.cancel();
          // The timer task runs on the timer's own thread, so the window and player checks and the
          // flag change are posted to the UI thread.
          runOnUiThread(
              new Runnable() {

                @Override
                public void run() {

                  if (hasWindowFocus()) {
                    if (isPlaying()) {
                      hideStatusbar();
                    }
                  }
                }
              });
        }
      };
      t.schedule(tt, 2000);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Resume Video
  @Override
  public void start() {
    // Every start stores the index, so a later session resumes at the video that last started.
    myVideoView.start();
    SessionManager.Save_CurrentPlay(prefs, currentplay);
    if (SessionManager.isShowmarquee(prefs)) {
      MarqueeText.resumeScroll();
    }
  }

  // Pause Video
  @Override
  public void pause() {
    // The marquee pauses with the video only when it is enabled, the same condition under which it
    // was started.
    myVideoView.pause();
    if (SessionManager.isShowmarquee(prefs)) {
      MarqueeText.pauseScroll();
    }
  }

  // Get Video Duration
  @Override
  public int getDuration() {
    return myVideoView.getDuration();
  }

  // Get Video current Position
  @Override
  public int getCurrentPosition() {
    return myVideoView.getCurrentPosition();
  }

  // Seek To mention position
  @Override
  public void seekTo(int pos) {
    myVideoView.seekTo(pos);
  }

  // Check for Video is Playing
  @Override
  public boolean isPlaying() {
    return myVideoView.isPlaying();
  }

  // next and previous buttons of the controller
  View.OnClickListener next =
      new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // With 3 videos, next from index 2 gives 3, equal to the size, and wraps to index 0.
          currentplay += 1;
          if (currentplay < playlist.size()) {
            position = 0;
            seekTo(position);
            Path = playlist.get(currentplay);
            myVideoView.setVideoPath(playlist.get(currentplay));
            SessionManager.Save_CurrentPlay(prefs, currentplay);
            saveLog(Path);
            show_playlist(playlist);
          } else if (currentplay == playlist.size()) {
            currentplay = 0;
            position = 0;
            seekTo(position);
            Path = playlist.get(currentplay);
            myVideoView.setVideoPath(playlist.get(currentplay));
            SessionManager.Save_CurrentPlay(prefs, currentplay);
            saveLog(Path);
            show_playlist(playlist);
          } else {
            onBackPressed();
          }
        }
      };

  View.OnClickListener previous =
      new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // With 3 videos, previous from index 0 gives -1 and wraps to the last index, 2.
          currentplay -= 1;
          if ((currentplay >= 0) && (currentplay < playlist.size())) {
            position = 0;
            seekTo(position);
            Path = playlist.get(currentplay);
            myVideoView.setVideoPath(playlist.get(currentplay));
            SessionManager.Save_CurrentPlay(prefs, currentplay);
            show_playlist(playlist);
            saveLog(Path);
          } else if (currentplay == -1) {
            currentplay = playlist.size() - 1;
            position = 0;
            seekTo(position);
            Path = playlist.get(currentplay);
            myVideoView.setVideoPath(playlist.get(currentplay));
            SessionManager.Save_CurrentPlay(prefs, currentplay);
            show_playlist(playlist);
            saveLog(Path);
          } else {
            onBackPressed();
          }
        }
      };

  @Override
  public boolean canPause() {
    // The controller reads these to decide which actions it offers; pause and both seek directions
    // are always reported as available.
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

  // To reverse the FullScreen
  @Override
  public boolean isFullScreen() {
    return fullscreen;
  }

  @Override
  public void toggleFullScreen() {

    // Pins the view to every edge of its parent and sizes it to the display, then stores the new
    // state in preferences.
    if (!isFullScreen()) {
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) myVideoView.getLayoutParams();
      p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      p.addRule(RelativeLayout.ALIGN_PARENT_END);
      p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      p.addRule(RelativeLayout.ALIGN_PARENT_START);
      p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      p.width = dm.widthPixels;
      p.height = dm.heightPixels;
      myVideoView.setLayoutParams(p);
      fullscreen = true;
      SessionManager.save_fullscreen(prefs, fullscreen);
    } else {
      // Centers the view, removes the edge rules and again sizes it to the display metrics before
      // storing the state.
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) myVideoView.getLayoutParams();
      p.addRule(RelativeLayout.END_OF);
      p.addRule(RelativeLayout.ALIGN_BASELINE);
      p.addRule(RelativeLayout.CENTER_IN_PARENT);
      p.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      p.removeRule(RelativeLayout.ALIGN_PARENT_END);
      p.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
      p.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      p.removeRule(RelativeLayout.ALIGN_PARENT_START);
      p.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
      p.width = dm.widthPixels;
      p.height = dm.heightPixels;
      myVideoView.setLayoutParams(p);
      fullscreen = false;
      SessionManager.save_fullscreen(prefs, fullscreen);
    }
  }

  public void SetMarqueeText() {
    FrameLayout.LayoutParams params =
        (FrameLayout.LayoutParams) MarqueeText.getLayoutParams();
    // Margin steps are 20 px each: a saved position of "3" gives a 60 px bottom margin; a
    // non-numeric value throws here, outside the try below.
    params.bottomMargin = Integer.valueOf(SessionManager.Get_MarqueePosition(prefs)) * 20;
    MarqueeText.setLayoutParams(params);
    MarqueeText.setText(SessionManager.Get_Marquee(prefs));

    try {
      // Color and size share one try, so a color string that fails to parse also leaves the size
      // unset; both keep their defaults while the text still scrolls.
      MarqueeText.setTextColor(Integer.parseInt(SessionManager.Get_MarqueeColor(prefs)));
      MarqueeText.setTextSize(Float.parseFloat(SessionManager.Get_MarqueeSize(prefs)));
    } catch (Exception e) {
      e.printStackTrace();
    }
    MarqueeText.startScroll();
  }

  @Override
  public int getBufferPercentage() {
    return 0;
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

  @Override
  public void surfaceCreated(SurfaceHolder holder) {}

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {}

  // looking up title, tags and duration of the file and writing them to the CSV log
  private void saveLog(String path) {
    // Local cursor, separate from the field, closed in finally whether or not the lookup
    // succeeded.
    Cursor cursor = null;
    try {
      System.gc();
      Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      String[] projection = {
        MediaStore.Video.VideoColumns._ID,
        MediaStore.Video.VideoColumns.DATA,
        MediaStore.Video.Media.TITLE,
        MediaStore.Video.Media.TAGS,
        MediaStore.Video.VideoColumns.DURATION
      };

      // The path is the LIKE pattern with no wildcards added, so only rows whose DATA matches it
      // are returned.
      String where = MediaStore.Video.VideoColumns.DATA + " like ? ";

      String[] whereargs = new String[] {path};
      cursor = getContentResolver().query(uri, projection, where, whereargs, null);
      getContentResolver().notifyChange(uri, null);
      int video_column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
      // With no matching row, moveToPosition(0) fails and getString throws; the catch prints it
      // and no CSV row is written.
      cursor.moveToPosition(0);
      String title = cursor.getString(video_column_index);

      video_column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TAGS);
      cursor.moveToPosition(0);
      String tags = cursor.getString(video_column_index);

      video_column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
      cursor.moveToPosition(0);
      String duration = cursor.getString(video_column_index);
      CSVLogs csv = new CSVLogs(this);
      csv.write(path, title, tags, duration);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Prints the list, the index, the seek position and the current path to standard output.
   */
  public void show_playlist(ArrayList<String> playlist) {

    for (int i = 0; i < playlist.size(); i++) {
      System.out.println(playlist.get(i));
    }
    System.out.println(currentplay);
    System.out.println(position);
    System.out.println(Path);
  }

  // reloads the playlist from the folder when its number of videos changed
  private void afterCompletion() {
    // Starts a media scan, then queries the folder's videos in the configured sort order;
    // onCompletion relies on currentplay as it is left here.
    System.gc();
    Refresh();
    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    String[] projection = {
      MediaStore.Video.VideoColumns._ID,
      MediaStore.Video.VideoColumns.DATA,
      MediaStore.Video.Media.DISPLAY_NAME,
      MediaStore.Video.VideoColumns.SIZE,
      MediaStore.Video.VideoColumns.DURATION
    };
    String where = MediaStore.Video.VideoColumns.DATA + " like ?" + " AND " + MediaStore.Video.VideoColumns.DATA + " not like ?";
    String[] whereargs = new String[] {"%" + Fpath + "/%", "%" + Fpath + "/%/%"};

    if (!SessionManager.Get_SortOrder(prefs).equals("")) {
      sortOrder = SessionManager.Get_SortOrder(prefs);
    }
    cursor =
        this.getContentResolver()
            .query(uri, projection, where, whereargs, sortOrder);
    int count = cursor.getCount();
    // The list is rebuilt only when the number of videos changed; an equal count keeps the old
    // list even if files were renamed. The rebuild follows the cursor's sort order, so currentplay
    // is looked up again as the index of Path, or -1 when that file is gone.
    if (count > playlist.size()) {

      playlist = new ArrayList<String>();
      for (int i = 0; i < count; i++) {
        video_column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToPosition(i);
        playlist.add(cursor.getString(video_column_index));
      }
      // With 3 entries, Path at index 1 and a new file sorting first, currentplay becomes 2 and
      // onCompletion's increment plays index 3. If Path is gone it becomes -1, and the increment
      // lands on index 0.
      currentplay = playlist.indexOf(Path);
    }
    if (count < playlist.size()) {
      playlist = new ArrayList<String>();
      for (int i = 0; i < count; i++) {
        video_column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToPosition(i);
        playlist.add(cursor.getString(video_column_index));
      }
      currentplay = playlist.indexOf(Path);
    }
    cursor.close();
  }

  //Scan for media file added
  void Refresh() {

    // Asks the media scanner to scan the external storage directory as a file URI; a failure to
    // send is only printed.
    try {
      sendBroadcast(
          new Intent(
              Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
              Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
