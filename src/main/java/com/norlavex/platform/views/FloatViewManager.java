package com.norlavex.platform.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlavex.platform.account.AGPAgreementActivity;
import com.norlavex.platform.account.AGPIntelligenceActivity;
import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.platform.components.AGPHelper;
import com.norlavex.platform.components.AGPLogger;
import com.norlavex.platform.components.AccountType;
import com.norlavex.platform.components.Region;
import com.norlavex.platform.natives.NativeManager;
import com.norlavex.platform.usercenter.AGPBindAccountActivity;
import com.norlavex.platform.usercenter.AGPUserCenterActivity;
import com.norlavex.platform.utils.ResourceUtil;
import com.norlavex.platform.utils.StorageUtil;

/**
 * Shows an app-wide floating icon and its menu as two separate overlay windows through the
 * WindowManager, and remembers where the icon was left. Most state is static, shared by every
 * instance and read and written by FloatViewHandler: the window params, both inflated layouts,
 * moveX/moveY, the screen size, and the menuShown and isLeftSide flags. showFloatView must run
 * first. It looks up the window service and screen size, restores the saved position from the
 * player properties, and builds both windows' params, views and listeners. showIcon and hideIcon
 * then add and remove the icon window, and each add posts a message so FloatViewHandler can tuck
 * the icon against its edge. savePoint writes the position back for the next showFloatView.
 */
public final class FloatViewManager {
    private static View.OnTouchListener touchListener;
    static LinearLayout iconLayout;
    static LinearLayout menuLayout;
    static DisplayMetrics displayMetrics;
    static WindowManager windowManager;
    static WindowManager.LayoutParams iconParams;
    static WindowManager.LayoutParams menuParams;
    static ImageView iconView;
    /**
     * FloatViewHandler switches on this value. showFloatView sets it to 0 during first setup.
     */
    static int animState = 0;
    /**
     * Window coordinates of the icon's top-left corner, in pixels. They are restored from the
     * "left" and "top" properties and written back by savePoint.
     */
    static int moveX = 0;
    static int moveY = 0;
    /**
     * Filled in by updateScreenSize from the default display.
     */
    static int screenWidth = 0;
    static int screenHeight = 0;
    /**
     * Sizes in dp, turned into pixels by multiplying with displayMetrics.density. Example: 36 dp
     * at density 3.0 is 108 px.
     */
    static int iconSizeDp = 36;
    private static int defaultHeightDp = 42;
    /**
     * showFloatView sets this by region: 200 or 150 for kr depending on the login/cafe meta-data,
     * 50 otherwise.
     */
    static int menuWidth = 50;
    /**
     * The no-argument Handler binds to the Looper of whichever thread first initializes this
     * class.
     */
    static Handler animHandler = new FloatViewHandler();
    /**
     * True while the menu window is treated as on screen. FloatViewHandler hides the icon only
     * when this is false, and hideIcon removes menuLayout only when it is true.
     */
    static boolean menuShown = false;
    /**
     * Picks which edge FloatViewHandler hides the icon against when animState is 0.
     */
    static boolean isLeftSide = true;
    LinearLayout menuContainer;
    LinearLayout leftMenuItem;
    LinearLayout rightMenuItem;
    private TextView userCenterItem;
    private TextView agreementItem;
    private TextView opItem;
    private TextView naverCafeItem;
    PlayerDatabase accountDb;
    private RelativeLayout agreementRow;
    private RelativeLayout opRow;
    private RelativeLayout naverCafeRow;
    LinearLayout iconBg;
    int touchStartX = 0;
    int touchStartY = 0;
    int touchOffsetX = 0;
    int touchOffsetY = 0;
    /**
     * Guards against adding the icon window twice or removing it when it is not attached.
     */
    private boolean iconAdded = false;
    boolean tapping = false;

    static void setAlpha(WindowManager.LayoutParams layoutParams, float alpha) {
        layoutParams.alpha = alpha;
    }

    // removes and re-adds the icon, then passes the logged-in account on
    static void refreshIcon(FloatViewManager manager, Activity activity) {
        manager.hideIcon(activity);
        // hideIcon has just cleared iconAdded, so this call always attempts a fresh addView and
        // posts a new handler message.
        manager.showIcon(activity);
        AGPHelper.openNaverCafe(activity, NativeManager.getLoginPassportAccountId());
    }

