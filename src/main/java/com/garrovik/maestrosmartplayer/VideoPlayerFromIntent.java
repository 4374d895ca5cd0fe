/*
 * Plays a video handed over by an intent's data URI, with swipe gestures for volume, brightness
 * and seeking. onCreate first resolves the URI to a file path through handleReceivedIntent and
 * generatePath, which also writes the video's metadata to a CSV log through saveLog. It then loads
 * that path into the VideoView behind a progress dialog, which the prepared listener dismisses.
 * The activity acts as the MediaPlayerControl for a VideoControllerView and forwards start, pause
 * and seek calls to the VideoView. The position and state fields carry the playback point and the
 * play or pause choice across recreation, and are applied once the video is prepared.
 */
package com.garrovik.maestrosmartplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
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

public class VideoPlayerFromIntent extends Activity implements SurfaceHolder.Callback,VideoControllerView.MediaPlayerControl {

    private VideoView myVideoView;
	/**
	 * Playback offset in milliseconds, sought to in onPrepared; it stays 0 on a fresh launch, so
	 * playback starts at the beginning.
	 */
	private int position = 0;
    /**
     * File path filled in by handleReceivedIntent; it must be set before setVideoPath reads it in
     * onCreate.
     */
    String Path;
	VideoControllerView controller;
    private ProgressDialog progressDialog;
    private AudioManager audio;
	/**
	 * Last system brightness value read by a swipe, stepped by 10 per gesture.
	 */
	int Brightness = 0;	
	View vol_view;
	View brt_view;
	Toast toast;	
	Context context;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.video_player_layout);
	  // Runs before the VideoView is looked up because it is what sets Path; it passes `this`
	  // rather than the context field, which is not assigned yet.
	  handleReceivedIntent();
      toast = new Toast(getApplicationContext());
	  context = this;
	  
	controller = new VideoControllerView(this);
	  
	  myVideoView = (VideoView)findViewById(R.id.video_view);
	  vol_view = findViewById(R.id.vol_view);
	  brt_view = findViewById(R.id.brt_view);
	  
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage("Loading...");
      // Cancelable, so the user can dismiss the dialog before preparation finishes.
      progressDialog.setCancelable(true);
      progressDialog.show();
	  
	  // A failure here is only logged, and onCreate carries on setting up the controls.
	  try {
          myVideoView.setVideoPath(Path);
      } catch (Exception e) {
          Log.e("Error", e.getMessage());
          e.printStackTrace();
      }

      myVideoView.requestFocus();
      myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          // Dismisses the dialog and restores the saved offset, then plays or stays paused
          // according to state, which defaults to true so a fresh launch plays at once.
          public void onPrepared(MediaPlayer mediaPlayer) {
              progressDialog.dismiss();
              seekTo(position);
              if (state) {
                  start();
              } else {
                  pause();
              }
          }
      });
      myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mediaPlayer) {
              // Reaching the end of the video leaves the player as a back press would.
              onBackPressed();
          }
      });
	
	controller.setMediaPlayer(this);
	controller.setPrevNextListeners(null, null);
	controller.setAnchorView((FrameLayout) findViewById(R.id.video_frame));
	
	audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	// On the left-hand view, vertical swipes step the music stream volume by one unit and show the
	// system volume UI, and horizontal swipes seek.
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
				// The new offset is the current one plus the rounded delta, e.g. 5000 +
				// round(-1200.4) = 3800; a result of 0 or below is ignored rather than clamped.
				int new_pos = (int)(currentPosition + Math.round(delta));
				if(new_pos > 0)
					seekTo(new_pos);
				System.out.println(" duration "+ currentPosition + " + (Math.round(delta)) "+(Math.round(delta)));
			}
			public void onScrollRight(float delta) { 
				super.onScrollRight(delta);
				long currentPosition = getCurrentPosition();
				int new_pos = (int)(currentPosition + Math.round(delta));
				// Unlike the left swipe, this seeks with no range check on the computed offset.
				seekTo(new_pos);
                System.out.println(" duration "+ currentPosition + " + (Math.round(delta)) "+(Math.round(delta)));				
			}  
	});
	
	brt_view.setOnTouchListener(new OnSwipeTouchListener(context) {
			 public void onScrollUp() {
				super.onScrollUp();
				// Reads the system brightness, defaulting to 0 if it is missing, and adds 10 only
				// while it is below 245, so 244 becomes 254 and 245 stays unchanged. Writing it
				// back changes the device-wide setting and needs the write-settings permission.
				Brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
				if( Brightness < 245)
                    Brightness += 10;
				System.out.println("Brightness = "+Brightness);
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Brightness);
				LayoutInflater inflater = getLayoutInflater();
				// Inflates the brightness layout on every swipe and installs it as the shared
				// toast's view before showing it.
				View layout = inflater.inflate(R.layout.brighteness,(ViewGroup) findViewById(R.id.toast_layout_root));
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
			public void onScrollDown() {
				super.onScrollDown();
				Brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
				// Lowers by 10 only when above 10, e.g. 15 becomes 5 while 10 stays 10.
				if(Brightness > 10)
					Brightness -= 10;
				System.out.println("Brightness = "+Brightness);
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Brightness);
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.brighteness,(ViewGroup) findViewById(R.id.toast_layout_root));
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
			public void onScrollLeft(float delta) {
				super.onScrollLeft(delta);				
                long currentPosition = getCurrentPosition();
				int new_pos = (int)(currentPosition + Math.round(delta));
				if(new_pos > 0)
					seekTo(new_pos);
				System.out.println(" duration "+ currentPosition + " + (Math.round(delta)) "+(Math.round(delta)));
			}
			public void onScrollRight(float delta) {
				super.onScrollRight(delta);
		        long currentPosition = getCurrentPosition();
				int new_pos = (int)(currentPosition + Math.round(delta));
				seekTo(new_pos);
				System.out.println(" duration "+ currentPosition + " + (Math.round(delta)) "+(Math.round(delta)));
			}
	});
	
	toast.cancel();
  }

    /**
     * Takes the intent's data URI, resolves it to a path for playback and records it in the CSV
     * log; the action and URI are only printed.
     */
    private void handleReceivedIntent() {
		// Save intent object
        Intent passedIntent = getIntent();

        String passedAction = passedIntent.getAction();
        passedIntent.getType();

        System.out.println(passedAction);
        System.out.println(getIntent().getData());

        Uri uri = getIntent().getData();
        System.out.println(uri);

        Path=generatePath(uri,this);
        System.out.println(Path);
        saveLog(Path);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog in case the activity is destroyed before the video was prepared, so
        // its window is not left attached.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		 // Any touch that reaches the activity shows the controller; returning false leaves the
		 // event unconsumed.
		 controller.show();
		 return false;
	}

    @Override
	public boolean canPause() { 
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
	public int getBufferPercentage() {
  	// No buffering progress is reported; the controller always sees 0.
  	return 0;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The playing flag is read before pause() is called, since reading it afterwards would
        // always record a paused state.
        outState.putInt("Position", myVideoView.getCurrentPosition());
        outState.putBoolean("state", isPlaying());
        pause();
    }

    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
     super.onRestoreInstanceState(savedInstanceState);
	 // These values drive onPrepared, which seeks to the offset again and picks play or pause from
	 // state.
	 position = savedInstanceState.getInt("Position");
	 state = savedInstanceState.getBoolean("state");
	 seekTo(position);
	}

    @Override
	public void onWindowFocusChanged(boolean hasfocus) {
		super.onWindowFocusChanged(hasfocus);
		if(hasfocus) {
            // Reapplied each time the window regains focus, so hidden navigation and full screen
            // come back after dialogs or app switches.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
	}


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Starts true, so the first toggle shrinks the video to the small size.
     */
    boolean fullscreen = true;

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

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
    public boolean isFullScreen() {
        return fullscreen;
    }

    /**
     * Switching to full screen sizes the VideoView to the display's pixel size. Switching back
     * sets it to 300 by 250 dp converted by density, e.g. density 2.0 gives 600 by 500 pixels.
     */
    @Override
    public void toggleFullScreen() {
        if (!isFullScreen()) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) myVideoView.getLayoutParams();
            params.width = displaymetrics.widthPixels;
            params.height = displaymetrics.heightPixels;
            params.leftMargin = 0;
            myVideoView.setLayoutParams(params);

            fullscreen = true;
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) myVideoView.getLayoutParams();
            params.width = (int) (300 * displaymetrics.density);
            params.height = (int) (250 * displaymetrics.density);
            params.leftMargin = 0;
            myVideoView.setLayoutParams(params);

            fullscreen = false;
        }

    }
    /**
     * Whether playback resumes after preparation; set from saved state and read in onPrepared.
     */
    boolean state = true;

    /**
     * Tries three sources in turn: a documents-provider lookup on KitKat and above, then the URI's
     * own DATA column, and finally the raw URI path.
     */
    public String generatePath(Uri uri, Context context)
    {
        String filePath = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            filePath = generateFromKitkat(uri,context);
        }

        if(filePath != null)
            return filePath;

        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                filePath = cursor.getString(column_index);
            }
            cursor.close();
        }
        // If neither lookup found a path, the URI's path component is used as is.
        return filePath == null ? uri.getPath() : filePath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private  String generateFromKitkat(Uri uri, Context context)
    {
        String filePath = null;
        // Non-document URIs, and document ids without a colon, return null here, so the caller
        // falls through to querying the URI directly.
        if(DocumentsContract.isDocumentUri(context, uri) && DocumentsContract.getDocumentId(uri).contains(":"))
        {
            String wholeID = DocumentsContract.getDocumentId(uri);
            // The id is the text after the first colon, e.g. "video:42" gives "42", which is
            // matched against _ID in the external video table.
            String id = wholeID.split(":")[1];
            String[] projection = { MediaStore.Video.Media.DATA };
            String selection = MediaStore.Video.Media._ID + "=?";
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst())
                filePath = cursor.getString(columnIndex);
            cursor.close();
        }
        return filePath;

    }

    /**
     * Looks up the external video row whose DATA matches the path through LIKE, with no wildcards
     * added. It writes the first row's title, tags and duration through CSVLogs.
     */
    private void saveLog(String fullPath) {
        Cursor cursor = null;
        try {
            System.gc();
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String selection = MediaStore.Video.Media.DATA + " like ? ";
            String[] selectionArgs = {fullPath};
            String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.TAGS, MediaStore.Video.Media.DURATION};
            // When no row matches, the reads below throw, and the catch swallows the error, so a
            // failed lookup never stops playback.
            cursor = getContentResolver().query(videoUri, projection, selection, selectionArgs, null);
            getContentResolver().notifyChange(videoUri, null);
            int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            cursor.moveToPosition(0);
            String title = cursor.getString(titleIndex);
            int tagsIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TAGS);
            cursor.moveToPosition(0);
            String tags = cursor.getString(tagsIndex);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            cursor.moveToPosition(0);
            String duration = cursor.getString(durationIndex);
            CSVLogs log =new CSVLogs(VideoPlayerFromIntent.this);
            log.write(fullPath,title,tags,duration);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when a read above throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
