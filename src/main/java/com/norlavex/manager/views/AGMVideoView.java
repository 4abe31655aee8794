/*
 * A SurfaceView that plays one video URI through an Android MediaPlayer whose lifetime follows the
 * view's surface. playVideo stores the URI and listener and calls play, which builds and
 * asynchronously prepares a player only when both a URI and a surface holder exist; surfaceCreated
 * calls play again, and surfaceDestroyed saves the position and releases the player. The shared
 * fields isVideoPrepared, isStartWhenPrepared and seekPos hold start and seek requests made before
 * preparation until onPrepared or surfaceChanged applies them. Completion and setup failures in
 * play reach OnAGMVideoPlayListener.onPlayFinish, and the MediaPlayerControl methods let a
 * MediaController drive playback.
 */
package com.norlavex.manager.views;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.norlavex.manager.utils.AGMDebugUtil;

import java.io.IOException;

/**
 * Desc：视频文件播放控件
 */
public class AGMVideoView extends SurfaceView implements MediaController.MediaPlayerControl {

    /**
     * 视频文件播放监听器
     */
    public interface OnAGMVideoPlayListener {
        /**
         * 视频文件播放完毕
         */
        void onPlayFinish();

    }

    /**
     * Called on playback completion and when play fails to set up the player; each playVideo call
     * replaces it.
     */
    private OnAGMVideoPlayListener onAGMVideoPlayListener = null;// 视频文件播放监听器

    private Context context = null;// Context对象
    private MediaPlayer mediaPlayer = null;// 播放器
    private MediaController mediaController = null;// 视频文件播放控件
    /**
     * Set when a start is asked for before the player is ready (start, surfaceCreated); cleared
     * once honored, on pause and in playVideo.
     */
    private boolean isStartWhenPrepared = false;// 是否可以开始播放
    /**
     * True only from onPrepared until the next play or surfaceDestroyed; every MediaPlayerControl
     * query checks it together with mediaPlayer.
     */
    private boolean isVideoPrepared = false; // 视频解码器准备完成标志
    private Uri videoUri = null;// 视频文件URI路径
    /**
     * Cache for getDuration; -1 means unknown and is restored by play and by any getDuration call
     * made without a prepared player.
     */
    private int videoDuration = -1;// 视频的总时长
    /**
     * Source size read from the player, 0 until onPrepared or a size change; onMeasure uses it as
     * the preferred size.
     */
    private int videoWidth = 0;// 视频的源宽度
    private int videoHeight = 0;// 视频的源高度
    /**
     * Set by surfaceChanged; onPrepared compares these to the video size to decide whether to seek
     * and start at once.
     */
    private int surfaceWidth;// 视频播放宽度
    private int surfaceHeight;// 视频播放高度
    /**
     * Pending seek in milliseconds; only values above 0 are ever applied, and applying one sets it
     * back to 0.
     */
    private int seekPos = -1;// 视频播放位置标记
    private int currBufferPercent = 0;// 当前视频缓冲百分比
    /**
     * Non-null only while a surface exists; play does nothing without it.
     */
    private SurfaceHolder surfaceHolder = null;// Window层对象