    // quick (guest) accounts are sent to the bind screen, others to the user center
    static void openUserCenter(FloatViewManager manager, Context context) {
        // accountType stays null when no player row exists, which routes the user to the user
        // center.
        String accountType = null;
        manager.accountDb = new PlayerDatabase(context);
        Cursor cursor = manager.accountDb.queryPlayerWithLast();
        if (cursor != null && cursor.moveToFirst()) {
            accountType = cursor.getString(cursor.getColumnIndex("account_type"));
        }
        if (cursor != null) {
            cursor.close();
        }
        // The database handle is stored on the manager but closed here, so each call opens its
        // own.
        manager.accountDb.close();
        // The icon window is removed before the activity starts.
        manager.hideIcon(context);
        // The account type is stored as the decimal text of the enum ordinal, so it is compared as
        // a string. An ordinal of 2 matches only "2".
        if (String.valueOf(AccountType.Quick.ordinal()).equals(accountType)) {
            context.startActivity(new Intent(context, AGPBindAccountActivity.class));
        } else {
            context.startActivity(new Intent(context, AGPUserCenterActivity.class));
        }
    }

    /**
     * Returns true only when both the client id and secret meta-data entries exist and the cafe id
     * parses to a number above 0. A missing or empty cafe id counts as 0 and fails, and an unknown
     * package gives false.
     */
    private static boolean hasNaverLoginConfig(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String clientId = appInfo.metaData.getString("naver_login_client_id");
            String clientSecret = appInfo.metaData.getString("naver_login_client_secret");
            String cafeIdStr = appInfo.metaData.getString("naver_cafe_id");
            int cafeId = 0;
            if (cafeIdStr != null && cafeIdStr.length() > 0) {
                cafeId = Integer.parseInt(cafeIdStr);
            }
            return clientId != null && clientSecret != null && cafeId > 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Needs windowManager to be set already; showFloatView sets it just before the first call. The
     * newer path uses getRealSize, which reports the full display without subtracting system
     * decoration areas.
     */
    public static void updateScreenSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
        else {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
    }

    /**
     * Only changes the params object. The caller still has to pass it to updateViewLayout for the
     * window to move.
     */
    static void setLayoutPosition(WindowManager.LayoutParams layoutParams, int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
    }

    /**
     * Stores moveX and moveY as strings under "left" and "top" in the shared player properties,
     * then writes the whole set to the player property file. showFloatView reads the same keys
     * back.
     */
    public static void savePoint() {
        AGPLogger.logDebug("[AGPFloatView][savePoint():moveToX = " + moveX + "]");
        AGPLogger.logDebug("[AGPFloatView][savePoint():moveToY = " + moveY + "]");
        AGPHelper.getInstance().getPlayerProperties().put("left", moveX + "");
        AGPHelper.getInstance().getPlayerProperties().put("top", moveY + "");
        StorageUtil.writeProperties(AGPHelper.getInstance().getPlayerPropFile(), AGPHelper.getInstance().getPlayerProperties());
    }

    static void openAgreement(Context context) {
        context.startActivity(new Intent(context, AGPAgreementActivity.class));
    }

    static void openIntelligence(Context context) {
        context.startActivity(new Intent(context, AGPIntelligenceActivity.class));
    }

    static void markLeftSide() {
        isLeftSide = true;
    }

    // the icon belongs to the left side when its center is in the left half of the screen
    static void updateSide() {
        // Example: screen 1080 px, icon 100 px. At moveX 480 the center is 530, which is ≤ 540, so
        // the icon counts as left; at moveX 500 the center is 550, so it counts as right.
        if (moveX + iconView.getMeasuredWidth() / 2 <= screenWidth / 2) {
            isLeftSide = true;
        } else {
            isLeftSide = false;
        }
    }

    /**
     * Setup runs in three blocks, each guarded by a static field being null, so each runs only
     * while that field is unset. The order matters. The first block supplies windowManager, screen
     * size and displayMetrics, which the second needs to compute moveY and the menu x. The third
     * places the icon at the moveX/moveY the second restored.
     */
    public final void showFloatView(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            updateScreenSize();
            animState = 0;
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        if (menuParams == null) {
            menuParams = new WindowManager.LayoutParams();
            // Below API 25 a TYPE_TOAST window is used; from API 25 on, TYPE_PHONE, and from API 26 on
            // TYPE_APPLICATION_OVERLAY, the only overlay type apps may add there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    menuParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    menuParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    menuParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            else {
                menuParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            }
            // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL keep key input with the app underneath
            // and let touches outside these small windows reach the windows behind. The
            // translucent bar flags are only added from KitKat on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                menuParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                menuParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                menuParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            // Top-left gravity makes x and y offsets from the screen's top-left corner, which is
            // how moveX and moveY are stored.
            menuParams.gravity = Gravity.TOP | Gravity.LEFT;
            // The property file is reloaded into the shared properties object before left and top
            // are read. If the set is empty, moveX and moveY keep their current values (0 on a
            // first run).
            StorageUtil.readProperties(AGPHelper.getInstance().getPlayerPropFile(), AGPHelper.getInstance().getPlayerProperties());
            if (AGPHelper.getInstance().getPlayerProperties() != null && AGPHelper.getInstance().getPlayerProperties().size() > 0) {
                String top = (String) AGPHelper.getInstance().getPlayerProperties().get("top");
                String left = (String) AGPHelper.getInstance().getPlayerProperties().get("left");
                if (left == null || left.length() == 0) {
                    moveX = 0;
                } else {
                    moveX = Integer.parseInt(left);
                }
                if (top == null || top.length() == 0) {
                    // With no saved top, the icon is centred vertically. Example: screen height
                    // 1920 at density 3.0 gives 960 - 21 × 3 = 897, where 21 is 42/2 in integer
                    // math.
                    moveY = (int) (screenHeight / 2 - (defaultHeightDp / 2) * displayMetrics.density);
                } else {
                    moveY = Integer.parseInt(top);
                }
                // The dp icon size is used because iconView is only inflated and measured in the
                // third block. Example: 18 dp × 3.0 = 54 px is added to moveX and compared with
                // half the screen width.
                if (moveX + (iconSizeDp / 2) * displayMetrics.density <= screenWidth / 2) {
                    isLeftSide = true;
                } else {
                    isLeftSide = false;
                }
            }
            AGPLogger.logDebug("[AGPFloatView][loadPoint():moveToX = " + moveX + "]");
            AGPLogger.logDebug("[AGPFloatView][loadPoint():moveToY = " + moveY + "]");
            // The menu is placed one icon width to the right of the icon. Example: moveX 0 at
            // density 3.0 puts the menu at x 108.
            setLayoutPosition(menuParams, moveX + (int) (iconSizeDp * displayMetrics.density), moveY);
            menuParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            menuParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            menuParams.format = PixelFormat.RGBA_8888;
        }
        if (iconParams == null) {
            iconParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iconParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    iconParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    iconParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            else {
                iconParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iconParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                iconParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                iconParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            iconParams.gravity = Gravity.TOP | Gravity.LEFT;
            setLayoutPosition(iconParams, moveX, moveY);
            iconParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            iconParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            iconParams.format = PixelFormat.RGBA_8888;
            touchListener = new DragTouchListener(this, context);
            // Region is compared by enum ordinal, and the same check later decides which extra
            // menu rows and items are set up.
            int region = AGPHelper.getInstance().getPolicyConfig().getRegion();
            if (region == Region.kr.ordinal()) {
                if (hasNaverLoginConfig(AGPHelper.getInstance().getActivity())) {
                    menuWidth = 200;
                } else {
                    menuWidth = 150;
                }
            } else {
                menuWidth = 50;
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            // Layouts and view ids are looked up by name through ResourceUtil at run time.
            iconLayout = (LinearLayout) inflater.inflate(ResourceUtil.getLayoutId(context, "egls_agp_floatview_icon_layout"), null);
            menuLayout = (LinearLayout) inflater.inflate(ResourceUtil.getLayoutId(context, "egls_agp_floatview_menu_layout"), null);
            iconBg = (LinearLayout) iconLayout.findViewById(ResourceUtil.getViewId(context, "ll_floatview_icon_bg"));
            leftMenuItem = (LinearLayout) iconLayout.findViewById(ResourceUtil.getViewId(context, "ll_floatview_menu_left"));
            leftMenuItem.setOnClickListener(new ExpandClickListener(this, context));
            rightMenuItem = (LinearLayout) iconLayout.findViewById(ResourceUtil.getViewId(context, "ll_floatview_menu_right"));
            rightMenuItem.setOnClickListener(new CollapseClickListener(this, context));
            iconView = (ImageView) iconLayout.findViewById(ResourceUtil.getViewId(context, "floatview_main_imageview_icon"));
            iconView.setOnTouchListener(touchListener);
            menuContainer = (LinearLayout) menuLayout.findViewById(ResourceUtil.getViewId(context, "floatview_main_linearlayout_menu"));
            // Measuring with UNSPECIFIED specs gives iconView a measured width before its window
            // is attached. updateSide and FloatViewHandler depend on that width.
            iconLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            menuLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The kr region shows the agreement and op rows, and shows the cafe row only when the
            // meta-data check passes. Other regions leave these rows at the layout's own
            // visibility.
            if (region == Region.kr.ordinal()) {
                agreementRow = (RelativeLayout) menuLayout.findViewById(ResourceUtil.getViewId(context, "floatview_menu_rl_agreement"));
                agreementRow.setVisibility(View.VISIBLE);
                opRow = (RelativeLayout) menuLayout.findViewById(ResourceUtil.getViewId(context, "floatview_menu_rl_op"));
                opRow.setVisibility(View.VISIBLE);
                if (hasNaverLoginConfig(AGPHelper.getInstance().getActivity())) {
                    naverCafeRow = (RelativeLayout) menuLayout.findViewById(ResourceUtil.getViewId(context, "floatview_menu_rl_navercafe"));
                    naverCafeRow.setVisibility(View.VISIBLE);
                }
            }
            // The user-center item gets a listener in every region. The remaining items are wired
            // only where their rows were made visible above.
            userCenterItem = (TextView) menuLayout.findViewById(ResourceUtil.getViewId(context, "floatview_main_textview_usercenter"));
            userCenterItem.setOnClickListener(new ToggleClickListener(this, context));
            if (region == Region.kr.ordinal()) {
                agreementItem = (TextView) menuLayout.findViewById(ResourceUtil.getViewId(context, "floatview_main_textview_agreement"));
                agreementItem.setOnClickListener(new LoginClickListener(this, context));
                opItem = (TextView) menuLayout.findViewById(ResourceUtil.getViewId(context, "floatview_main_textview_op"));
                opItem.setOnClickListener(new LogoutClickListener(this, context));
                if (hasNaverLoginConfig(AGPHelper.getInstance().getActivity())) {
                    naverCafeItem = (TextView) menuLayout.findViewById(ResourceUtil.getViewId(context, "floatview_main_textview_navercafe"));
                    naverCafeItem.setOnClickListener(new ShareClickListener(this));
                }
            }
        }
    }

    public final boolean isIconAdded() {
        return iconAdded;
    }

    /**
     * Does nothing while iconAdded is true. Otherwise it collapses the icon by hiding its
     * background and both side items, adds the icon window, marks the menu as closed, and posts
     * message 0 so FloatViewHandler can tuck the icon against its edge.
     */
    public final void showIcon(Context context) {
        try {
            // The window service is looked up again on each call, from the given context's
            // application context.
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (!iconAdded) {
                // The flag is set before addView. If addView throws, the exception is swallowed
                // and the flag is cleared again, so a later showIcon call tries once more.
                iconAdded = true;
                if (iconBg != null) {
                    iconBg.setVisibility(View.GONE);
                }
                if (leftMenuItem != null) {
                    leftMenuItem.setVisibility(View.GONE);
                }
                if (rightMenuItem != null) {
                    rightMenuItem.setVisibility(View.GONE);
                }
                if (windowManager != null) {
                    if (iconLayout != null && iconParams != null) {
                        windowManager.addView(iconLayout, iconParams);
                    }
                }
                menuShown = false;
                // FloatViewHandler ignores the message contents. It acts on the animState current
                // when the message is handled on the handler's looper.
                animHandler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            iconAdded = false;
        }
    }

    /**
     * removeViewImmediate takes the windows down before this method returns. iconAdded is cleared
     * before the removal is attempted, and any exception is swallowed.
     */
    public final void hideIcon(Context context) {
        try {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (iconBg != null) {
                iconBg.setVisibility(View.GONE);
            }
            if (windowManager != null) {
                if (iconAdded && iconLayout != null) {
                    iconAdded = false;
                    windowManager.removeViewImmediate(iconLayout);
                }
                // menuShown is left unchanged here, and showIcon sets it back to false on the next
                // add.
                if (menuShown && menuLayout != null) {
                    windowManager.removeViewImmediate(menuLayout);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }
}
