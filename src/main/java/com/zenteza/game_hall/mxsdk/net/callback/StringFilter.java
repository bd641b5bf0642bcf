/*
 * A single-method test that accepts or rejects one item of type T.
 */
package com.zenteza.game_hall.mxsdk.net.callback;

public interface StringFilter<T> {
    boolean accept(T item);
}
