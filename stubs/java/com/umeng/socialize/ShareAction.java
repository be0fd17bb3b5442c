// Stand-in for Umeng's ShareAction: logs what would be shared and reports success.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Unlike Umeng, which passes the content to the platform's app and reports later, share() here
 * only logs it and calls onResult at once.
 */
public class ShareAction {
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;
    private String mTitle, mText, mTargetUrl;
    private UMImage mMedia;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    public void share() {
        Log.i("UMShare", "share to " + mPlatform + ": title=" + mTitle + ", text=" + mText
                + ", url=" + mTargetUrl + ", " + (mMedia == null ? "no image" : mMedia));
        if (mListener != null) mListener.onResult(mPlatform);
    }
}
