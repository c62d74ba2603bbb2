/*
 * Vertical strip of whiteboard tool buttons that opens the pen, text, member, chat and settings
 * panels and forwards the choices to the board controller and the live video manager. The buttons
 * sit in a RadioGroup, but a second click on a checked button unchecks it. onToolClicked keeps its
 * own per-id state in checkedStates, and both the group listener and each button's change listener
 * lead into setToolChecked, which turns a button id and a checked flag into a tool type and a
 * panel shown or dismissed. The board controller and video manager are injected by setters after
 * construction: tool picks are logged and ignored until the controller is set, and onSettingClick
 * expects the video manager to be set. The pen and text panels share currentToolType, so reopening
 * the pen panel after text mode puts the board back on the pen.
 */
package com.tencent.ticsaas.widget.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tencent.teduboard.TEduBoardController;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.trtc.LiveVideoManager;
import com.tencent.ticsaas.widget.BaseMenuDialog;
import com.tencent.ticsaas.widget.chat.ChatPanel;
import com.tencent.ticsaas.widget.member.MemberDialog;
import com.tencent.ticsaas.widget.pen.PenPanel;
import com.tencent.ticsaas.widget.text.TextPanel;

public class ClassSettingsToolBar extends ScrollView implements SettingView {

    private static final String TAG = "ClassSettingsToolBar";

    /**
     * Holds every tool button; onToolClicked clears its checked id by hand so a button can be
     * deselected.
     */
    private RadioGroup toolGroup;
    private Context context;
    private LiveVideoManager liveVideoManager;

    private TEduBoardController boardController;

    /**
     * Built once in initPanels and shown or dismissed by setToolChecked; settingsPanel is also
     * closed before the quit listener runs.
     */
    private BaseMenuDialog settingsPanel;
    private BaseMenuDialog chatPanel;
    private BaseMenuDialog memberPanel;
    private BaseMenuDialog penPanel;
    private BaseMenuDialog textPanel;

    /**
     * Used only for the "quit" key in onSettingClick; while it is null, quit does nothing and the
     * settings panel stays open.
     */
    private OnClassQuitListener quitListener;

    // RadioButton 的实现无法取消选中状态，只能用自己的逻辑模拟
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    // 白板工具类型：1 为画笔，11 为文本
    private int currentToolType = 1;

    /**
     * Shorter display side in pixels, set in initPanels and used to scale brush thickness.
     */
    private int minScreenSize;

    public ClassSettingsToolBar(Context context) {
        this(context, null);
    }

    public ClassSettingsToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Layout inflation must come before the findViewById calls. initPanels runs last and casts
        // the context to Activity, so building this view with any other context throws
        // ClassCastException.
        LayoutInflater.from(context).inflate(R.layout.class_setting_tool_bar_layout, this);
        toolGroup = findViewById(R.id.rg_tools_panel);
        toolGroup.setOnCheckedChangeListener(this::onToolChecked);

