package com.alrolio.reactnativeuilib.keyboardinput.h;

/**
 * Single-method predicate; c_2 uses it to test each view while searching a view tree.
 */
public interface a<T> {
    boolean a(T obj);
}
