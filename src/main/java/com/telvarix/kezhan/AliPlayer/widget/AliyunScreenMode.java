/*
 * Two screen modes for the player widget: small view or full screen.
 */
package com.telvarix.kezhan.AliPlayer.widget;

public enum AliyunScreenMode {
    Small,
    Full
}
