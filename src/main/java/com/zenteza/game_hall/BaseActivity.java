package com.zenteza.game_hall;

import android.app.Activity;
import android.view.View;

/**
 * Root of the app's screens: keeps the window immersive, with the same flags that
 * ReactPageManager.attachPage sets on a page's root view.
 */
public class BaseActivity extends Activity {

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    protected void initLayout() {
        getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * The system clears the flags when bars are shown again, so they are set once more.
     */
    protected void refresh() {
        initLayout();
    }
}
