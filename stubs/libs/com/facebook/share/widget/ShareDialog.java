// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): shows link content by logging
// what it would share, under the tag "ShareDialog".
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", "Share: " + content.getContentTitle() + " | "
                + content.getContentDescription() + " | " + content.getContentUrl());
    }
}
