/*
 * Shared constants for the socialization layer: manifest meta-data key names, share channel type
 * codes, share mode values and the stages of a submit operation.
 */
package com.norlavex.socialization.components;

public class AGSGlobal
{
    public static final String SDK_PROP_NAME_LOG_PRINT                 = "OpenGodModeForGoodGuy";
    public static final String SDK_PUBLIC_KEY                          = "YOUR_SDK_KEY";

    /**
     * Names of manifest meta-data entries; AGSManager reads the OneStore app id and the Google
     * public key from the application meta-data under these keys.
     */
    public static final String META_CHANNEL_ONESTORE_APP_ID = "CHANNEL_ONESTORE_APP_ID";
    public static final String META_CHANNEL_GOOGLE_PUBLIC_KEY          = "CHANNEL_GOOGLE_PUBLIC_KEY";
    public static final String META_CHANNEL_SERVER_CLIENT_ID = "CHANNEL_SERVER_CLIENT_ID";
    public static final String META_CNANNEL_PERMISSION_USER_FRIEND     = "CNANNEL_PERMISSION_USER_FRIEND";

    /**
     * Share channel codes are distinct ints from 1 to 7, one per channel.
     */
    public static final int    TYPE_SHARE_WX                           = 1;
    public static final int    TYPE_SHARE_WB                           = 2;
    public static final int    TYPE_SHARE_FB                           = 3;
    public static final int    TYPE_SHARE_LN                           = 4;
    public static final int    TYPE_SHARE_TW                           = 5;
    public static final int    TYPE_SHARE_NV                           = 6;
    public static final int    TYPE_SHARE_QQ                           = 7;

    /**
     * Share mode values are distinct from each other but overlap with the channel codes, so a mode
     * and a channel must not be stored in the same field.
     */
    public static final int    MODE_SHARE_SDK                           = 0;
    public static final int    MODE_SHARE_ARMED_WARRIORS_Ⅱ = 1;

    /**
     * Submit operation states, with None declared first, so its ordinal is 0.
     */
    public enum AGSOperationCode
    {
        None, SubmitStart, SubmitAgain, SubmitSuccess, SubmitCancel, SubmitFailed;
    }
}
