/*
 * Builds a menu dialog from a layout and turns each switch toggle, and each press of the quit
 * button, into a key and value passed to the attached SettingView. The constructor pairs every
 * switch id with the key at the same index of the parallel key array and captures that key in the
 * switch's listener. Events that arrive before setSettingView is called, or after it is given
 * null, are dropped.
 */
package com.tencent.ticsaas.widget.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.CompoundButton;

import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.BaseMenuDialog;

/**
 * Settings panel with the device switches and the quit button. Every change goes to the
 * SettingView; nothing happens while none is set.
 */
public class ToolSettingsPanel extends BaseMenuDialog {

    /**
     * Matched by index with SWITCH_KEYS, so a switch added here needs its key at the same
     * position; a shorter key array makes the constructor loop throw.
     */
    private static final int[] SWITCH_IDS = {
            R.id.sw_camera,
            R.id.sw_camera_front,
            R.id.sw_beauty,
            R.id.sw_mirror,
            R.id.sw_mic,
            R.id.sw_speaker,
            R.id.sw_mute,
    };
    private static final String[] SWITCH_KEYS = {
            "camera",
            "camera_front",
            "beauty",
            "mirror",
            "mic",
            "speaker",
            "mute",
    };

    private SettingView settingView;

    public ToolSettingsPanel(@NonNull Context context) {
        this(context, R.style.BaseMenuDialog);
    }

    private ToolSettingsPanel(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Must run before the lookups below, and every id in SWITCH_IDS must exist in this layout,
        // because the listener is set on the found view without a null check.
        inflateContent(R.layout.class_tool_settings_panel_layout);

        for (int i = 0; i < SWITCH_IDS.length; i++) {
            final String key = SWITCH_KEYS[i];
            CompoundButton settingSwitch = findViewById(SWITCH_IDS[i]);
            settingSwitch.setOnCheckedChangeListener((button, isChecked) -> notifySetting(key, isChecked));
        }
        // Quit reports the key "quit" with the value true on every press.
        findViewById(R.id.btn_quit).setOnClickListener(v -> notifySetting("quit", true));
    }

    private void notifySetting(String key, boolean isOn) {
        if (settingView != null) {
            settingView.onSettingClick(key, isOn);
        }
    }

    public void setSettingView(SettingView settingView) {
        this.settingView = settingView;
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }
}
