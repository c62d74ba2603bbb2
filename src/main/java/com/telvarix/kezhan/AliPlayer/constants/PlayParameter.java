package com.telvarix.kezhan.AliPlayer.constants;

/**
 * 播放参数：选中的课时写入，收到播放许可后读出。
 */
public class PlayParameter {
    /** 播放源类型，"localSource" 表示按地址播放 */
    public static String PLAY_PARAM_TYPE = "";
    /** 播放地址 */
    public static String PLAY_PARAM_URL = "";
}
