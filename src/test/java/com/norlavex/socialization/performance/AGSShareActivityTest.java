/*
 * Checks the share picker that AGSManager.openShare starts. Each test opens it on a game activity,
 * taps one channel's view by resource name, and reads what the share callback reports. setUp
 * registers four channel packages as installed and writes a small picture to share.
 * setVisibleShareChannel picks which channels the picker shows. Channels that answer by starting a
 * screen are completed by hand, since Robolectric only records the intents.
 */
package com.norlavex.socialization.performance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.norlavex.socialization.components.AGSManager;
import com.norlavex.socialization.wechat.WeChatEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AGSShareActivityTest {

    /**
     * Each share answer is kept as "requestCode|resultCode", in the order the answers arrive.
     */
    private final List<String> results = new ArrayList<String>();
    private Application app;
    private Activity game;
    private String image;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The packages are registered with the package manager so the picker finds them installed;
        // the missing-app test removes one of them again.
        for (String pkg : new String[] {"com.facebook.katana", "jp.naver.line.android", "com.tencent.mm", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        File file = new File(app.getCacheDir(), "share.png");
        FileOutputStream out = new FileOutputStream(file);
        // An 8 by 8 PNG that decodes as a picture, written to the cache directory; its path is
        // what openShare receives.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        image = file.getAbsolutePath();
        AGSManager.setOnAGSShareCallback((requestCode, resultCode, msg) -> results.add(requestCode + "|" + resultCode));
        game = Robolectric.setupActivity(Activity.class);
    }

    /** Opens the picker as the game does and taps one channel. */
    private ActivityController<AGSShareActivity> share(String channel) {
        AGSManager.openShare(game, "Title", "Text", image, "https://example.com/page");
        ActivityController<AGSShareActivity> picker = Robolectric.buildActivity(AGSShareActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        picker.get().findViewById(id("egls_ags_share_" + channel)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private int id(String name) {
        // getIdentifier returns 0 for a name with no id, and then findViewById returns null.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** What MainActivity shows: Facebook and LINE only, each answering through onShare. */
    @Test
    public void facebookAndLineAreShownAndShare() {
        AGSManager.setVisibleShareChannel(false, false, false, true, true, false, false);
        AGSShareActivity picker = share("facebook").get();
        assertEquals(View.GONE, picker.findViewById(id("egls_ags_share_wechat")).getVisibility());
        share("line");
        // The facebook channel reports request code 3 and line reports 4, both with result code 0.
        assertEquals("[3|0, 4|0]", results.toString());
    }

    /** The other channels, made visible through setVisibleShareChannel. */
    @Test
    public void otherChannelsShare() {
        AGSManager.setVisibleShareChannel(true, true, true, false, false, true, true);
        for (String channel : new String[] {"wechat", "moments"}) {
            share(channel);
            // WeChat answers by opening the game's wxapi entry screen.
            Intent answer = shadowOf(app).getNextStartedActivity();
            Robolectric.buildActivity(WeChatEntryActivity.class, answer).setup();
        }
        share("qq");
        // Weibo answers by bringing the picker back with a new intent.
        ActivityController<AGSShareActivity> picker = share("weibo");
        // The intent the picker started is the one passed back, so the answer reaches the picker
        // instance that asked.
        picker.newIntent(shadowOf(picker.get()).getNextStartedActivity());
        share("twitter");
        share("naver");
        // Answers arrive in call order: wechat and moments both 1, qq 7, weibo 2, twitter 5 and
        // naver 6, each with result code 0.
        assertEquals("[1|0, 1|0, 7|0, 2|0, 5|0, 6|0]", results.toString());
    }

    /** A picture that can't be read is left out of the Weibo share, and the text is still shared. */
    @Test
    public void weiboSharesTheTextWhenThePictureCannotBeRead() throws Exception {
        // Robolectric decodes any bytes by default. Turning that off makes the text file fail to
        // decode as a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File file = new File(app.getCacheDir(), "broken.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not a picture".getBytes());
        out.close();
        image = file.getAbsolutePath();
        AGSManager.setVisibleShareChannel(false, false, true, false, false, false, false);
        ActivityController<AGSShareActivity> picker = share("weibo");
        picker.newIntent(shadowOf(picker.get()).getNextStartedActivity());
        // weibo still reports request code 2 with result code 0 after the picture is dropped.
        assertEquals("[2|0]", results.toString());
    }

    /** A channel whose app is missing, and one whose id is missing, show their toast. */
    @Test
    public void missingAppOrIdShowsToast() {
        AGSManager.setVisibleShareChannel(false, false, false, false, true, false, true);
        // Removing the package leaves the line channel without its app. The naver channel later
        // loses its naver_cafe_id meta-data from the test application's own package info.
        shadowOf(app.getPackageManager()).removePackage("jp.naver.line.android");
        share("line");
        assertEquals("LINE is not installed.", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("naver_cafe_id");
        share("naver");
        assertEquals("Naver Cafe is not set up.", ShadowToast.getTextOfLatestToast());
        // Neither failure reaches the share callback.
        assertEquals(0, results.size());
    }
}
