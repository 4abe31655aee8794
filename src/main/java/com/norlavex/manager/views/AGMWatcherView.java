/*
 * Shows a draggable floating icon over other apps that opens a full-width log panel with a command
 * box, all through the system WindowManager. init builds the shared window parameters, the icon's
 * touch listener and the inflated views once; showFloatView and hideFloatView then attach or
 * detach the icon, and onResume refreshes the screen size before showing it. A tap on the icon
 * adds the panel and registers a broadcast receiver whose status-0 intents replace the panel text
 * with their HTML log. A second tap, the close button or a sent command removes the panel and
 * unregisters that receiver. After a drag, a handler fades the icon and tucks it half off-screen
 * when it rests on its side's edge. Views, window parameters and icon position live in static
 * fields, so every instance shares one overlay, and init must run before onResume, showFloatView
 * or setScreenPoint, which use the window manager it sets.
 */
package com.norlavex.manager.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlavex.manager.components.AGMController;
import com.norlavex.platform.utils.ResourceUtil;

/**
 * Also the click listener for the panel's close, clean and send buttons, dispatching on the
 * runtime ids stored by initViews.
 */
public class AGMWatcherView implements View.OnClickListener {

    /**
     * Shared by all instances and set only by the first init; its checks on null stop later calls
     * from rebuilding the windows or views.
     */
    private static WindowManager windowManager = null;
    private static WindowManager.LayoutParams watcherLayoutParams = null;
    private static WindowManager.LayoutParams iconLayoutParams = null;
    private static LinearLayout watcherLinearLayout = null;
    private static LinearLayout iconLinearLayout = null;
    private static ImageView ivIcon = null;
    private static TextView tvWatcherContent = null;
    private static ScrollView svWatcherContent = null;
    private static EditText etWatcherCommand = null;
    private static Button btnWatcherSend = null;
    private static DisplayMetrics displayMetrics = null;
    /**
     * Last HTML log received. It is cleared when a tap on the icon closes the panel, but not by
     * the close or clean buttons.
     */
    private static String currentLogText = "";
    /**
     * Built inside init, so it writes the touch-tracking fields of the instance that first ran
     * init.
     */
    private static View.OnTouchListener iconOnTouchListener = null;
    /**
     * Set to MODEL_FREEDOM by init and returned by getFloatViewModel.
     */
    private static int floatViewModel = 0;

    public static final int MODEL_FREEDOM = 0;

    public static final int MODEL_AUTO_HORIZONTAL = 1;

    public static final int MODEL_AUTO_VERTICAL = 2;
    /**
     * Logical top-left of the icon in screen pixels, clamped while dragging. Half-hiding changes
     * only the layout params, not these values.
     */
    private static int moveToX = 0;
    private static int moveToY = 0;
    /**
     * Display size from setScreenPoint, used as the drag bounds and as the left/right split.
     */
    private static int screenX = 0;
    private static int screenY = 0;
    /**
     * True while the panel is attached and the receiver registered. hideFloatView leaves it set
     * and showFloatView clears it.
     */
    private static boolean isOpenMenu = false;
    /**
     * Edge the icon settled on after the last drag, chosen in playFloatViewAnimation; starts on
     * the left.
     */
    private static boolean isLeft = true;

    /**
     * 拖动图标的最小偏移值
     */
    private static final int touchMoveRange = 20;

    /**
     * 图标贴边时半透明并隐藏一半
     */
    private static Handler floatViewHandler = new Handler() {
        // Acts only while the panel is closed, and only when moveToX lies at or beyond the chosen
        // side's edge. The no-argument Handler constructor binds to the looper of the thread that
        // first loads this class, so that thread must have one, as the main thread does.
        @Override
        public void handleMessage(Message msg) {
            if (isLeft) {
                if (!isOpenMenu) {
                    if (moveToX <= 0) {
                        setAlpha(iconLayoutParams, 0.5f);
                        // Half the icon goes off the left edge: with width 100 and moveToX 0 the
                        // window moves to x -50.
                        setPoint(iconLayoutParams, moveToX - ivIcon.getMeasuredWidth() / 2, moveToY);
                        windowManager.updateViewLayout(iconLinearLayout, iconLayoutParams);
                    }
                }
            } else {
                if (!isOpenMenu) {
                    if (moveToX + ivIcon.getMeasuredWidth() >= screenX) {
                        setAlpha(iconLayoutParams, 0.5f);
                        // With screenX 1080, width 100 and moveToX 980, the window moves to 1030,
                        // so half the icon stays visible.
                        setPoint(iconLayoutParams, moveToX + ivIcon.getMeasuredWidth() / 2, moveToY);
                        windowManager.updateViewLayout(iconLinearLayout, iconLayoutParams);
                    }
                }
            }
        }
    };

