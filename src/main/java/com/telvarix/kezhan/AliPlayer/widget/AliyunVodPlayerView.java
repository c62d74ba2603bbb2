/*
 * Wraps an Android MediaPlayer: the constructor wires its callbacks to the IPlayer-style listeners
 * and attaches the surface once it is created. setLocalSource resets the player and prepares the
 * URL asynchronously; the prepared callback marks mPrepared and starts playback when autoplay is
 * on. Speed and volume live in fields and are pushed to the player on each start, so they survive
 * a new source. The hosting screen drives onStop, onResume and onDestroy, and onDestroy releases
 * the player for good. Timestamps of each step are gathered for getAllDebugInfo.
 */
package com.telvarix.kezhan.AliPlayer.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.utils.VcPlayerLog;
import com.telvarix.kezhan.AliPlayer.listener.OnChangeQualityListener;
import com.telvarix.kezhan.AliPlayer.view.control.ControlView;
import com.telvarix.kezhan.AliPlayer.view.more.SpeedValue;
import com.telvarix.kezhan.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 点播播放器：用系统的MediaPlayer播放到SurfaceView上，上面盖着控制栏。
 */
public class AliyunVodPlayerView extends RelativeLayout {
    private static final String TAG = "AliyunVodPlayerView";

    private final MediaPlayer mPlayer;
    private final ControlView mControlView;
    /**
     * Maps a step name to elapsedRealtime in ms when that step was reached; a later write of the
     * same key overwrites it.
     */
    private final Map<String, String> mDebugInfo = new HashMap<>();
    private PlayerConfig mPlayerConfig = new PlayerConfig();
    /**
     * Compared before and after a configuration change to decide whether to notify the orientation
     * listener.
     */
    private AliyunScreenMode mScreenMode = AliyunScreenMode.Small;
    /**
     * Kept even while idle so start() can apply it; the defaults are normal speed and full volume.
     */
    private SpeedValue mCurrentSpeed = SpeedValue.One;
    private float mCurrentVolume = 1.0f;
    private int mScreenBrightness;
    private boolean mAutoPlay;
    /**
     * True from the prepared callback until the next setLocalSource; onResume checks it so it
     * never starts an unprepared player.
     */
    private boolean mPrepared;
    /**
     * Set when playback finishes; start() clears it, so onResume does not replay a finished video.
     */
    private boolean mCompleted;
    /** onStop时正在播放，onResume时接着播 */
    private boolean mPausedOnStop;
    /**
     * Set by onDestroy so the surface callback does not touch the released player.
     */
    private boolean mReleased;

