// Stand-in for the Facebook SDK's ProfilePictureView: an empty view; no picture is fetched.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProfileId(String profileId) {
    }
}
