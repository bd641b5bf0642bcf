package com.alrolio.reactnativeuilib.keyboardinput.utils;

/**
 * Single-method predicate; ViewUtils uses it to test each view while searching a view tree.
 */
public interface PredicateFunc<T> {
    boolean invoke(T obj);
}