        initRadioButtons();
        initPanels();
    }

    /**
     * Every id is seeded as false so that the first click on any button takes the check branch of
     * onToolClicked. rb_color is tracked here, but setToolChecked has no branch for it, so
     * checking it changes only the button state.
     */
    private void initRadioButtons() {
        int ids[] = new int[]{
                R.id.rb_select,
                R.id.rb_pen,
                R.id.rb_text,
                R.id.rb_color,
                R.id.rb_member,
                R.id.rb_chat,
                R.id.rb_tool,
                R.id.rb_settings,
        };
        AppCompatRadioButton button;
        for (int id : ids) {
            button = findViewById(id);
            bindButton(button);
            checkedStates.put(id, false);
        }
    }

    private void bindButton(AppCompatRadioButton button) {
        button.setOnCheckedChangeListener(this::onButtonCheckedChanged);
        button.setOnClickListener(this::onToolClicked);
    }

    @Override
    public void onDetachedFromWindow() {
        chatPanel.onInit();
        memberPanel.onInit();
        super.onDetachedFromWindow();
    }

    /**
     * Handles only the checked direction. Unchecking reaches setToolChecked through
     * onButtonCheckedChanged or onToolClicked, and the -1 that clearCheck reports is skipped.
     */
    private void onToolChecked(RadioGroup group, int checkedId) {
        // The group also reports a button that onToolClicked has just unchecked by hand.
        if (checkedId != -1 && ((CompoundButton) group.findViewById(checkedId)).isChecked()) {
            setToolChecked(checkedId, true);
        }
    }

    /**
     * Without a board controller every branch is skipped, panels included. Example: checking
     * rb_chat shows chatPanel unless it is already open, and unchecking rb_chat dismisses it.
     */
    private void setToolChecked(int checkedId, boolean checked) {
        if (boardController == null) {
            Logger.e(TAG, "onCheckedChanged: boardController is null");
            return;
        }
        if (checkedId == R.id.rb_select) {
            // 选择工具
            boardController.setToolType(9);
        } else if (checkedId == R.id.rb_pen) {
            // The panel is toggled before the tool type is set, which is the reverse of the text
            // branch. Closing the panel keeps the drawing tool picked in it.
            togglePanel(penPanel, checked);
            if (checked) {
                boardController.setToolType(1);
            }
        } else if (checkedId == R.id.rb_text) {
            boardController.setToolType(11);
            togglePanel(textPanel, checked);
        } else if (checkedId == R.id.rb_member) {
            togglePanel(memberPanel, checked);
        } else if (checkedId == R.id.rb_chat) {
            togglePanel(chatPanel, checked);
        } else if (checkedId == R.id.rb_tool) {
            if (checked) {
                Toast.makeText(context, "正在开发中，敬请期待", Toast.LENGTH_SHORT).show();
            }
        } else if (checkedId == R.id.rb_settings) {
            togglePanel(settingsPanel, checked);
        }
    }

    /**
     * 监听 RadioButton 的状态变化，同步记录状态到 checkedStates
     */
    public void onButtonCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checked edge already arrives through the group's onToolChecked, so only unchecking
        // is handled here. It fires when the group moves the check to another button, which clears
        // that button's flag and closes its panel.
        if (isChecked) {
            return;
        }
        checkedStates.put(buttonView.getId(), false);
        setToolChecked(buttonView.getId(), false);
    }

    /**
     * 监听 RadioButton 的点击事件，手动控制他们的状态
     */
    private void onToolClicked(View view) {
        int id = view.getId();
        // The saved flag decides, not the button itself. CompoundButton toggles before the click
        // listener runs, so the RadioButton already reads as checked and can't tell a first click
        // from a repeat.
        boolean checked = checkedStates.get(id);

        // 如果上一次已选中，则取消选中状态
        if (checked) {
            checkedStates.put(id, false);
            ((CompoundButton) view).setChecked(false);
            setToolChecked(id, false);
            // Resets the group's checked id so the same button can be checked again on the next
            // click; the resulting -1 is ignored by onToolChecked.
            toolGroup.clearCheck();
        } else {
            // The flag is set before check() so later clicks see the button as selected. The group
            // then unchecks the previously checked button, whose change listener clears its own
            // flag.
            checkedStates.put(id, true);
            toolGroup.check(id);
        }
    }

    public void setOnClassQuitListener(OnClassQuitListener listener) {
        this.quitListener = listener;
    }

    public interface OnClassQuitListener {
        void onClassQuit();
    }

    public void setLiveVideoManager(LiveVideoManager manager) {
        this.liveVideoManager = manager;
    }

    public void setBoardController(TEduBoardController controller) {
        this.boardController = controller;
    }

    private void initPanels() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Example: on a 1920x1080 display minScreenSize becomes 1080.
        minScreenSize = width > height ? height : width;

        settingsPanel = new ToolSettingsPanel(context);
        ((ToolSettingsPanel) settingsPanel).setSettingView(this);

        chatPanel = new ChatPanel(context);
        memberPanel = new MemberDialog(context);

        penPanel = new PenPanel(context);
        ((PenPanel) penPanel).setOnDrawToolSelectListener(new PenPanel.OnDrawToolSelectListener() {
            @Override
            public void onDrawToolTypeSelected(int toolType) {
                if (boardController != null) {
                    boardController.setToolType(toolType);
                    currentToolType = toolType;
                }
            }

            @Override
            public void onBrushThinSelected(int brushThin) {
                if (boardController != null) {
                    Logger.i(TAG, "onBrushThinSelected: " + brushThin);
                    // 按屏幕短边换算画笔粗细
                    brushThin = brushThin * 10000 / minScreenSize;
                    boardController.setBrushThin(brushThin);
                }
            }

            @Override
            public void onBrushColorSelect(int brushColor) {
                if (boardController != null) {
                    TEduBoardController.TEduBoardColor color = new TEduBoardController.TEduBoardColor(brushColor);
                    boardController.setBrushColor(color);
                }
            }
        });
        penPanel.setOnShowListener(this::onPenPanelShown);

        textPanel = new TextPanel(context);
        ((TextPanel) textPanel).setOnTextConfigSelectListener(new TextPanel.OnTextConfigSelectListener() {
            @Override
            public void onTextSizeSelected(int textSize) {
                if (boardController != null) {
                    boardController.setTextSize(textSize);
                }
            }

            @Override
            public void onTextColorSelected(int textColor) {
                if (boardController != null) {
                    TEduBoardController.TEduBoardColor color = new TEduBoardController.TEduBoardColor(textColor);
                    boardController.setTextColor(color);
                }
            }
        });
        textPanel.setOnShowListener(this::onTextPanelShown);
    }

    /**
     * Reverts only from text (11) back to pen (1). currentToolType is left at 11 here and changes
     * again only when a drawing tool is picked in the panel.
     */
    private void onPenPanelShown(DialogInterface dialog) {
        if (currentToolType == 11) {
            boardController.setToolType(1);
        }
    }

    private void onTextPanelShown(DialogInterface dialog) {
        boardController.setToolType(11);
        currentToolType = 11;
    }

    /**
     * An already open panel is not shown a second time, but dismiss is called whether or not the
     * panel is showing.
     */
    private void togglePanel(BaseMenuDialog panel, boolean checked) {
        if (checked) {
            if (panel.isShowing()) {
                return;
            }
            panel.show();
        } else {
            panel.dismiss();
        }
    }

    @Override
    public void onSettingClick(String key, boolean isOn) {
        switch (key) {
            case "camera":
                // 开/关摄像头
                liveVideoManager.enableCamera(isOn);
                break;
            case "camera_front":
                liveVideoManager.switchCamera();
                break;
            case "beauty":
                liveVideoManager.enableBeauty(isOn);
                break;
            case "mirror":
                liveVideoManager.enableMirror(isOn);
                break;
            case "mic":
                liveVideoManager.enableMic(isOn);
                break;
            case "speaker":
                liveVideoManager.enableSpeaker(isOn);
                break;
            case "mute":
                liveVideoManager.setMute(isOn);
                break;
            case "quit":
                // 退出
                if (quitListener != null) {
                    // The settings panel is closed first so it isn't left on screen when the
                    // listener ends the class.
                    settingsPanel.dismiss();
                    quitListener.onClassQuit();
                }
                break;
        }
    }

}
