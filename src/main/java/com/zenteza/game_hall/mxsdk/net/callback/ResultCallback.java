package com.zenteza.game_hall.mxsdk.net.callback;

/**
 * A callback with a result or an error code and message.
 */
public interface ResultCallback<T> {
    void onResult(T result);

    void onError(int code, String msg);
}
