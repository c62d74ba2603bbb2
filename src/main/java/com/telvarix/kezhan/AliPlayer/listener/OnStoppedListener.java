/*
 * Single callback, onStop, that a caller implements to learn that playback stopped.
 */
package com.telvarix.kezhan.AliPlayer.listener;

/**
 * 播放停止的回调
 */
public interface OnStoppedListener {
    void onStop();
}