    private IPlayer.OnPreparedListener mOnPreparedListener;
    private IPlayer.OnCompletionListener mOnCompletionListener;
    private IPlayer.OnRenderingStartListener mOnFirstFrameStartListener;
    private NetConnectedListener mNetConnectedListener;
    private OnOrientationChangeListener mOrientationChangeListener;
    private OnScreenBrightnessListener mOnScreenBrightnessListener;

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.alivc_view_player, this, true);
        mControlView = findViewById(R.id.alivc_control_view);

        mPlayer = new MediaPlayer();
        putDebugTime("create_player");
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            putDebugTime("find-stream");
            VcPlayerLog.d(TAG, "prepared");
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
            // Autoplay starts right after the listener runs, so the listener sees a prepared
            // player that is not yet playing.
            if (mAutoPlay) {
                start();
            }
        });
        mPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                putDebugTime("open-stream");
                if (mOnFirstFrameStartListener != null) {
                    mOnFirstFrameStartListener.onRenderingStart();
                }
            }
            return false;
        });
        mPlayer.setOnCompletionListener(mp -> {
            mCompleted = true;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        });
        // Returning false makes MediaPlayer call the completion listener next, so an error also
        // sets mCompleted.
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            VcPlayerLog.e(TAG, "error " + what + ", " + extra);
            return false;
        });

        SurfaceView surfaceView = findViewById(R.id.alivc_surface);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Video shows only once the surface exists; a surface created after prepare still
                // attaches here.
                mPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // A released MediaPlayer throws on setDisplay, so the detach is skipped after
                // onDestroy.
                if (!mReleased) {
                    mPlayer.setDisplay(null);
                }
            }
        });
    }

    private void putDebugTime(String key) {
        mDebugInfo.put(key, String.valueOf(SystemClock.elapsedRealtime()));
    }

    private void start() {
        mCompleted = false;
        // Volume set while idle is stored in the field and pushed to the player here.
        mPlayer.setVolume(mCurrentVolume, mCurrentVolume);
        mPlayer.start();
        // Speed is applied after start(); changeSpeed only pushes it while playing and otherwise
        // relies on this call.
        applySpeed();
    }

    private void applySpeed() {
        mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mCurrentSpeed.getValue()));
    }

    /**
     * 按地址播放：准备好后回调，设了自动播放就开始播。
     */
    public void setLocalSource(UrlSource source) {
        // Clears per-source state so onResume and the prepared flag refer to the new source;
        // reset() returns the player to idle, which setDataSource requires.
        mPrepared = false;
        mPausedOnStop = false;
        mPlayer.reset();
        try {
            mPlayer.setDataSource(source.getUri());
        } catch (IOException e) {
            VcPlayerLog.e(TAG, "setDataSource " + source.getUri() + ": " + e);
            // On a bad URI the player stays reset and unprepared, and no callback fires.
            return;
        }
        putDebugTime("open-url");
        // Returns at once; the prepared listener set in the constructor continues the flow.
        mPlayer.prepareAsync();
    }

    /**
     * 边下边播缓存。系统播放器没有这项，调用方也不开启。
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        // Only an attempt to enable is logged; the other arguments are ignored.
        if (enable) {
            VcPlayerLog.e(TAG, "playing cache is not supported");
        }
    }

    public void setTheme(Theme theme) {
        mControlView.setThemeColor(getResources().getColor(theme.mColorRes));
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public PlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    public void setPlayerConfig(PlayerConfig config) {
        mPlayerConfig = config;
    }

    public void enableNativeLog() {
        VcPlayerLog.enableLog();
    }

    /**
     * 各步骤的时刻（ms）：create_player、open-url、find-stream、open-stream
     */
    public Map<String, String> getAllDebugInfo() {
        // Returns a copy so callers cannot change the recorded times.
        return new HashMap<>(mDebugInfo);
    }

    public void changeSpeed(SpeedValue speed) {
        mCurrentSpeed = speed;
        // While paused or idle the speed is only stored, and start() applies it later.
        if (mPlayer.isPlaying()) {
            applySpeed();
        }
    }

    public SpeedValue getCurrentSpeed() {
        return mCurrentSpeed;
    }

    /**
     * 音量，范围在0～1之间
     */
    public void setCurrentVolume(float volume) {
        mCurrentVolume = volume;
        // Applied at once and also stored, so the next start() reapplies it.
        mPlayer.setVolume(volume, volume);
    }

    public float getCurrentVolume() {
        return mCurrentVolume;
    }

    /**
     * 亮度，范围在0～255之间
     */
    public void setScreenBrightness(int brightness) {
        // Only stored; this view does not change the window brightness itself.
        mScreenBrightness = brightness;
    }

    public int getScreenBrightness() {
        return mScreenBrightness;
    }

    /**
     * 按当前横竖屏刷新显示：横屏全屏，竖屏小屏。
     */
    public void updateScreenShow() {
        int orientation = getResources().getConfiguration().orientation;
        mScreenMode = orientation == Configuration.ORIENTATION_LANDSCAPE ? AliyunScreenMode.Full : AliyunScreenMode.Small;
        requestLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Mode before the change; comparing it with the new mode sends the callback only on a real
        // switch, so portrait to landscape calls orientationChange(true, Full).
        AliyunScreenMode from = mScreenMode;
        updateScreenShow();
        if (from != mScreenMode && mOrientationChangeListener != null) {
            mOrientationChangeListener.orientationChange(from == AliyunScreenMode.Small, mScreenMode);
        }
    }

    public void onResume() {
        // 停止前在播的接着播；在后台准备好、还没自动播放的，回来后开始播
        if (mPausedOnStop || (mAutoPlay && mPrepared && !mCompleted && !mPlayer.isPlaying())) {
            // Cleared so a second onResume without an onStop does not restart playback.
            mPausedOnStop = false;
            start();
        }
    }

    public void onStop() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            // Set only when something was playing, so a paused video stays paused after resuming.
            mPausedOnStop = true;
        }
    }

    /** Frees the player for good; its screen is closing. */
    public void onDestroy() {
        // The flag is set before release so the surface callback never treats a released player as
        // live.
        mReleased = true;
        mPlayer.release();
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener l) {
        mOnFirstFrameStartListener = l;
    }

    /**
     * 按地址播放只有一种清晰度，没有可切换的，不会回调。
     */
    public void setOnChangeQualityListener(OnChangeQualityListener l) {
    }

    public void setNetConnectedListener(NetConnectedListener l) {
        mNetConnectedListener = l;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener l) {
        mOrientationChangeListener = l;
    }

    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener l) {
        mControlView.setOnShowMoreClickListener(l);
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener l) {
        mOnScreenBrightnessListener = l;
    }

    /**
     * 主题：控制栏按钮的颜色
     */
    public enum Theme {
        Blue(R.color.alivc_blue);

        private final int mColorRes;

        Theme(int colorRes) {
            mColorRes = colorRes;
        }
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    public interface OnOrientationChangeListener {
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }
}
