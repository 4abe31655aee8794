package com.norlavex.socialization.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.URLUtil;

import com.norlavex.socialization.components.AGSGlobal;
import com.norlavex.socialization.components.AGSHelper;
import com.norlavex.socialization.interfaces.OnAGSResponseCallback;
import com.norlavex.manager.utils.AGMDebugUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The helper. fb login,get fb user friends,share to fb
 *
 */
public class FacebookHelper {

    private CallbackManager shareCallbackManager;
    private ShareDialog shareDialog;
    private AccessToken mAccessToken = null;
    public static final int LOGIN_MODE_NORMAL = 0;
    public static final int LOGIN_MODE_IMMEDIATENESS = 1;
    private List<FacebookUserFriend> fbUFList = null;

    public static FacebookSignInCallback facebookSignInCallback = null;

    public interface FacebookSignInCallback {
        /**
         * @param accessToken
         * @param userId
         * @param name the nick name of the one
         */
        void onSuccess(String accessToken, String userId, String name);

        void onCancel();

        void onError(FacebookException exception);
    }

    private static FacebookHelper instance = null;

    private FacebookHelper() {
    }

    public static synchronized FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    /**
     * Request login.
     *
     * @param act the act
     * @param loginMode the login mode
     * @param isNeedLogout the is need logout
     * @param signInCallback the sign in callback
     */
    public void requestLogin(Activity act, int loginMode, boolean isNeedLogout, FacebookSignInCallback signInCallback) {
        // The callback is kept in a static field so FacebookSignInActivity can reach it; each call
        // replaces the one before, so only the latest caller is told the result.
        FacebookHelper.facebookSignInCallback = signInCallback;

        // With a null activity the callback is still stored but no sign-in screen starts, so it
        // never fires for this call.
        if (act != null) {
            Intent intent = new Intent(act, FacebookSignInActivity.class);
            intent.putExtra("loginMode", loginMode);
            intent.putExtra("isNeedLogout", isNeedLogout);
            act.startActivity(intent);
        }
    }

