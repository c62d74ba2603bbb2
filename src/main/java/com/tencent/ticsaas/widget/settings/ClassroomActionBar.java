/*
 * Top bar of the classroom screen: it shows a downloaded logo, the class timer, network quality,
 * class info and the user's nickname, and offers settings, start/end class for teachers and
 * hand-up for everyone else. The state it reads lives in ClassroomManager's config (teacher flag,
 * class-on flag, user id). updateActionButtons uses that state to choose the visible action button
 * and runs again after a class starts, after a class ends, and on every member change. Member
 * changes arrive from MemberInfoChangedObservable, which this view joins on attach and leaves on
 * detach, and each refresh is posted to the UI thread. The logo download starts on a worker
 * thread, and the decoded bitmap is posted back to the view.
 */
package com.tencent.ticsaas.widget.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.http.DownloadManager2;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.observer.MemberInfoChangedListener;
import com.tencent.ticsaas.observer.MemberInfoChangedObservable;
import com.tencent.ticsaas.util.BitmapUtils;
import com.tencent.ticsaas.widget.BaseMenuDialog;
import com.tencent.ticsaas.widget.ConfirmDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClassroomActionBar extends RelativeLayout implements MemberInfoChangedListener {

    private static final String TAG = "ClassroomActionBar";

    /**
     * Created on the first end-class request and reused after that.
     */
    private ConfirmDialog confirmDialog;

    protected int logoWidth, logoHeight;

    private ImageView logoView;
    private Context context;
    private Chronometer classChronometer;
    private TextView networkQualityView;
    private TextView classInfoView;
    private TextView beginClassView, handUpView;
    private BaseMenuDialog settingsDialog;
    private TextView nicknameView;

    private ClassActionListener actionListener;
    /**
     * Flipped by hand-up clicks and overwritten by setHandUpState, which reports nothing.
     */
    private AtomicBoolean handUpState = new AtomicBoolean(false);

    public ClassroomActionBar(Context context) {
        this(context, null);
    }

    public ClassroomActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.classroom_action_bar_layout, this);

        logoView = findViewById(R.id.company_logo);

        classChronometer = findViewById(R.id.class_chronometer);
        // Chronometer replaces the first %s in this format string with the elapsed time.
        classChronometer.setFormat(getResources().getString(R.string.class_status));

        networkQualityView = findViewById(R.id.tv_network_quality);

        classInfoView = findViewById(R.id.tv_class_info);

        findViewById(R.id.iv_record).setOnClickListener(this::onRecordClicked);

        findViewById(R.id.iv_setting).setOnClickListener(this::onSettingsClicked);

        beginClassView = findViewById(R.id.tv_begin_class);
        beginClassView.setOnClickListener(this::onBeginClassClicked);

        handUpView = findViewById(R.id.tv_hand_up);
        handUpView.setOnClickListener(this::onHandUpClicked);

        // Needs both beginClassView and handUpView, so it has to follow both lookups.
        updateActionButtons();

        nicknameView = findViewById(R.id.tv_user_nickname);
        getNickName();

        // A settings panel separate from the toolbar's, anchored top-right; it has no SettingView
        // until setSettingView is called.
        settingsDialog = new ToolSettingsPanel(context);
        ((ToolSettingsPanel) settingsDialog).setGravity(Gravity.RIGHT | Gravity.TOP);

        loadLogo();
    }

    private void loadLogo() {
        // Sizes are converted from dp on the calling thread before the worker task starts. When
        // the config has no icon URL, the logo view is left as inflated.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        String logoUrl = ClassroomManager.getInstance().getConfig().getIconUrl();
        if (TextUtils.isEmpty(logoUrl)) {
            return;
        }
        ClassroomManager.getInstance().runOnWorkerThread(() -> downloadLogo(logoUrl, width, height));
    }

    private void downloadLogo(String logoUrl, int width, int height) {
        DownloadManager2.getInstance().downloadFile(logoUrl, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.i(TAG, "downloadFile##onSuccess: " + obj);
                // obj is cast to the local file path and decoded against the target size computed
                // in loadLogo.
                onLogoDownloaded(BitmapUtils.decodeSampleBitmapFromFilePath(width, height, (String) obj));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    private void onLogoDownloaded(Bitmap bitmap) {
        // Rejects missing, recycled or zero-sized bitmaps. post makes setImageBitmap run on the
        // view's UI thread, whichever thread delivered the callback.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            Logger.e(TAG, "onLogoDownload: invalid logo");
            return;
        }
        logoView.post(() -> setLogoBitmap(bitmap));
    }

    private void setLogoBitmap(Bitmap bitmap) {
        logoView.setImageBitmap(bitmap);
    }

    /**
     * The cast is needed because the field is typed as BaseMenuDialog. Until this is called, the
     * panel's switches have no SettingView to reach.
     */
    public void setSettingView(SettingView settingView) {
        ((ToolSettingsPanel) settingsDialog).setSettingView(settingView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with deleteObserver in onDetachedFromWindow, so updates arrive only while the bar
        // is in a window.
        MemberInfoChangedObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MemberInfoChangedObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onMemberInfoChanged(List<MemberInfo> members) {
        beginClassView.post(this::refreshUserInfo);
    }

    private void refreshUserInfo() {
        updateActionButtons();
        getNickName();
    }

    public void setLogoSize(int width, int height) {
        this.logoWidth = width;
        this.logoHeight = height;
    }

    public interface ClassActionListener {
        void onClassOver();
    }

    public void setClassActionListener(ClassActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Asks ClassroomManager for the configured user's nickname and writes the reply into
     * nicknameView; on error the previous text stays.
     */
    private void getNickName() {
        String userId = ClassroomManager.getInstance().getConfig().getUserId();
        ClassroomManager.getInstance().getUserNickname(userId, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                setNickname((String) obj);
            }

            public void setNickname(String nickname) {
                nicknameView.setText(nickname);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    private void onSettingsClicked(View view) {
        if (settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        } else {
            settingsDialog.show();
        }
        // The icon's selected state follows whether the dialog is showing after the toggle.
        view.setSelected(settingsDialog.isShowing());
    }

    private void onBeginClassClicked(View view) {
        // The config's class-on flag decides: when the class is on, ending it needs confirmation;
        // when it is off, the class starts at once.
        if (ClassroomManager.getInstance().getConfig().isClassOn()) {
            showEndClassConfirm();
        } else {
            startClass(System.currentTimeMillis() / 1000);
        }
    }

    private void startClass(long startClassTimeSecond) {
        // On success the class-on flag is set before updateActionButtons so the button switches to
        // end-class, then the web container and the control channel are told. On error nothing
        // changes and the failure is only logged.
        ClassroomManager.getInstance().getClassManager().startClass(new Callback() {
            @Override
            public void onSuccess(Object obj) {
                ClassroomManager.getInstance().getConfig().setClassOn(true);
                ClassroomManager.getInstance().getContainerManager().evaluateJs("window.app.start()");
                updateActionButtons();
                ClassroomManager.getInstance().sendCtrlAction("class_begin");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(TAG, "startClass onError: errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }

    private void onHandUpClicked(View view) {
        // Flips the state, updates the background and label, reports hand_up or hand_down, and
        // only then stores the new state.
        boolean state = !handUpState.get();
        handUpView.setBackground(ContextCompat.getDrawable(getContext(), state ?
                R.drawable.action_bar_class_begin_high_light_background :
                R.drawable.action_bar_class_begin_background));
        handUpView.setText(state ? getResources().getString(R.string.cancel_hand_up) : getResources().getString(R.string.hand_up));
        reportHandUp(state);
        handUpState.set(state);
    }

    /**
     * Same visuals as a click, but no event is reported, so a state pushed in from outside isn't
     * sent back out.
     */
    public void setHandUpState(boolean state) {
        handUpView.setBackground(ContextCompat.getDrawable(getContext(), state ?
                R.drawable.action_bar_class_begin_high_light_background :
                R.drawable.action_bar_class_begin_background));
        handUpView.setText(state ? getResources().getString(R.string.cancel_hand_up) : getResources().getString(R.string.hand_up));
        handUpState.set(state);
    }

    private void reportHandUp(boolean state) {
        reportEventAction(state ? "hand_up" : "hand_down");
    }

    private void reportEventAction(String action) {
        // Empty actions are dropped before reaching ClassroomManager.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        ClassroomManager.getInstance().reportEvent(action);
    }

    private void stopClass() {
        // stopClass is passed no callback, so the listener hears about the class ending right away
        // instead of after a result. This method does not touch the config's class-on flag.
        ClassroomManager.getInstance().getClassManager().stopClass(null);
        if (actionListener != null) {
            actionListener.onClassOver();
        }
    }

    /**
     * 设置课堂信息文本
     */
    public void setClassInfo(String classInfo) {
        classInfoView.setText(classInfo);
    }

    public void setNetworkQuality(int delay) {
        String neteorkQuality;
        Drawable drawable;
        // Delay bands: 20 or less is great, 21 to 49 is good, 50 or more is bad. Example: a delay
        // of 35 shows the good text and icon; a negative delay falls into great.
        if (delay <= 20) {
            neteorkQuality = context.getString(R.string.quality_great);
            drawable = ContextCompat.getDrawable(context, R.mipmap.network_quality_excellent);
        } else if (delay < 50) {
            neteorkQuality = context.getString(R.string.quality_good);
            drawable = ContextCompat.getDrawable(context, R.mipmap.network_quality_good);
        } else {
            neteorkQuality = context.getString(R.string.quality_bad);
            drawable = ContextCompat.getDrawable(context, R.mipmap.network_quality_bad);
        }

        networkQualityView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        networkQualityView.setText(neteorkQuality);
    }

    private void showEndClassConfirm() {
        // The dialog and its listener are built once, so the title is read from ClassroomManager
        // only at first creation.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.setTexts(ClassroomManager.getInstance().getHintDialogTitle(),
                    getContext().getString(R.string.confirm_dialog_end_class_message),
                    getContext().getString(R.string.ok),
                    getContext().getString(R.string.cancel));
            confirmDialog.setOptionListener(new ConfirmDialog.OnOptionListener() {
                @Override
                public void onConfirmClick() {
                    // Ends the class, refreshes the buttons from the config, then closes the
                    // dialog.
                    stopClass();
                    updateActionButtons();
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    Logger.i(TAG, "onCancelClick: ");
                    confirmDialog.dismiss();
                }
            });
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Teachers see only the start/end button, whose label and highlight follow the class-on flag;
     * everyone else sees only hand-up. Example: a teacher with the class on sees class_end on the
     * highlighted background.
     */
    private void updateActionButtons() {
        boolean isTeacher = ClassroomManager.getInstance().getConfig().isTeacher();
        if (isTeacher) {
            boolean isClassOn = ClassroomManager.getInstance().getConfig().isClassOn();
            handUpView.setVisibility(GONE);
            beginClassView.setVisibility(VISIBLE);
            beginClassView.setText(isClassOn ? R.string.class_end : R.string.class_begin);
            beginClassView.setBackground(ContextCompat.getDrawable(context, isClassOn ? R.drawable.action_bar_class_begin_high_light_background : R.drawable.action_bar_class_begin_background));
        } else {
            beginClassView.setVisibility(GONE);
            handUpView.setVisibility(VISIBLE);
        }
    }

    /**
     * 启动计时器
     *
     * @param base             计时起始时间
     * @param currentTimeMillis 当前系统时间
     */
    public void startTimer(long base, long currentTimeMillis) {
        // base and currentTimeMillis must use the same millisecond clock. Their difference is how
        // long the class has run, and it is subtracted from elapsedRealtime so the timer opens
        // already showing that span. Example: a gap of 300000 ms opens the timer at 05:00. A base
        // of 0 does nothing.
        if (base != 0) {
            classChronometer.setVisibility(VISIBLE);
            classChronometer.setBase(SystemClock.elapsedRealtime() - (currentTimeMillis - base));
            classChronometer.start();
        }
    }

    /**
     * 启动计时器
     */
    public void startChronometer() {
        // Resumes counting from the existing base without changing visibility.
        classChronometer.start();
    }

    /**
     * 停止计数器
     */
    public void stopChronometer() {
        classChronometer.stop();
    }

    public long getBase() {
        // The base is on the elapsedRealtime clock, not wall-clock time.
        return classChronometer.getBase();
    }

    private void onRecordClicked(View view) {
        // 录制按钮点击暂无操作
    }

}
