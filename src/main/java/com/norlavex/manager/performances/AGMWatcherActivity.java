/*
 * Shows a scrolling log that arrives as HTML in broadcasts with action "com.norlavex.watcher.log".
 * The receiver is registered in onCreate and unregistered in onDestroy. While the screen is open
 * the floating view is hidden in onResume, and it is shown again in onDestroy. The close button
 * finishes the activity, and the clean button sets a flag on AGMWatcherService and empties the
 * text.
 */
package com.norlavex.manager.performances;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlavex.manager.background.AGMWatcherService;
import com.norlavex.manager.components.AGMFloatManager;
import com.norlavex.platform.utils.ResourceUtil;

public class AGMWatcherActivity extends Activity implements View.OnClickListener {
    /**
     * These views are static, so they are shared by every instance, and both the receiver and
     * onResume write through them.
     */
    private static ScrollView svWatcherContent;
    private static TextView tvWatcherContent;
    private ImageButton ibWatcherClose;
    private ImageButton ibWatcherClean;
    private int svWatcherContentId;
    private int tvWatcherContentId;
    private int ibWatcherCloseId;
    private int ibWatcherCleanId;

    private static String currentLogText = null;

    private AGMWatcherReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(ResourceUtil.getLayoutId(this, "egls_agm_watcher_layout"));
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //隐藏悬浮窗
        AGMFloatManager.getInstance().hideFloatView();
        // Scrolls to the bottom on resume so the newest log lines are visible.
        autoScroll(svWatcherContent, tvWatcherContent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        //显示悬浮窗
        AGMFloatManager.getInstance().showFloatView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ibWatcherCloseId) {
            finish();
        } else if (id == ibWatcherCleanId) {
            // The service's flag is set before the on-screen text is cleared.
            AGMWatcherService.isStartClean = true;
            tvWatcherContent.setText("");
        }
    }

    //自动滚动
    private void autoScroll(ScrollView scrollView, View innerView) {
        if (scrollView == null || innerView == null) {
            return;
        }
        // The offset is the content height minus the viewport height, which puts the view at the
        // bottom. For example, text 1500 high in a 600-high scroll view gives 900, and shorter
        // text gives a negative value that is clamped to 0.
        int offset = innerView.getMeasuredHeight() - scrollView.getMeasuredHeight();
        if (offset < 0) {
            offset = 0;
        }
        scrollView.scrollTo(0, offset);
    }

    private void initData() {
        receiver = new AGMWatcherReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norlavex.watcher.log");
        registerReceiver(receiver,filter);
    }

    private void initViews() {
        // View ids are looked up by name at runtime and kept in fields so onClick can compare them
        // against the clicked view.
        svWatcherContentId = ResourceUtil.getViewId(this, "sv_watcher_content");
        svWatcherContent = (ScrollView) findViewById(svWatcherContentId);
        tvWatcherContentId = ResourceUtil.getViewId(this, "tv_watcher_content");
        tvWatcherContent = (TextView) findViewById(tvWatcherContentId);
        ibWatcherCloseId = ResourceUtil.getViewId(this, "ib_watcher_close");
        ibWatcherClose = (ImageButton) findViewById(ibWatcherCloseId);
        ibWatcherClose.setOnClickListener(this);
        ibWatcherCleanId = ResourceUtil.getViewId(this, "ib_watcher_clean");
        ibWatcherClean = (ImageButton) findViewById(ibWatcherCleanId);
        ibWatcherClean.setOnClickListener(this);

    }

    //日志广播接受者
    private class AGMWatcherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status yields -1, and only status 0 updates the text.
            int status = intent.getIntExtra("status", -1);
            if (status == 0) {
                currentLogText = intent.getStringExtra("currentLog");
                // Html.fromHtml renders the markup in the log string before it replaces the whole
                // text.
                tvWatcherContent.setText(Html.fromHtml(currentLogText));
                autoScroll(svWatcherContent, tvWatcherContent);
            }
        }
    }

}
