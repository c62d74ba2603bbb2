/*
 * Reports a quality switch: the final quality, or an error code and message.
 */
package com.telvarix.kezhan.AliPlayer.listener;

/**
 * 切换清晰度的回调
 */
public interface OnChangeQualityListener {
    void onChangeQualitySuccess(String finalQuality);

    void onChangeQualityFail(int code, String msg);
}