    /**
     * Resource ids resolved by name at runtime, kept so onClick can tell the buttons apart.
     */
    private int svWatcherContentId;
    private int etWatcherCommandId;
    private int btnWatcherSendId;
    private ImageButton ibWatcherClean;
    private int ibWatcherCloseId;
    private int ibWatcherCleanId;
    private int tvWatcherContentId;
    private ImageButton ibWatcherClose;
    /**
     * Created anew each time the panel opens; that same object is unregistered when the panel
     * closes.
     */
    private AGMWatcherReceiver receiver = null;
    private Context mContext = null;
    /**
     * Raw coordinates of the last ACTION_DOWN, the base for the drag threshold.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    /**
     * Distance from the icon's logical corner to the finger, so the icon keeps its place under the
     * finger while dragging.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Whether the icon window is attached; it stops the icon from being added or removed twice.
     */
    private boolean isShow = false;
    /**
     * True from a DOWN inside the icon until a drag passes touchMoveRange; it decides whether UP
     * toggles the panel.
     */
    private boolean isClickIcon = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The panel is removed first, then its receiver is unregistered. currentLogText is kept,
        // unlike when the icon closes the panel.
        if (id == ibWatcherCloseId) {
            windowManager.removeViewImmediate(watcherLinearLayout);
            if (receiver != null && mContext != null) {
                mContext.unregisterReceiver(receiver);
            }
            isOpenMenu = false;
        } else if (id == ibWatcherCleanId) {
            // Clears only the shown log and the input; currentLogText is left as it was.
            tvWatcherContent.setText("");
            etWatcherCommand.setText("");
        } else if (id == btnWatcherSendId) {

            if (etWatcherCommand.getText() == null)
                return;

            String command = etWatcherCommand.getText().toString();

            // Empty text stops here, but whitespace-only text passes and is sent.
            if (TextUtils.isEmpty(command))
                return;

            // Hands the raw text to the controller, then closes the panel just as the close button
            // does. The input field keeps its text for the next opening.
            AGMController.getInstance().handleMessage(command);

            windowManager.removeViewImmediate(watcherLinearLayout);
            if (receiver != null && mContext != null) {
                mContext.unregisterReceiver(receiver);
            }
            isOpenMenu = false;
        }
    }

    /**
     * The screen size is refreshed first so the drag bounds follow display changes. While the icon
     * is already shown, showFloatView does nothing, so repeated calls only update the size.
     */
    public void onResume() {
        setScreenPoint();

        showFloatView();
    }

    /**
     * Detaches the icon and any open panel; the shared views and params stay for a later
     * showFloatView.
     */
    public void onDestory() {
        hideFloatView();
    }

    public void init(Context context) {
        mContext = context;

        // Only the first init gets the window manager, taken from the application context rather
        // than the given one.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            setScreenPoint();
            floatViewModel = MODEL_FREEDOM;

            // The panel width uses these metrics, while the drag bounds use the display size from
            // setScreenPoint; the two may differ.
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }

        if (watcherLayoutParams == null) {
            watcherLayoutParams = new WindowManager.LayoutParams();
            // Overlay window type by API level: application overlay from O, phone on N_MR1, toast
            // from KITKAT up to N_MR1, and phone below KITKAT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setType(watcherLayoutParams, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                setType(watcherLayoutParams, WindowManager.LayoutParams.TYPE_PHONE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setType(watcherLayoutParams, WindowManager.LayoutParams.TYPE_TOAST);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setType(watcherLayoutParams, WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                setType(watcherLayoutParams, WindowManager.LayoutParams.TYPE_PHONE);
            }
            // From LOLLIPOP the panel omits FLAG_NOT_FOCUSABLE, so its window can take focus for
            // typing a command; older versions keep it unfocusable. FLAG_NOT_TOUCH_MODAL passes
            // touches outside the panel to the windows behind.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setFlags(watcherLayoutParams,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setFlags(watcherLayoutParams,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                setFlags(watcherLayoutParams,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            // Top-left gravity makes x and y plain screen offsets that match the raw touch
            // coordinates. The panel spans from the origin across the full width and height.
            setGravity(watcherLayoutParams, Gravity.LEFT | Gravity.TOP);
            setPoint(watcherLayoutParams, 0, 0);
            setWidth(watcherLayoutParams, displayMetrics.widthPixels);
            setHeight(watcherLayoutParams, ViewGroup.LayoutParams.MATCH_PARENT);
            watcherLayoutParams.format = PixelFormat.RGBA_8888;
        }

        if (iconLayoutParams == null) {
            iconLayoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setType(iconLayoutParams, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                setType(iconLayoutParams, WindowManager.LayoutParams.TYPE_PHONE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setType(iconLayoutParams, WindowManager.LayoutParams.TYPE_TOAST);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setType(iconLayoutParams, WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                setType(iconLayoutParams, WindowManager.LayoutParams.TYPE_PHONE);
            }
            // The icon is not focusable on any version. FLAG_LAYOUT_NO_LIMITS lets its window take
            // the negative or past-the-edge x used when half-hiding it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setFlags(iconLayoutParams,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setFlags(iconLayoutParams,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                setFlags(iconLayoutParams,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            setGravity(iconLayoutParams, Gravity.LEFT | Gravity.TOP);
            // Starts at the stored logical position, which is (0, 0) on the first run.
            setPoint(iconLayoutParams, moveToX, moveToY);
            setWidth(iconLayoutParams, ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(iconLayoutParams, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconLayoutParams.format = PixelFormat.RGBA_8888;

            // Handles the whole gesture and returns true for every event, so the icon keeps
            // receiving the MOVE and UP that follow. performClick runs on every event, not just on
            // taps.
            iconOnTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.performClick();
                    int currentTouchX = (int) event.getRawX();
                    int currentTouchY = (int) event.getRawY();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastTouchX = currentTouchX;
                            lastTouchY = currentTouchY;
                            // A finger offset above the measured width or height counts as outside
                            // the icon, so that gesture can only drag. A DOWN inside the icon
                            // restores full opacity at once, but the tucked position stays until
                            // UP.
                            offsetX = currentTouchX - moveToX;
                            offsetY = currentTouchY - moveToY;
                            if (offsetX > ivIcon.getMeasuredWidth()
                                    || offsetY > ivIcon.getMeasuredHeight()) {
                                isClickIcon = false;
                            } else {
                                isClickIcon = true;
                                setAlpha(iconLayoutParams, 1.0f);
                                windowManager.updateViewLayout(iconLinearLayout, iconLayoutParams);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // While the panel is open the icon cannot be dragged.
                            if (isOpenMenu) {
                                return true;
                            }

                            // Dragging starts only after the finger moves more than 20 pixels on
                            // either axis from the DOWN point. From (100,100), a move to (115,110)
                            // stays a tap, while (125,100) drags.
                            if ((Math.abs(lastTouchX - currentTouchX) > touchMoveRange
                                    || Math.abs(lastTouchY - currentTouchY) > touchMoveRange)) {
                                // Keeps the finger's offset, then clamps to the screen. Example:
                                // screenX 1080, width 100, finger at 1070 with offsetX 20 gives
                                // 1050; 1150 passes the edge, so it clamps to 980.
                                moveToX = currentTouchX - offsetX;
                                moveToY = currentTouchY - offsetY;
                                if (moveToX < 0) {
                                    moveToX = 0;
                                }
                                if (moveToY < 0) {
                                    moveToY = 0;
                                }
                                if ((moveToX + ivIcon.getMeasuredWidth()) > screenX) {
                                    moveToX = screenX - ivIcon.getMeasuredWidth();
                                }
                                if ((moveToY + ivIcon.getMeasuredHeight()) > screenY) {
                                    moveToY = screenY - ivIcon.getMeasuredHeight();
                                }
                                setPoint(iconLayoutParams, moveToX, moveToY);
                                windowManager.updateViewLayout(iconLinearLayout, iconLayoutParams);
                                // Any real drag cancels the tap, so UP will not toggle the panel.
                                isClickIcon = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (isClickIcon) {
                                if (isOpenMenu) {
                                    // With the panel open, only a release inside the icon closes
                                    // it: the touch relative to moveToX and moveToY must lie in
                                    // (0, width] and (0, height]. The icon is not tucked while the
                                    // panel is open, so these bounds match its window.
                                    if (currentTouchX - moveToX > 0
                                            && currentTouchX - moveToX <= ivIcon.getMeasuredWidth()
                                            && currentTouchY - moveToY > 0
                                            && currentTouchY - moveToY <= ivIcon.getMeasuredHeight()) {
                                        setPoint(iconLayoutParams, moveToX, moveToY);
                                        windowManager.updateViewLayout(iconLinearLayout, iconLayoutParams);
                                        // Unregistering follows removal, keeping isOpenMenu in
                                        // step with both.
                                        windowManager.removeViewImmediate(watcherLinearLayout);
                                        if (receiver != null && mContext != null) {
                                            mContext.unregisterReceiver(receiver);
                                        }
                                        currentLogText = "";
                                        isOpenMenu = false;
                                    }
                                } else {
                                    // On either side, the icon returns to its untucked spot and
                                    // the panel is added at the origin.
                                    if (isLeft) {
                                        setPoint(iconLayoutParams, moveToX, moveToY);
                                        windowManager.updateViewLayout(iconLinearLayout, iconLayoutParams);
                                        setPoint(watcherLayoutParams, 0, 0);
                                        windowManager.addView(watcherLinearLayout, watcherLayoutParams);
                                    } else {
                                        setPoint(iconLayoutParams, moveToX, moveToY);
                                        windowManager.updateViewLayout(iconLinearLayout, iconLayoutParams);
                                        setPoint(watcherLayoutParams, 0, 0);
                                        windowManager.addView(watcherLinearLayout, watcherLayoutParams);
                                    }
                                    // A fresh receiver is registered for the watcher log action
                                    // each time the panel opens. isOpenMenu is set last, to record
                                    // that it must later be unregistered.
                                    receiver = new AGMWatcherReceiver();
                                    IntentFilter filter = new IntentFilter();
                                    filter.addAction("com.norlavex.watcher.log");
                                    mContext.registerReceiver(receiver, filter);
                                    // Shows the end of any text already in the panel.
                                    autoScroll(svWatcherContent, tvWatcherContent);
                                    isOpenMenu = true;
                                }
                            } else {
                                // A drag, or a touch that started outside the icon, ends by
                                // choosing the side the icon now leans to.
                                playFloatViewAnimation(floatViewModel);
                            }
                            isClickIcon = false;
                            // After every release the handler checks again whether to tuck the
                            // icon; it does nothing while the panel is open.
                            floatViewHandler.sendEmptyMessage(0);
                            break;
                    }
                    return true;
                }
            };

            initViews(context);
        }
    }

    /**
     * Adds the icon only when it is not already shown, then lets the handler tuck it if it sits at
     * an edge. hideFloatView has already removed any panel, so clearing isOpenMenu matches the
     * window state.
     */
    public void showFloatView() {
        if (!isShow) {
            windowManager.addView(iconLinearLayout, iconLayoutParams);
            isOpenMenu = false;
            isShow = true;

            floatViewHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The panel is removed and its receiver unregistered only if it is open.
     */
    public void hideFloatView() {
        if (isShow) {
            windowManager.removeViewImmediate(iconLinearLayout);
            if (isOpenMenu) {
                windowManager.removeViewImmediate(watcherLinearLayout);
                if (receiver != null && mContext != null) {
                    mContext.unregisterReceiver(receiver);
                }
            }
            isShow = false;
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public int getFloatViewModel() {
        return floatViewModel;
    }

    public void reset() {

    }

    /**
     * From JELLY_BEAN_MR1 it uses the real display size, including areas under the system bars;
     * earlier versions fall back to getWidth and getHeight. It needs the windowManager set by
     * init.
     */
    public void setScreenPoint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            screenX = point.x;
            screenY = point.y;
        } else {
            screenX = windowManager.getDefaultDisplay().getWidth();
            screenY = windowManager.getDefaultDisplay().getHeight();
        }
    }

    /**
     * Layouts and view ids are looked up by resource name at runtime. Both layouts are measured
     * unconstrained before they are ever attached. That gives the icon's getMeasuredWidth and
     * getMeasuredHeight values for the touch listener and the handler from the very first touch.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        iconLinearLayout = (LinearLayout) inflater.inflate(ResourceUtil.getLayoutId(context, "egls_agm_floatview_icon_layout"), null);
        watcherLinearLayout = (LinearLayout) inflater.inflate(ResourceUtil.getLayoutId(context, "egls_agm_watcher_layout"), null);
        ivIcon = (ImageView) iconLinearLayout.findViewById(ResourceUtil.getViewId(context, "floatview_main_imageview_icon"));

        ivIcon.setOnTouchListener(iconOnTouchListener);

        iconLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        watcherLinearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        svWatcherContentId = ResourceUtil.getViewId(context, "sv_watcher_content");
        svWatcherContent = (ScrollView) watcherLinearLayout.findViewById(svWatcherContentId);
        tvWatcherContentId = ResourceUtil.getViewId(context, "tv_watcher_content");
        tvWatcherContent = (TextView) watcherLinearLayout.findViewById(tvWatcherContentId);
        ibWatcherCloseId = ResourceUtil.getViewId(context, "ib_watcher_close");
        ibWatcherClose = (ImageButton) watcherLinearLayout.findViewById(ibWatcherCloseId);
        ibWatcherClose.setOnClickListener(this);
        ibWatcherCleanId = ResourceUtil.getViewId(context, "ib_watcher_clean");
        ibWatcherClean = (ImageButton) watcherLinearLayout.findViewById(ibWatcherCleanId);
        ibWatcherClean.setOnClickListener(this);
        etWatcherCommandId = ResourceUtil.getViewId(context, "et_watcher_command");
        etWatcherCommand = (EditText) watcherLinearLayout.findViewById(etWatcherCommandId);
        btnWatcherSendId = ResourceUtil.getViewId(context, "btn_watcher_send");
        btnWatcherSend = (Button) watcherLinearLayout.findViewById(btnWatcherSendId);
        btnWatcherSend.setOnClickListener(this);
    }

    /**
     * The side is decided by the icon's center against the screen's middle, with ties going left.
     * Example with screenX 1080 and width 100: moveToX 480 gives center 530, so left; moveToX 500
     * gives 550, so right.
     */
    private void playFloatViewAnimation(int model) {
        if (moveToX + ivIcon.getMeasuredWidth() / 2 <= screenX / 2) {
            isLeft = true;
        } else {
            isLeft = false;
        }
    }


    private void setType(WindowManager.LayoutParams layoutParams, int type) {
        layoutParams.type = type;
    }

    private void setFlags(WindowManager.LayoutParams layoutParams, int flags) {
        layoutParams.flags = flags;
    }

    private void setGravity(WindowManager.LayoutParams layoutParams, int gravity) {
        layoutParams.gravity = gravity;
    }

    /**
     * Static, like setAlpha, because the static handler calls it.
     */
    private static void setPoint(WindowManager.LayoutParams layoutParams, int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
    }

    private void setWidth(WindowManager.LayoutParams layoutParams, int width) {
        layoutParams.width = width;
    }

    private void setHeight(WindowManager.LayoutParams layoutParams, int height) {
        layoutParams.height = height;
    }

    private static void setAlpha(WindowManager.LayoutParams layoutParams, float alpha) {
        layoutParams.alpha = alpha;
    }

    /**
     * Scrolls to the bottom using measured heights. Text 1500 tall in an 800 viewport scrolls to
     * 700; when the text is shorter, the negative result clamps to 0, the top.
     */
    private void autoScroll(ScrollView sv, View v) {

        if (sv == null || v == null)
            return;

        int offset = v.getMeasuredHeight() - sv.getMeasuredHeight();

        if (offset < 0)
            offset = 0;

        sv.scrollTo(0, offset);
    }

    /**
     * An inner class so it can call autoScroll; it updates the shared static views.
     */
    private class AGMWatcherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a status get -1 and are ignored; only status 0 carries a log. Each
            // log replaces the whole text, rendered as HTML, and the view then scrolls to its end.
            int status = intent.getIntExtra("status", -1);
            if (status == 0) {
                currentLogText = intent.getStringExtra("currentLog");
                tvWatcherContent.setText(Html.fromHtml(currentLogText));

                autoScroll(svWatcherContent, tvWatcherContent);
            }
        }
    }
}
