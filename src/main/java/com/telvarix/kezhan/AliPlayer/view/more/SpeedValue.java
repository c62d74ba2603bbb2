/*
 * Four playback rates, each carrying the float multiplier the player applies.
 */
package com.telvarix.kezhan.AliPlayer.view.more;

/**
 * 倍速
 */
public enum SpeedValue {
    One(1.0f),
    OneQuartern(1.25f),
    OneHalf(1.5f),
    Twice(2.0f);

    private final float mValue;

    SpeedValue(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