    /**
     * Inits the share.
     *
     * @param act the act
     */
    public void initShare(Activity act) {
        // Runs the SDK setup and creates the share callback manager once; later calls do nothing,
        // so the first activity's application context is the one used.
        if (shareCallbackManager == null) {
            FacebookSdk.sdkInitialize(act.getApplicationContext());
            shareCallbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * Check if facebook app installed.
     *
     * @param act the act
     * @return true, if successful
     */
    public boolean isInstalled(Activity act) {
        PackageManager pm = act.getPackageManager();
        boolean installed = false;
        try {
            // A package that is not installed throws NameNotFoundException, which leaves installed
            // false.
            PackageInfo pinfo = pm.getPackageInfo("com.facebook.katana", 0);
            if (pinfo != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode the result code
     * @param data the data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results reach onShareCallback only if the host activity forwards its results here
        // and initShare has run; before that this is a no-op.
        if (shareCallbackManager != null) {
            shareCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Request permission
     *
     * @param act the act
     * @param permission the permission
     */
    public void requestPermission(Activity act, String permission) {
        LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList(permission));
    }

    /**
     * Use it in the login callback (onSuccess())
     * is denied permission or not
     *
     * @param act the act
     * @param loginResult the login result
     * @param permission the permission
     * @return true, if is denied permission
     */
    public boolean isDeniedPermission(Activity act, LoginResult loginResult, String permission) {
        // Only permissions denied in this login round are checked; a permission denied in an
        // earlier round is not reported.
        Set<String> deniedPermission = loginResult.getRecentlyDeniedPermissions();

        if (deniedPermission.contains(permission)) {
            return true;
        }
        return false;
    }

    /**
     * Request user picture, uid is fbuid.
     *
     * @param uid the uid
     * @return the http://graph.facebook.com/<uid>/picture?type=large
     */
    public String requestUserPicture(String uid) {
        // The uid is put into the path as given, so a null uid yields the literal text "null" in
        // the address.
        return "http://graph.facebook.com/" + uid + "/picture?type=large";
    }

    /**
     * Get facebook user's friends
     *
     * @param act the act
     * @param responseCallback the response callback
     */
    public void getUserFriends(final Activity act, final OnAGSResponseCallback responseCallback) {
        // Any exception thrown before the request is sent, such as no access token yet, is
        // reported to the callback as an error (code 2) with no list.
        try {
            requestUserFriends(act, responseCallback);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onResponse(2, null);
            }
        }
    }

    /**
     * Request user friends.
     *
     * @param act the act
     * @param responseCallback the response callback
     */
    private void requestUserFriends(Activity act, final OnAGSResponseCallback responseCallback) {
        // Needs setAccessToken to have run first; with a null token this throws and getUserFriends
        // catches it.
        String graphPath = "/" + mAccessToken.getUserId() + "/friends";
        AGMDebugUtil.logPrint("requestUserFriends():mAccessToken.getUserId() = " + mAccessToken.getUserId());
        GraphRequest graphRequest = new GraphRequest(mAccessToken, graphPath, null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // A reply without a JSON body is an error (code 2); no earlier list is kept.
                int code = 2;
                fbUFList = null;
                try {
                    JSONObject jObj = response.getJSONObject();
                    if (jObj != null) {
                        JSONArray jArr = jObj.getJSONArray("data");
                        if (jArr != null && jArr.length() != 0) {
                            // The list is rebuilt on every successful reply, so friends from an
                            // earlier request are dropped.
                            fbUFList = new ArrayList<FacebookUserFriend>();

                            for (int i = 0; i < jArr.length(); i++) {
                                FacebookUserFriend fbuf = new FacebookUserFriend();
                                fbuf.setUid(jArr.getJSONObject(i).optString("id"));
                                fbuf.setNickName(jArr.getJSONObject(i).optString("name"));
                                fbuf.setPicUrl(requestUserPicture(fbuf.getUid()));

                                if (AGMDebugUtil.isDebugLogging) {
                                    AGMDebugUtil.logPrint("uid = " + fbuf.getUid());
                                    AGMDebugUtil.logPrint("nickName = " + fbuf.getNickName());
                                    AGMDebugUtil.logPrint("picUrl = " + fbuf.getPicUrl());
                                }

                                fbUFList.add(fbuf);
                            }
                        } else {
                            // An empty data array clears the list, so the callback gets null
                            // rather than an empty list.
                            fbUFList = null;
                        }
                        code = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on an empty reply with code 0, and on a reply without a
                    // body or a parse failure with code 2.
                    if(responseCallback != null) {
                        responseCallback.onResponse(code, fbUFList);
                    }
                }
            }
        });
        graphRequest.executeAsync();
    }

    /**
     * Fb share text method.
     *
     * @param act the act
     * @param text the text
     */
    public void fbShareText(Activity act, String text) {
    }

    /**
     * Fb share image.
     *
     * @param act the act
     * @param desc the desc
     * @param imgAddress the img address
     */
    public void fbShareImage(Activity act, String desc, String imgAddress) {
        if (desc != null && desc.length() == 0) {
        }

        if (imgAddress != null) {
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(BitmapFactory.decodeFile(imgAddress))
                    .build();

            ArrayList<SharePhoto> sharePhotos = new ArrayList<SharePhoto>();
            sharePhotos.add(sharePhoto);

            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .setPhotos(sharePhotos)
                    .build();

            // A new dialog is made for each share and hooked to the shared callback manager, so
            // initShare has to run first for results to come back.
            shareDialog = new ShareDialog(act);
            shareDialog.registerCallback(shareCallbackManager, onShareCallback);
            // The result is not used; the dialog is shown even if it reports that it cannot show.
            boolean canShowDlg = ShareDialog.canShow(SharePhotoContent.class);
            shareDialog.show(sharePhotoContent);
        }
    }

    /**
     * Fb share web page.
     *
     * @param act the act
     * @param title the title
     * @param desc  the desc
     * @param imgAddress image url; an address that is not a url is ignored
     * @param url the url
     */
    public void fbShareWebPage(Activity act, String title, String desc, String imgAddress, String url) {
        ShareLinkContent shareLinkContent = null;

        if (title == null) {
            title = "";
        }

        if (desc == null) {
            desc = "";
        }

        // An empty address is turned into "" so the isUrl check below sees a string and never a
        // null.
        if (imgAddress == null || imgAddress.length() == 0) {
            imgAddress = "";
        }

        // Nothing is shared and no share callback fires when url is null.
        if (url != null) {

            // An image address that is not a url is dropped, and the link is shared without an
            // image.
            if (URLUtil.isNetworkUrl(imgAddress)) {
                AGMDebugUtil.logPrint("fbShareWebPage():imgAddress is a url string");
            } else {
                imgAddress = "";
                AGMDebugUtil.logErrorPrint("fbShareWebPage():imgAddress is not a url string");
            }

            if (imgAddress != null && imgAddress.length() > 0) {
                shareLinkContent = new ShareLinkContent.Builder()
                        .setContentTitle(title)
                        .setContentDescription(desc)
                        .setImageUrl(Uri.parse(imgAddress))
                        .setContentUrl(Uri.parse(url))
                        .build();
                AGMDebugUtil.logPrint("fbShareWebPage():image url model");
            } else {
                shareLinkContent = new ShareLinkContent.Builder()
                        .setContentTitle(title)
                        .setContentDescription(desc)
                        .setContentUrl(Uri.parse(url))
                        .build();
                AGMDebugUtil.logErrorPrint("fbShareWebPage():no image url model");
            }

            shareDialog = new ShareDialog(act);
            shareDialog.registerCallback(shareCallbackManager, onShareCallback);
            boolean canShowDlg = ShareDialog.canShow(ShareLinkContent.class);
            shareDialog.show(shareLinkContent);
        }
    }

    /**
     * Gets the user entity currently logged on
     *
     * @return the current user, or null if there is no access token
     */
    public FacebookUser getFacebookUser() {
        FacebookUser facebookUser = null;

        // With no token this returns null. The nick name comes from the current profile; while
        // there is none it is left empty.
        if (mAccessToken != null) {
            facebookUser = new FacebookUser();
            facebookUser.setUid(mAccessToken.getUserId());
            facebookUser.setNickName(Profile.getCurrentProfile() == null ? "" : Profile.getCurrentProfile().getName());
            facebookUser.setPicUrl(requestUserPicture(mAccessToken.getUserId()));
        }
        return facebookUser;
    }

    /**
     * get the access token
     *
     * @return mAccessToken access token
     */
    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    /**
     * set the access token
     *
     * @param accessToken the access token
     */
    public void setAccessToken(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * Every report names the Facebook channel; the second argument is ERROR_OK (0) for success,
     * ERROR_CANCEL (1) for cancel and ERROR_EXIST (2) for error.
     */
    private FacebookCallback<Sharer.Result> onShareCallback =
            new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (AGSHelper.onAGSShareCallback != null) {
                        AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_FB, ERROR_OK, result.toString());
                    }
                }

                @Override
                public void onCancel() {
                    if (AGSHelper.onAGSShareCallback != null) {
                        AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_FB, ERROR_CANCEL, "");
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    if (AGSHelper.onAGSShareCallback != null) {
                        AGSHelper.onAGSShareCallback.onShare(AGSGlobal.TYPE_SHARE_FB, ERROR_EXIST, error.getMessage());
                    }
                }
            };

    private static final int ERROR_OK = 0;
    private static final int ERROR_CANCEL = 1;
    private static final int ERROR_EXIST = 2;
}
