// Stand-in for the video player SDK's PlayerConfig: the settings the app reads, edits and writes back.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    /** Longest delay a live stream may fall behind, in ms. */
    public int mMaxDelayTime;
    /** Whether SEI data in the stream is reported. */
    public boolean mEnableSEI;
}
