package com.zenteza.game_hall.mxsdk.device;

import android.app.Activity;
import android.content.Intent;

public class ShareUtil {

    /**
     * Opens the system share sheet with the title as subject and the content and url as text.
     */
    public static void share(Activity activity, String chooserTitle, String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
