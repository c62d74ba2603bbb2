/*
 * Carries the speed and volume a more panel starts from; the speed defaults to One, and only the
 * speed has a getter.
 */
package com.telvarix.kezhan.AliPlayer.view.more;

/**
 * “更多”面板打开时的初始值
 */
public class AliyunShowMoreValue {
    private SpeedValue mSpeed = SpeedValue.One;
    private int mVolume;

    public SpeedValue getSpeed() {
        return mSpeed;
    }

    public void setSpeed(SpeedValue speed) {
        mSpeed = speed;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }
}
