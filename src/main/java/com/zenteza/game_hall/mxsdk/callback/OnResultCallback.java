package com.zenteza.game_hall.mxsdk.callback;

/**
 * A callback with one result and no error path.
 */
public interface OnResultCallback<T> {
    void onResult(T result);
}
