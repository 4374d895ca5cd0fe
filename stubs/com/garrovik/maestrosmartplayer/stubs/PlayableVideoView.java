package com.garrovik.maestrosmartplayer.stubs;

import android.widget.VideoView;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the phone's video surface; not part of the app. Robolectric's own ShadowVideoView
 * only records calls, so this shadow takes its place and lets the real VideoView run its
 * MediaPlayer (ShadowMediaPlayer) once a run creates the surface through
 * getFakeSurfaceHolder()'s callbacks. Named in src/test/resources/robolectric.properties.
 */
@Implements(VideoView.class)
public class PlayableVideoView extends ShadowSurfaceView {
}