    /**
     * 播放器OnPreparedListener监听器
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        // When the video size is known, the holder's buffer is fixed to it and pending seek and
        // start run only if the surface already has that size; otherwise the later surfaceChanged
        // reporting the matching size starts playback. Example: video 1280x720 on a 1080x1920
        // surface skips branch A, and once the surface reports 1280x720, surfaceChanged starts the
        // player.
        @Override
        public void onPrepared(MediaPlayer mp) {
            AGMDebugUtil.logPrint("[MediaPlayer.OnPreparedListener][onPrepared():EXECUTE]");
            isVideoPrepared = true;
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
                AGMDebugUtil.logPrint("[MediaPlayer.OnPreparedListener][onPrepared():seekPos = " + seekPos + "]");
                AGMDebugUtil.logPrint("[MediaPlayer.OnPreparedListener][onPrepared():isStartWhenPrepared = " + isStartWhenPrepared + "]");
                AGMDebugUtil.logPrint("[MediaPlayer.OnPreparedListener][onPrepared():surfaceWidth = " + surfaceWidth + "]");
                AGMDebugUtil.logPrint("[MediaPlayer.OnPreparedListener][onPrepared():videoWidth = " + videoWidth + "]");
                AGMDebugUtil.logPrint("[MediaPlayer.OnPreparedListener][onPrepared():surfaceHeight = " + surfaceHeight + "]");
                AGMDebugUtil.logPrint("[MediaPlayer.OnPreparedListener][onPrepared():videoHeight = " + videoHeight + "]");

                if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                    AGMDebugUtil.logPrint("[MediaPlayer.OnPreparedListener][onPrepared():A]");

                    if (seekPos > 0) {
                        mediaPlayer.seekTo(seekPos);
                        seekPos = 0;
                    }

                    if (isStartWhenPrepared) {
                        mediaPlayer.start();
                        seekPos = 0;
                        isStartWhenPrepared = false;
                        if (mediaController != null) {
                            mediaController.show();
                        }

                    } else if (!isPlaying() && (seekPos != 0 || getCurrentPosition() > 0)) {
                        if (mediaController != null) {
                            mediaController.show(0);
                        }
                    }
                }

            } else {
                // A zero width or height (for example audio only) leaves no size to match, so seek
                // and start run here at once.
                AGMDebugUtil.logPrint("[MediaPlayer.OnPreparedListener][onPrepared():B]");
                if (seekPos > 0) {
                    mediaPlayer.seekTo(seekPos);
                    seekPos = 0;
                }
                if (isStartWhenPrepared) {
                    mediaPlayer.start();
                    isStartWhenPrepared = false;
                }
            }
        }
    };

    /**
     * 播放器OnCompletionListener监听器
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        // The player is not released here; it stays until the next play or the surface is
        // destroyed.
        @Override
        public void onCompletion(MediaPlayer mp) {
            AGMDebugUtil.logPrint("[MediaPlayer.OnCompletionListener][onCompletion():EXECUTE]");
            if (mediaController != null) {
                mediaController.hide();
            }
            if (onAGMVideoPlayListener != null) {
                onAGMVideoPlayListener.onPlayFinish();
            }
        }
    };

    /**
     * 播放器OnErrorListener监听器
     */
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion and onPlayFinish is not fired for playback errors.
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            AGMDebugUtil.logErrorPrint("[MediaPlayer.OnErrorListener][onError():EXECUTE]");
            AGMDebugUtil.logErrorPrint("[MediaPlayer.OnErrorListener][onError():framework_err = " + framework_err + "]");
            AGMDebugUtil.logErrorPrint("[MediaPlayer.OnErrorListener][onError():impl_err = " + impl_err + "]");
            if (mediaController != null) {
                mediaController.hide();
            }
            return true;
        }
    };

    /**
     * 播放器OnBufferingUpdateListener监听器
     */
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        // Stored only for getBufferPercentage.
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            AGMDebugUtil.logPrint("[MediaPlayer.OnBufferingUpdateListener][onBufferingUpdate():EXECUTE]");
            AGMDebugUtil.logPrint("[MediaPlayer.OnBufferingUpdateListener][onBufferingUpdate():percent = " + percent + "]");
            currBufferPercent = percent;
        }
    };

    /**
     * 播放器OnVideoSizeChangedListener监听器
     */
    MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        // The size is read back from the player rather than from the arguments; a zero size leaves
        // the previous fixed size in place.
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            AGMDebugUtil.logPrint("[MediaPlayer.OnVideoSizeChangedListener][onVideoSizeChanged():EXECUTE]");
            AGMDebugUtil.logPrint("[MediaPlayer.OnVideoSizeChangedListener][onVideoSizeChanged():width = " + width + "]");
            AGMDebugUtil.logPrint("[MediaPlayer.OnVideoSizeChangedListener][onVideoSizeChanged():height = " + height + "]");

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
            }
        }
    };

    /**
     * 播放窗口SurfaceHolder.Callback监听器
     */
    private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        // The holder is cleared first so play cannot use a destroyed surface, and the player is
        // released because its display is gone.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            AGMDebugUtil.logPrint("[SurfaceHolder.Callback][surfaceDestroyed():EXECUTE]");

            surfaceHolder = null;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (mediaPlayer != null) {
                if (isVideoPrepared) {
                    // The position is saved while playing or paused, so surfaceCreated can rebuild
                    // the player and a later prepare or surfaceChanged can seek back to it.
                    seekPos = mediaPlayer.getCurrentPosition();
                }
                isVideoPrepared = false;
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                AGMDebugUtil.logPrint("[SurfaceHolder.Callback][surfaceDestroyed():seekPos = " + seekPos + "]");
            }
        }

        // play rebuilds the player from the stored URI at the saved seekPos, so playback resumes
        // after the view returns.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AGMDebugUtil.logPrint("[SurfaceHolder.Callback][surfaceCreated():EXECUTE]");

            surfaceHolder = holder;
            play();

            // Preparation is asynchronous, so the flag is normally still false here and the start
            // is deferred to onPrepared.
            if (!isVideoPrepared) {
                isStartWhenPrepared = true;
            }
        }

        // Starts playback whenever a prepared player's video size equals the new surface size,
        // whatever isStartWhenPrepared says.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            AGMDebugUtil.logPrint("[SurfaceHolder.Callback][surfaceChanged():EXECUTE]");
            surfaceHolder = holder;
            surfaceWidth = width;
            surfaceHeight = height;

            AGMDebugUtil.logPrint("[SurfaceHolder.Callback][surfaceChanged():surfaceWidth = " + surfaceWidth + "]");
            AGMDebugUtil.logPrint("[SurfaceHolder.Callback][surfaceChanged():surfaceHeight = " + surfaceHeight + "]");
            AGMDebugUtil.logPrint("[SurfaceHolder.Callback][surfaceChanged():isVideoPrepared = " + isVideoPrepared + "]");

            if (mediaPlayer != null && isVideoPrepared && videoWidth == width && videoHeight == height) {
                AGMDebugUtil.logPrint("[SurfaceHolder.Callback][surfaceChanged():seekPos = " + seekPos + "]");
                if (seekPos > 0) {
                    AGMDebugUtil.logPrint("surfaceChanged seekPos:" + seekPos);
                    mediaPlayer.seekTo(seekPos);
                    seekPos = 0;
                }
                mediaPlayer.start();
                AGMDebugUtil.logPrint("[SurfaceHolder.Callback][surfaceChanged():video start]");
                if (mediaController != null) {
                    mediaController.show();
                }
            }

        }
    };


    /**
     * Each constructor only registers the surface callback; no player exists until both a URI and
     * a surface do.
     */
    public AGMVideoView(Context c) {
        super(c);
        this.context = c;
        initVideoView();
    }


    public AGMVideoView(Context c, AttributeSet attrs) {
        super(c, attrs, 0);
        this.context = c;
        initVideoView();
    }

    public AGMVideoView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        this.context = c;
        initVideoView();
    }

    /**
     * Before preparation the request is only recorded, and onPrepared starts the player later.
     */
    @Override
    public void start() {
        if (mediaPlayer != null && isVideoPrepared) {
            mediaPlayer.start();
            isStartWhenPrepared = false;
        } else {
            isStartWhenPrepared = true;
        }
    }

    /**
     * Clearing the flag cancels a pending start so onPrepared will not start playback.
     */
    @Override
    public void pause() {
        if (mediaPlayer != null && isVideoPrepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        isStartWhenPrepared = false;
    }

    /**
     * Returns 0 before preparation or after release; onPrepared uses this to decide whether to
     * keep the controller shown.
     */
    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null && isVideoPrepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }


    @Override
    public void seekTo(int msec) {
        // The target is stored until it is applied, so a seek requested before preparation is
        // applied when the player becomes ready.
        seekPos = msec;
        if (mediaPlayer != null && isVideoPrepared) {
            try {
                mediaPlayer.seekTo(msec);
                // If seekTo throws, seekPos keeps the target so it can still be applied on the
                // next prepare.
                seekPos = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null && isVideoPrepared) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }


    /**
     * Last percent from onBufferingUpdate, or 0 with no player.
     */
    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return currBufferPercent;
        }
        return 0;
    }


    /**
     * Only a positive duration is cached, so a -1 from the player (unknown length) is queried
     * again on each call; with no prepared player the cache is reset and -1 returned, so a new
     * video reads its own duration.
     */
    @Override
    public int getDuration() {
        if (mediaPlayer != null && isVideoPrepared) {
            if (videoDuration > 0) {
                return videoDuration;
            }
            videoDuration = mediaPlayer.getDuration();
            return videoDuration;
        }
        videoDuration = -1;
        return videoDuration;
    }


    /**
     * This and the two seek checks report the actions as unsupported to a MediaController.
     */
    @Override
    public boolean canPause() {
        return false;
    }


    @Override
    public boolean canSeekBackward() {
        return false;
    }


    @Override
    public boolean canSeekForward() {
        return false;
    }

    /**
     * Always returns 0 instead of the player's session.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * getDefaultSize returns the video size only for an UNSPECIFIED spec; for AT_MOST or EXACTLY
     * it takes the spec size, e.g. EXACTLY 1080 gives 1080 whatever the video is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AGMDebugUtil.logPrint("[AGMVideoView][onMeasure():EXECUTE]");
        AGMDebugUtil.logPrint("[AGMVideoView][onMeasure():widthMeasureSpec = " + widthMeasureSpec + "]");
        AGMDebugUtil.logPrint("[AGMVideoView][onMeasure():heightMeasureSpec = " + heightMeasureSpec + "]");

        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);

    }

    public void toggleMediaControlsVisiblity() {
        if (mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
    }

    /**
     * The MediaPlayerControl methods also check mediaPlayer for null, so they report idle values
     * once it is gone.
     */
    public void clearMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * If no surface exists yet, play returns at once and surfaceCreated later builds the player
     * and asks for it to start; requestLayout lets onMeasure pick up the new video size.
     */
    public void playVideo(Uri uri, OnAGMVideoPlayListener onAGMVideoPlayListener) {
        this.videoUri = uri;
        this.onAGMVideoPlayListener = onAGMVideoPlayListener;
        isStartWhenPrepared = false;
        clearMediaPlayer();
        play();
        requestLayout();
        invalidate();
    }

    /**
     * May be null; each play replaces it and surfaceDestroyed releases it.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Focus lets key and touch events reach the view.
     */
    private void initVideoView() {
        getHolder().addCallback(surfaceHolderCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    private void play() {
        if (videoUri == null || surfaceHolder == null) {
            AGMDebugUtil.logPrint("[SurfaceHolder.Callback][play():the video holder or url is null]");
            return;
        }

        AGMDebugUtil.logPrint("[SurfaceHolder.Callback][play():the video continue to play]");
        // Broadcasts a pause command to music services listening for this action, so their audio
        // does not play over the video.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);

        // The old player is released before a new one is made, since only one is kept.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            // Derived state is reset before the new player exists, so no callback sees values from
            // the previous video.
            isVideoPrepared = false;
            videoDuration = -1;
            currBufferPercent = 0;

            mediaPlayer = new MediaPlayer();
            // Listeners are attached before prepareAsync so onPrepared cannot be missed.
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnErrorListener(onErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
            // setDataSource can throw IOException or IllegalArgumentException, which the catches
            // below report as a finished playback.
            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();

            attachMediaController();

            AGMDebugUtil.logPrint("[SurfaceHolder.Callback][play():the video init success]");

        } catch (IOException e) {
            e.printStackTrace();
            if (onAGMVideoPlayListener != null) {
                onAGMVideoPlayListener.onPlayFinish();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (onAGMVideoPlayListener != null) {
                onAGMVideoPlayListener.onPlayFinish();
            }
        }

    }

    /**
     * The controller anchors to the parent view when there is one and stays disabled until
     * onPrepared enables it.
     */
    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isVideoPrepared);
        }
    }


}
