/*
 * Inflates the more panel and relays its controls to caller-set listeners: clicks on screen cast
 * and barrage, the checked speed button, and the start, progress and stop events of the brightness
 * and volume bars. Each event is dropped while its listener is null, and listeners are read when
 * the event fires, so setters may run after construction. The constructor preselects the speed
 * passed in moreValue; setBrightness and setVoiceVolume move the bars to current values.
 */
package com.telvarix.kezhan.AliPlayer.view.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.telvarix.kezhan.R;

/**
 * “更多”面板：投屏、弹幕、倍速、亮度和音量。
 */
public class ShowMoreView extends FrameLayout {
    /**
     * Kept as fields because setBrightness and setVoiceVolume move them after construction.
     */
    private SeekBar mSeekLight;
    private SeekBar mSeekVoice;
    private OnScreenCastButtonClickListener mOnScreenCastButtonClickListener;
    private OnBarrageButtonClickListener mOnBarrageButtonClickListener;
    private OnSpeedCheckedChangedListener mOnSpeedCheckedChangedListener;
    private OnLightSeekChangeListener mOnLightSeekChangeListener;
    private OnVoiceSeekChangeListener mOnVoiceSeekChangeListener;

    /**
     * Only the speed of moreValue is read here.
     */
    public ShowMoreView(Context context, AliyunShowMoreValue moreValue) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alivc_dialog_more, this, true);
        mSeekLight = findViewById(R.id.alivc_seek_light);
        mSeekVoice = findViewById(R.id.alivc_seek_voice);

        findViewById(R.id.alivc_screen_cast).setOnClickListener(v -> {
            if (mOnScreenCastButtonClickListener != null) {
                mOnScreenCastButtonClickListener.onScreenCastClick();
            }
        });
        findViewById(R.id.alivc_barrage).setOnClickListener(v -> {
            if (mOnBarrageButtonClickListener != null) {
                mOnBarrageButtonClickListener.onBarrageClick();
            }
        });

        // 先选中当前倍速，再监听，打开面板时不回调
        RadioGroup speedGroup = findViewById(R.id.alivc_rg_speed);
        speedGroup.check(speedButtonId(moreValue.getSpeed()));
        // checkedId is the id of the checked RadioButton, not a SpeedValue; the listener has to
        // map it back, the reverse of speedButtonId.
        speedGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (mOnSpeedCheckedChangedListener != null) {
                mOnSpeedCheckedChangedListener.onSpeedChanged(group, checkedId);
            }
        });

        // fromUser tells a drag apart from setBrightness, which fires onProgressChanged with
        // fromUser false once this listener is set.
        mSeekLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnLightSeekChangeListener != null) {
                    mOnLightSeekChangeListener.onProgress(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnLightSeekChangeListener != null) {
                    mOnLightSeekChangeListener.onStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnLightSeekChangeListener != null) {
                    mOnLightSeekChangeListener.onStop(seekBar);
                }
            }
        });
        // Same relay as the brightness bar, applied to volume.
        mSeekVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnVoiceSeekChangeListener != null) {
                    mOnVoiceSeekChangeListener.onProgress(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnVoiceSeekChangeListener != null) {
                    mOnVoiceSeekChangeListener.onStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mOnVoiceSeekChangeListener != null) {
                    mOnVoiceSeekChangeListener.onStop(seekBar);
                }
            }
        });
    }

    /**
     * Maps a speed to its radio button; One, and any value not listed, falls to the normal button.
     */
    private static int speedButtonId(SpeedValue speed) {
        switch (speed) {
            case OneQuartern:
                return R.id.rb_speed_onequartern;
            case OneHalf:
                return R.id.rb_speed_onehalf;
            case Twice:
                return R.id.rb_speed_twice;
            default:
                return R.id.rb_speed_normal;
        }
    }

    /**
     * 亮度，范围在0～255之间
     */
    public void setBrightness(int brightness) {
        // The bar's maximum comes from the layout, and SeekBar clamps the value into its range.
        mSeekLight.setProgress(brightness);
    }

    /**
     * 音量，范围在0～1之间，进度条为0～100
     */
    public void setVoiceVolume(float volume) {
        // Scales 0 to 1 onto 0 to 100 and truncates: 0.5 gives 50, 0.999 gives 99.
        mSeekVoice.setProgress((int) (volume * 100));
    }

    public void setOnScreenCastButtonClickListener(OnScreenCastButtonClickListener l) {
        mOnScreenCastButtonClickListener = l;
    }

    public void setOnBarrageButtonClickListener(OnBarrageButtonClickListener l) {
        mOnBarrageButtonClickListener = l;
    }

    public void setOnSpeedCheckedChangedListener(OnSpeedCheckedChangedListener l) {
        mOnSpeedCheckedChangedListener = l;
    }

    public void setOnLightSeekChangeListener(OnLightSeekChangeListener l) {
        mOnLightSeekChangeListener = l;
    }

    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener l) {
        mOnVoiceSeekChangeListener = l;
    }

    public interface OnScreenCastButtonClickListener {
        void onScreenCastClick();
    }

    public interface OnBarrageButtonClickListener {
        void onBarrageClick();
    }

    public interface OnSpeedCheckedChangedListener {
        void onSpeedChanged(RadioGroup group, int checkedId);
    }

    /**
     * Start and stop bracket a drag; onProgress also fires for programmatic changes.
     */
    public interface OnLightSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    public interface OnVoiceSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }
}
