/*
 * Wraps the Glink SDK so an Activity can check for an installed package, initialise the SDK and
 * open its post-writing screens for text, image and web-page shares. One shared instance comes
 * from getInstance, and initNVAPI must run before any share method because it calls Glink.init and
 * registers the posted-article listener. The share methods and the listener share the isSDKShare
 * flag. Each share method sets the flag just before opening a writer, and the listener clears it
 * after reporting success once. As a result, AGSHelper.onAGSShareCallback fires only for posts
 * started through these methods.
 */
package com.norlavex.socialization.naver;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;
import com.naver.glink.android.sdk.Glink;

import java.io.File;

public class AGSNaverHelper
{
    /** Instance */
    private static AGSNaverHelper instance = null;
        
    /** Open in home */
    public static final int OPEN_FORUM_IN_HOME = 0;
    
    /** Open in notice */
    public static final int OPEN_FORUM_IN_NOTICE = 1;
    
    /** Open in event */
    public static final int OPEN_FORUM_IN_EVENT = 2;
    
    /** Open in menu */
    public static final int OPEN_FORUM_IN_MENU = 3;
    
    /** Open in profile */
    public static final int OPEN_FORUM_IN_PROFILE = 4;
    
    /** Is shared */
    private boolean isSDKShare = false;
    
    /**
     * Initialize
     */
    private AGSNaverHelper() {}
    
    /**
     * Naver helper
     */
    public static synchronized AGSNaverHelper getInstance()
    {
        // The instance is created lazily on the first call, and the method is synchronized so
        // concurrent first calls still get one object.
        if (instance == null)
        {
            instance = new AGSNaverHelper();
        }
            
        return instance;
    }
    
    /**
     * Check is installed
     */
    public boolean isInstalled(Activity activity)
    {
        boolean isInstalled = false;
        
        try 
        {
            // getPackageInfo throws NameNotFoundException when the package is absent, so in that
            // case the catch leaves isInstalled false.
            PackageInfo info = activity.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
            if (info != null) 
            {
                isInstalled = true;
            } 
        }
        catch (PackageManager.NameNotFoundException e)
        {
        	e.printStackTrace();
        }
        
        return isInstalled;
    }
    
    /**
     * Initialize naver sdk
     */
    public void initNVAPI(Activity activity, final String oauthConsumerKey, final String oauthConsumerSecret, int cafeId)
    {
        // 初始化
        Glink.init(activity, oauthConsumerKey, oauthConsumerSecret, cafeId);
        // Re-initialising drops any pending share, so a post finished after this point is not
        // reported unless a share method sets the flag again.
        this.isSDKShare = false;
        
        // Glink calls this listener after an article is posted, with the menu and the image and
        // video counts, none of which are used here.
        Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener() 
        {
            /**
             * Posted article
             */
            public void onPostedArticle(int menuId, int imageCount, int videoCount) 
            {
                if (AGSHelper.onAGSShareCallback != null && isSDKShare)
                {
                    AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_NV, 0, "success");
                    // Clearing the flag means a later post made directly in the SDK screen does
                    // not trigger a second success callback.
                    isSDKShare = false;
                }
            }
        });
    }
       
    /**
     *  Share text
     */
    public void nvShareText(Activity activity, String title, String text)
    {
        // A null or empty text returns without setting the flag or opening the writer.
        if (text == null || text.length() == 0)
        {
            return;
        }
        
        if (title != null && title.length() == 0)
        {
    	}
             
        // The flag is set before startWrite so that the posted-article listener already sees it if
        // the post completes.
        this.isSDKShare = true;
        Glink.startWrite(activity);
    }
    
    /**
     * Share image
     */
    public void nvShareImage(Activity activity, String title, String text, String path)
    {
        if (title != null && title.length() == 0)
        {
        }
        
        if (text != null && text.length() == 0)
        {
        }
        
        if (path == null || path.length() <= 0)
        {
            return;
        }
        
        File file = new File(path);
        // The path must name an existing regular file, so a directory or a missing file returns
        // without opening the writer.
        if (file == null || !file.exists() || !file.isFile())
        {
            return;
        }
        
        this.isSDKShare = true;
        // The file is passed to the SDK as a file URI string built from its path.
        Glink.startImageWrite(activity, Uri.fromFile(file).toString());
    }
    
    /**
     * Share web page
     */
    public void nvShareWebPage(Activity activity, String title, String text, String path, String url)
    {
        if (title != null && title.length() == 0)
        {
        }
        
        if (text != null && text.length() == 0)
        {
        }
        
        // uri stays the empty string unless path names an existing regular file.
        String uri = "";
        if (path != null && path.length() > 0)
        {
            File file = new File(path);
            if (file != null && file.exists() && file.isFile())
            {
                uri = Uri.fromFile(file).toString();
            }
        }
        
        // The url is only checked for presence and is not passed to the SDK.
        if (url == null || url.length() == 0)
        {
            return;
        }
        
        this.isSDKShare = true;
        Glink.startImageWrite(activity, uri);
    }
}
