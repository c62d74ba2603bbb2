/*
 * Generic single-method callback that hands one value of type T back.
 */
package com.telvarix.kezhan.common;

public interface OnBackListener<T> {
    void onCallBack(T t);
}
