/*
 * Two player error states: normal, and no network connection.
 */
package com.telvarix.kezhan.AliPlayer.view.tipsview;

/**
 * 播放器的错误状态
 */
public enum ErrorInfos {
    Normal,
    UnConnectInternet
}
