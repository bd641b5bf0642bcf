/*
 * Finds the shown React root view in the top activity's window. getReactRootView asks
 * getCurrentWindow for the window, then walks its decor view with findChildByPredicate and the
 * class-and-visibility predicate. Each step gives null when there is no activity or no match.
 */
package com.alrolio.reactnativeuilib.keyboardinput.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.alrolio.reactnativeuilib.keyboardinput.ActivityHolder;
import com.facebook.react.ReactRootView;

public class ViewUtils {
    /**
     * Matches only views that are shown and are a ReactRootView or a subclass of it.
     */
    private static final VisibleViewClassMatchPredicate REACT_ROOT_VIEW_PREDICATE = new VisibleViewClassMatchPredicate(ReactRootView.class);

    private static class VisibleViewClassMatchPredicate implements PredicateFunc<View> {
        private final Class type;

        @Override
        public boolean invoke(View item) {
            return this.type.isAssignableFrom(item.getClass()) && item.isShown();
        }

        private VisibleViewClassMatchPredicate(Class type) {
            this.type = type;
        }
    }

    @Nullable
    public static <T> T findChildByPredicate(ViewGroup root, PredicateFunc<View> predicate) {
        // Pre-order, depth-first: a child is tested before its own subtree, and an earlier
        // sibling's whole subtree before later siblings. For children A (holding B) and C, the
        // order is A, B, C, and the first match wins.
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (predicate.invoke(view)) {
                // Unchecked cast: T is erased, so a wrong T fails with ClassCastException only
                // where the caller assigns the result.
                return (T) view;
            }
            if (view instanceof ViewGroup) {
                View rView = findChildByPredicate((ViewGroup) view, predicate);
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
    public static ReactRootView getReactRootView() {
        Window window = getCurrentWindow();
        if (window == null) {
            return null;
        }
        // The search starts at the decor view, so views outside the content area are searched too.
        return findChildByPredicate((ViewGroup) window.getDecorView(), REACT_ROOT_VIEW_PREDICATE);
    }

    public static Window getCurrentWindow() {
        Activity currentActivity = ActivityHolder.getCurrentActivity();
        if (currentActivity == null) {
            return null;
        }
        return currentActivity.getWindow();
    }
}
