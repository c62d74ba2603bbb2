package com.tencent.ticsaas.widget.settings;

/**
 * Receives the choices made in the settings panel.
 */
public interface SettingView {
    /**
     * @param key  "camera", "camera_front", "beauty", "mirror", "mic", "speaker", "mute" or "quit"
     * @param isOn the new state of the switch; always true for "quit"
     */
    void onSettingClick(String key, boolean isOn);
}
