/*
 * Plays one video from a path passed in the launching intent, inside a view whose size and offset
 * are fractions of the screen measured in landscape. onCreate reads the intent extras and screen
 * size, builds the layout and then starts playback, and any exception or the end-of-playback
 * callback closes the activity. After the layout is set, a sensor listener flips the requested
 * orientation between landscape and reverse landscape as the device turns, and onDestroy disables
 * it.
 */
package com.norlavex.manager.performances;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norlavex.manager.views.AGMVideoView;

public class AGMVideoPlayActivity extends Activity implements View.OnClickListener,
        AGMVideoView.OnAGMVideoPlayListener {
    /** 视频播放路径 **/
    private String videoPath = "";
    /** 视频播放控件 **/
    private AGMVideoView agmvvMediaView = null;
    /** 屏幕对象 **/
    private WindowManager windowManager = null;
    /** 相对布局 **/
    private RelativeLayout mediaRelativeLayout = null;
    /** 屏幕宽度 **/
    private int screenWidth = 0;
    /** 屏幕高度 **/
    private int screenHeight = 0;
    /** 动作类型 **/
    private int actionType = -1;

    /**
     * scaleX and scaleY are fractions of the screen width and height used as the left and top
     * margins, and scaleW and scaleH are fractions used as the view's width and height. With the
     * intent defaults of 0, 0, 1 and 1 the video fills the whole screen.
     */
    private float scaleX = 0;
    private float scaleY = 0;
    private float scaleW = 0;
    private float scaleH = 0;

    /** 方向监听器 **/
    private OrientationEventListener orientationListener = null;

    /** 动作类型，开始播放 **/
    private static final int ACTION_TYPE_PLAY = 0x00;
    /** 动作类型，跳过播放 **/
    private static final int ACTION_TYPE_SKIP = 0x01;

    private int videoType = 0;//0-开场动画，1-首次掉线动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initViews();
        // 播放视频
        try {
            // Any failure while starting playback is logged and closes the activity.
            playVideo();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 关闭切换动画
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations removes the exit transition when the activity leaves the
        // foreground.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This activity is handed to the video view as its listener in playVideo, so the activity
     * closes once this callback fires.
     */
    @Override
    public void onPlayFinish() {
        finish();
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        Uri uri = Uri.parse(videoPath);
        if (uri != null) {
            // Passing this as the listener is what links playback end to onPlayFinish.
            agmvvMediaView.playVideo(uri, this);
        } else {
            finish();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        videoPath = getIntent().getStringExtra("videoPath");
        videoType = getIntent().getIntExtra("videoType", 0);
        actionType = getIntent().getIntExtra("actionType", ACTION_TYPE_PLAY);
        scaleX = getIntent().getFloatExtra("scaleX", 0);
        scaleY = getIntent().getFloatExtra("scaleY", 0);
        // Width and height scales default to 1, full size, while the offsets default to 0.
        scaleW = getIntent().getFloatExtra("scaleW", 1);
        scaleH = getIntent().getFloatExtra("scaleH", 1);

        // 方式1，兼容
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager = getWindowManager();
            windowManager.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } else { // 方式2，兼容
            Point point = new Point();
            windowManager = getWindowManager();
            windowManager.getDefaultDisplay().getRealSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }

        // 强转为横屏
        if (screenHeight > screenWidth) {
            screenHeight += screenWidth;
            screenWidth = screenHeight - screenWidth;
            screenHeight = screenHeight - screenWidth;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        /** 布局参数 **/
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mediaRelativeLayout = new RelativeLayout(this);
        mediaRelativeLayout.setLayoutParams(layoutParams);

        agmvvMediaView = new AGMVideoView(this);
        /** 视频控件参数 **/
        RelativeLayout.LayoutParams mediaLayoutParams = new RelativeLayout.LayoutParams(
                (int) (screenWidth * scaleW),
                (int) (screenHeight * scaleH));
        // Only the left and top margins are set, so scaleX 0.25 on a 1920-wide screen shifts the
        // view 480 pixels right.
        mediaLayoutParams.setMargins((int) (screenWidth * scaleX), (int) (screenHeight * scaleY), 0, 0);
        agmvvMediaView.setLayoutParams(mediaLayoutParams);

        mediaRelativeLayout.addView(agmvvMediaView);

        if (mediaRelativeLayout == null) {
            finish();
        } else {
            setContentView(mediaRelativeLayout);
            setOrientation();
        }
    }

    private void setOrientation() {
        // 设置方向为跟随重力向改变而改变
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // The listener keeps receiving sensor updates until onDestroy disables it.
            orientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int orientation) {
                    getOrientationRequest(orientation);
                }
            };

            // On devices without an orientation sensor the listener is created but never enabled.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        }
    }

    /**
     * 横屏竖屏处理
     * @param rotation
     */
    private void getOrientationRequest(int rotation) {
        // Acts only when the requested orientation is already one of the two landscape values. The
        // listener reports degrees from 0 to 359, or -1 when the device lies flat, and -1 falls
        // outside both windows. A reading within 20 degrees of 90 selects reverse landscape, and
        // one within 20 degrees of 270 selects landscape again.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (rotation >= 70 && rotation <= 110) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            if (rotation >= 250 && rotation <= 290) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }
}
