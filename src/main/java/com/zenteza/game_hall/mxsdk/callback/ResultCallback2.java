package com.zenteza.game_hall.mxsdk.callback;

/**
 * A callback with one result and no error path.
 */
public interface ResultCallback2<T> {
    void onResult(T result);
}
