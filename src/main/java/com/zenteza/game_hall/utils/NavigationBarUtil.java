/*
 * Works out the navigation bar's height in pixels and the screen height including it. The check
 * for whether a bar exists is computed once and cached in preferences.
 */
package com.zenteza.game_hall.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zenteza.game_hall.MainApplication;

import java.lang.reflect.Method;

public class NavigationBarUtil {

    /**
     * 获取屏幕高度（包括底部虚拟导航栏）
     */
    public static int getScreenHeightWithNavBar() {
        return MainApplication.screenHeight + getNavigationBarHeight();
    }

    /**
     * 底部虚拟导航栏的高度
     */
    public static int getNavigationBarHeight() {

        Context context = MainApplication.getInstance();
        boolean hasNavigationBar = hasNavigationBar(context);
        if (!hasNavigationBar) {
            return 0;
        }
        int result = 0;
        // Only checks that the framework resource exists, not its value, before reading
        // navigation_bar_height.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 底部虚拟导航栏是否存在
     */
    public static boolean hasNavigationBar(Context context) {
        // The first result is cached permanently under this key, so later calls skip the
        // measurement.
        if (SpUtils.contains("key_has_navigation_bar")) {
            return SpUtils.getBoolean("key_has_navigation_bar");
        }
        // The device has a navigation bar
        boolean hasNavigationBar = true;
        // 获取去掉虚拟导航栏的屏幕高度
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // This height excludes system decorations while the real height below includes them, so a
        // larger real height means a bar is present.
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int realHeight;

        // 获取全屏的屏幕高度
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            // If reflection fails, realHeight is set to 0, the comparison gives false, and that
            // false is cached.
            method.invoke(display, metrics);
            realHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            realHeight = 0;
        }

        // For example, a real height of 1920 against 1794 gives true.
        hasNavigationBar = realHeight > screenHeight;
        SpUtils.putBoolean("key_has_navigation_bar", hasNavigationBar);
        return hasNavigationBar;
    }
}
