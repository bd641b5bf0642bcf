package com.alrolio.reactnativeuilib.keyboardinput.h;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.facebook.react.ReactRootView;

public class c_2 {
    /**
     * Matches only views that are shown and are a ReactRootView or a subclass of it.
     */
    private static final b_2 a_4 = new b_2(ReactRootView.class);

    private static class b_2 implements a<View> {
        private final Class a;

        @Override
        public boolean a(View item) {
            return this.a.isAssignableFrom(item.getClass()) && item.isShown();
        }

        private b_2(Class type) {
            this.a = type;
        }
    }

    @Nullable
    public static <T> T a(ViewGroup root, a<View> pred) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (pred.a(view)) {
                return (T) view;
            }
            if (view instanceof ViewGroup) {
                View rView = (View) a((ViewGroup) view, pred);
                if (rView != null) {
                    return (T) rView;
                }
            }
        }
        return null;
    }

    /**
     * Null when there is no current activity, or when no shown ReactRootView is in its window.
     */
    public static ReactRootView b() {
        Window wnd = c();
        if (wnd == null) {
            return null;
        }
        return (ReactRootView) a((ViewGroup) wnd.getDecorView(), a_4);
    }

    public static Window c() {
        Activity curAct = com.alrolio.reactnativeuilib.keyboardinput.a.c();
        if (curAct == null) {
            return null;
        }
        return curAct.getWindow();
    }
}
