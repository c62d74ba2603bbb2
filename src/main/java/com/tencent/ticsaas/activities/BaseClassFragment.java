/*
 * Runs the shared logic of a live classroom screen on top of the ClassroomManager singleton.
 * onCreate copies the session (class id, user, token, signature, class details) from Config and
 * registers a ContainerManager listener, so the protected initViews, which reads classInfo, must
 * run after it. joinClassroomAsMember joins as a member, onMemberJoined then enters the classroom
 * with video parameters, and that success starts the container whose onInit callback places the
 * courseware view. Container actions are routed by type to handlers that change settings, dialogs,
 * the action bar or the member list, posting UI work through runOnUiThread.
 */
package com.tencent.ticsaas.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassOption;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.classroom.ContainerManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.action.AllMuteAction;
import com.tencent.ticsaas.core.action.Action;
import com.tencent.ticsaas.core.action.CheckInAction;
import com.tencent.ticsaas.core.action.ClassEventAction;
import com.tencent.ticsaas.core.action.MediaAction;
import com.tencent.ticsaas.core.action.MemberAction;
import com.tencent.ticsaas.core.action.MemberPermissionAction;
import com.tencent.ticsaas.core.action.QuestionAction;
import com.tencent.ticsaas.core.settings.ClassSettingsManager;
import com.tencent.ticsaas.core.classroom.ClassDetailInfo;
import com.tencent.ticsaas.core.member.protocol.JoinResponse;
import com.tencent.ticsaas.core.question.protocol.CheckInInfoResponse;
import com.tencent.ticsaas.core.question.protocol.QuestionInfoResponse;
import com.tencent.ticsaas.core.trtc.LiveVideoEventListener;
import com.tencent.ticsaas.core.trtc.LiveVideoManager;
import com.tencent.ticsaas.core.trtc.LivingVideoView;
import com.tencent.ticsaas.core.trtc.VideoParam;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.widget.AnswerOption;
import com.tencent.ticsaas.widget.AnswerSheet;
import com.tencent.ticsaas.widget.BaseMenuDialog;
import com.tencent.ticsaas.widget.ConfirmDialog;
import com.tencent.ticsaas.widget.DraggableFloatingActionButton;
import com.tencent.ticsaas.widget.InformDialog;
import com.tencent.ticsaas.widget.VideoPosition;
import com.tencent.ticsaas.widget.courseware.CourseWareContainer;
import com.tencent.ticsaas.widget.courseware.CourseWareView;
import com.tencent.ticsaas.widget.settings.ClassroomActionBar;
import com.tencent.ticsaas.widget.video.SubStreamView;
import com.tencent.ticsaas.widget.video.SubVideoViewWithMenu;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the live video listener and sub-stream listener lets onError, onExit, onEnter,
 * onStatistics and onSubStreamAvailable be driven by LiveVideoManager once onMemberJoined
 * registers this fragment in the VideoParam builder; CustomAdapt lets the AutoSize library read
 * the design size from getSizeInDp and isBaseOnWidth.
 */
public class BaseClassFragment extends Fragment
        implements LiveVideoEventListener, LiveVideoManager.OnSubStreamListener,
        CustomAdapt {

    /**
     * Built from the runtime class, so log lines written by a subclass carry the subclass name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * onAttach stores the application context here, and initConfirmDialog, which runs later in
     * onCreate, replaces it with the hosting activity; dialogs, toasts and resource lookups all
     * read this field.
     */
    protected Context context;

    protected ClassroomActionBar actionBar;
    private static final int NOTIFICATION_ID = 100001;
    protected ViewGroup roomContainer;
    protected LivingVideoView livingVideoView;
    protected CourseWareContainer courseWareContainer;
    protected View courseWareView;
    protected ImageView fullscreenButton;
    protected SubVideoViewWithMenu subStreamView;
    protected ConfirmDialog confirmDialog;
    private InformDialog informDialog;
    protected DraggableFloatingActionButton floatingButton;
    private AnswerSheet answerSheet;

    /**
     * The same ContainerManager that initSdk attaches its listener to; releaseContainer calls
     * uninit on it.
     */
    private ContainerManager containerManager;

    //login SDkAppId
    protected int sdkAppId = 0;

    /**
     * Copied from Config in initSdk; userId is what isTargetUser is checked against, which decides
     * whether a member or media action applies to this user.
     */
    protected int classId;
    protected String userId;
    protected String token;
    protected String userSig;
    protected String classPassword;

    private Handler handler;
    /**
     * True while courseWareView sits in roomContainer, false while it sits in courseWareContainer;
     * initCourseWareView resets it to false because it always re-adds the view to the container.
     */
    private boolean courseWareFullscreen = false;
    private ClassroomManager classroomManager;
    /**
     * Class details from Config, read for the topic, real start time, group ids, teacher id, media
     * settings and the pending question id.
     */
    private ClassDetailInfo classInfo;

    /**
     * String values compared with Action.getActionType() in dispatchInteractAction and with the
     * panel type in handlePanelAction; the private constructor keeps it from being instantiated.
     */
    public static class Constants {

        private Constants() {
        }

        /**
         * KEY_ON, KEY_OFF, KEY_ON_ALL and KEY_OFF_ALL are media rights action types; the remaining
         * KEY_ values name action-bar panel controls handled in handlePanelAction.
         */
        public static final String KEY_ON = "on";
        public static final String KEY_OFF = "off";
        public static final String KEY_ON_ALL = "on_all";
        public static final String KEY_OFF_ALL = "off_all";
        public static final String KEY_CAMERA_FRONT = "camera_front";
        public static final String KEY_MIRROR = "mirror";
        public static final String KEY_CAMERA = "camera";
        public static final String KEY_MIC = "mic";
        public static final String KEY_SPEAKER = "speaker";
        public static final String KEY_MUTE = "mute";
        public static final String KEY_BEAUTY = "beauty";
        public static final String KEY_QUIT = "quit";

        // class action
        public static final String ACTION_JOIN = "join";
        /**
         * Together with ACTION_JOIN, the class-wide events below go to handleClassEvent, while
         * hand up/down, single mute, kickoff and good target one member and go to handleUserCtrl.
         */
        public static final String ACTION_EXIT = "exit";
        public static final String ACTION_CLASS_BEGIN = "class_begin";
        public static final String ACTION_CLASS_END = "class_end";
        public static final String ACTION_REFRESH = "refresh_member_info";
        public static final String ACTION_MUTEMSG = "mutemsg";
        public static final String ACTION_UNMUTEMSG = "unmutemsg";
        public static final String ACTION_HAND_DOWN = "hand_down";
        public static final String ACTION_HAND_UP = "hand_up";
        public static final String ACTION_KICKOFF = "kickoff";
        public static final String ACTION_MUTEMSG_ALL = "mutemsg_all";
        public static final String ACTION_UNMUTEMSG_ALL = "unmutemsg_all";
        public static final String ACTION_GOOD = "good";

        // question action
        public static final String ACTION_SHOW_QUESTION = "show_question";
        /**
         * Cancel and timeout both just close the answer sheet that show_question opened.
         */
        public static final String ACTION_CANCEL_QUESTION = "cancel_question";
        public static final String ACTION_TIMEOUT_QUESTION = "timeout_question";

        // check in
        public static final String ACTION_SHOW_CHECK_IN = "show_check_in";
        public static final String ACTION_HIDE_CHECK_IN = "hide_check_in";

        // permission change
        public static final String ACTION_CHANGE_MEMBER_PERMISSION = "change_member_permission";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view setup, so Config values and classInfo are in place when initViews
        // reads the topic from classInfo.
        initSdk();
    }

    protected void initViews(View rootView) {
        roomContainer = rootView.findViewById(R.id.fl_in_class_root_view);
        actionBar = rootView.findViewById(R.id.widget_title_bar);
        // Ending the class marks it off in Config first, then asks the web page to end through
        // window.app.end(), and only then finishes the activity.
        actionBar.setClassActionListener(() -> {
            ClassroomManager.getInstance().getConfig().setClassOn(false);
            ClassroomManager.getInstance().getContainerManager().evaluateJs("window.app.end()");
            finishActivity();
        });
        actionBar.setClassInfo(classInfo.getClassTopic());
        livingVideoView = rootView.findViewById(R.id.living_video_container);
        courseWareContainer = rootView.findViewById(R.id.courseware_container);

        // dump component logs, tap 5 times within 1 second to trigger this action.
        rootView.findViewById(R.id.company_logo).setOnClickListener(this::onLogoTap);
    }

    /**
     * Holds the last five logo tap times; it is created lazily and set back to null after a dump
     * so counting starts again from scratch.
     */
    private long[] clickTimestamps = null;

    private void onLogoTap(View view) {

        if (clickTimestamps == null) {
            clickTimestamps = new long[5];
        }

        // Shifts every entry one slot toward index 0, dropping the oldest, so the newest time can
        // be written into the last slot.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();

        // if tapped 5 times within 1 second, then dump logs
        if ((SystemClock.uptimeMillis() - clickTimestamps[0]) <= 1000) {
            clickTimestamps = null;
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.dump_component_log, Toast.LENGTH_SHORT).show();
            }
            // The script result arrives asynchronously through the callback and is written to the
            // log by logComponentLog.
            containerManager.evaluateJs("window.bugout.getLog()", this::logComponentLog);
        }
    }

    private void logComponentLog(String logs) {
        // Wraps the component log between two banner lines so it can be found in the combined log
        // output.
        Logger.i(TAG, "================组件日志================\n" + logs + "\n================组件日志================");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        String title = getDialogTitle();
        String message = getString(R.string.inform_dialog_join_failed, errCode, errMsg);
        exitAndShowDialog(title, message, getString(R.string.ok));
    }

    @Override
    public void onExit(int reason) {
        // Leaving the live video session tears down the web container through releaseContainer.
        releaseContainer();
    }

    private void releaseContainer() {
        Logger.i(TAG, "unInitContainer");
        // Marks the user as no longer entered, then blanks the courseware WebView with
        // about:blank, detaches the views from courseWareContainer and finally uninitialises the
        // container manager.
        classroomManager.getConfig().setEnter(false);
        if (containerManager.getCourseWareView() != null) {
            ((CourseWareView) containerManager.getCourseWareView()).getWebView().loadUrl("about:blank");
        }
        if (courseWareContainer != null) {
            courseWareContainer.removeAllViews();
        }
        containerManager.uninit();
    }

    @Override
    public void onEnter() {
        Logger.i(TAG, "onEnter: " + classId);
        // The timer is started only if the class is already running; realStartTime is multiplied
        // by 1000 to match the millisecond scale of System.currentTimeMillis().
        if (classroomManager.getConfig().isClassOn()) {
            actionBar.startTimer(classInfo.getRealStartTime() * 1000L, System.currentTimeMillis());
        }
    }

    private void initConfirmDialog() {
        // Overwrites the application context set in onAttach with the activity, so later dialogs
        // and toasts built from context use the activity.
        context = getActivity();
        confirmDialog = new ConfirmDialog(context);
    }

    @Override
    public void onStatistics(int netQuality, int ping, int loss) {
        // Only the network quality reaches the action bar; ping and loss are not used.
        actionBar.setNetworkQuality(netQuality);
    }

    @Override
    public void onSubStreamAvailable(SubStreamView subStreamView, boolean available) {
        if (available) {
            // Sizes the shared-screen view at half the container width with a 16:10 ratio using
            // integer math; a 1280 px wide container gives 640 x 400.
            int halfScreen = courseWareContainer.getWidth() / 2;
            int halfScreenHeight = halfScreen * 10 / 16;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(halfScreen, halfScreenHeight);
            subStreamView.getTxCloudVideoView()
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_color));
            // The incoming view is detached from its current parent before it is wrapped, since a
            // view can have only one parent.
            subStreamView.detachFromParent();
            this.subStreamView = new SubVideoViewWithMenu(context, subStreamView);
            this.subStreamView.setUserId(subStreamView.getUserId());
            this.subStreamView.setLayoutParams(layoutParams);
            this.subStreamView.setOffsets(courseWareContainer.getWidth(), courseWareContainer.getHeight());
            // The current time in milliseconds serves as the view id handed to
            // SubVideoViewWithMenu.
            this.subStreamView.setViewId(String.valueOf(System.currentTimeMillis()));
            this.subStreamView.setPosition(new VideoPosition(0, 0, halfScreen, halfScreenHeight));

            courseWareContainer.addSubVideoView(this.subStreamView);
        } else {
            // Removes the wrapper created when the stream became available and clears the field,
            // so updateSubStreamTitle skips later title updates.
            courseWareContainer.removeSubVideoView(this.subStreamView);
            this.subStreamView = null;
        }
    }

    /**
     * Callback for the handler made in initSdk; returning false leaves the message to Handler's
     * own handling, and subclasses may override it.
     */
    public boolean handleMessage(Message msg) {
        return false;
    }

    private void handleAvEvents() {
        Log.i(TAG, "handleDelayAVEvent");
        if (classroomManager.getLiveVideoManager().isLocalVideoPending()) {
            classroomManager.getLiveVideoManager().startLocalVideo();
            return;
        }

        if (!isReady()) {
            return;
        }

        if (ClassSettingsManager.getInstance().isCameraEnabled()) {
            ClassSettingsManager.getInstance().setCameraEnabled(false);
        }

        if (ClassSettingsManager.getInstance().isMicEnabled()) {
            ClassSettingsManager.getInstance().setMicEnabled(false);
        }
    }

    private boolean isReady() {
        return true;
    }

    private void postToast(final String message) {
        // Posts through runOnUiThread, so callers on any thread can raise a toast.
        runOnUiThread(() -> showToast(message));
    }

    private void showToast(String message) {
        // Uses the context field, which holds the activity after initConfirmDialog.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private void initSdk() {
        handler = new Handler(this::handleMessage);

        classroomManager = ClassroomManager.getInstance();
        final Config config = ClassroomManager.getInstance().getConfig();
        sdkAppId = config.getSdkAppId();

        classId = config.getClassId();
        userId = config.getUserId();
        token = config.getToken();
        userSig = config.getUserSig();
        classInfo = config.getClassInfo();
        classPassword = config.getClassPassword();

        //init media setting
        ClassSettingsManager.getInstance().init(classInfo.getSettingInfo());

        containerManager = classroomManager.getContainerManager();
        // Callbacks that touch views post their work to the main thread; onShowMessageBox and
        // onInteractAction run on the calling thread, and the handlers they reach post their own
        // UI work.
        containerManager.setContainerEventListener(new ContainerManager.OnContainerEventListener() {
            @Override
            public void onInit() {
                runOnUiThread(this::initCourseWare);
            }

            @Override
            public void onShowMessageBox(String options) {
                Logger.i(TAG, "onShowMessageBox: ");
                handleMessageBox(options);
            }

            @Override
            public void onShowNativeView(String viewName, boolean show) {
                runOnUiThread(() -> handleNativeView(viewName, show));
            }

            @Override
            public void onVideoViewPositionChanged(double leftInPercent, double topInPercent, double widthInPercent, double heightInPercent) {
                Logger.i(TAG, "onVideoViewPositionChanged: leftInPercent = " + leftInPercent + ", topInPercent = " + topInPercent
                        + ", widthInPercent = " + widthInPercent + ", heightInPercent = " + heightInPercent);
            }

            @Override
            public void onVideoTitle(String title) {
                runOnUiThread(() -> updateSubStreamTitle(title));
            }

            @Override
            public void onInteractAction(Action action) {
                dispatchInteractAction(action);
            }

            // Helpers inside the anonymous listener forward to the enclosing fragment;
            // subStreamView here is the fragment's field.
            private void updateSubStreamTitle(String title) {
                if (subStreamView != null) {
                    subStreamView.setTitle(title);
                }
            }

            private void initCourseWare() {
                BaseClassFragment.this.initCourseWareView();
            }

            private void handleNativeView(String viewName, boolean show) {
                BaseClassFragment.this.handleHandUp(viewName, show);
            }

        });
        // Runs last, once the fragment is attached, because the dialog is built from
        // getActivity().
        initConfirmDialog();
    }

    private void initCourseWareView() {
        Logger.i(TAG, "initCourseWareView");
        // The WebView-backed courseware view is owned by ContainerManager, so it may still belong
        // to an earlier parent and is detached before being added here.
        courseWareView = containerManager.getCourseWareView();
        courseWareView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_color));
        courseWareView.setFocusable(true);
        courseWareView.setFocusableInTouchMode(true);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        courseWareView.setLayoutParams(layoutParams);
        if (courseWareView.getParent() != null) {
            ((ViewGroup) courseWareView.getParent()).removeView(courseWareView);
        }
        // Inserting at index 0 keeps the courseware beneath later children of the container, such
        // as the shared-screen view added in onSubStreamAvailable.
        courseWareContainer.addView(courseWareView, 0);
        courseWareFullscreen = false;

        fullscreenButton = courseWareView.findViewById(R.id.ib_fullscreen);
        // The fullscreen button is forced visible only for SmallClassFragment; other subclasses
        // keep whatever visibility the layout gives it.
        if (this instanceof SmallClassFragment) {
            fullscreenButton.setVisibility(View.VISIBLE);
        }
        fullscreenButton.setOnClickListener(this::toggleFullscreen);
    }

    /**
     * Moves the courseware view between courseWareContainer at index 0 and roomContainer, updating
     * the flag and the button icon; each branch detaches the view from its current parent first
     * because addView requires a parentless view.
     */
    private void toggleFullscreen(View view) {
        if (courseWareFullscreen) {
            if (courseWareView.getParent() != null) {
                ((ViewGroup)courseWareView.getParent()).removeView(courseWareView);
            }
            courseWareContainer.addView(courseWareView, 0);
            courseWareFullscreen = false;
            fullscreenButton.setImageResource(R.drawable.zoom_out);
        } else {
            if (courseWareView.getParent() != null) {
                ((ViewGroup)courseWareView.getParent()).removeView(courseWareView);
            }
            roomContainer.addView(courseWareView);
            courseWareFullscreen = true;
            fullscreenButton.setImageResource(R.drawable.zoom_in);
        }
    }

    /**
     * Each case casts to the Action subclass that the type string implies, so a new action type
     * needs both a constant and a case with the matching cast; unknown types are ignored.
     */
    private void dispatchInteractAction(Action action) {
        final String actionType = action.getActionType();

        switch (actionType) {
            case Constants.ACTION_HAND_UP:
            case Constants.ACTION_HAND_DOWN:
            case Constants.ACTION_UNMUTEMSG:
            case Constants.ACTION_MUTEMSG:
            case Constants.ACTION_KICKOFF:
            case Constants.ACTION_GOOD:
                handleUserCtrl((MemberAction) action);
                break;

            case Constants.KEY_ON:
            case Constants.KEY_OFF:
                handleRightsAction((MediaAction) action);
                break;

            case Constants.KEY_ON_ALL:
            case Constants.KEY_OFF_ALL:
                final List<String> rights = ((AllMuteAction) action).getRights();
                // A single handler covers both cases: KEY_ON_ALL enables every listed right and
                // KEY_OFF_ALL disables them, with no target-user check, unlike KEY_ON/KEY_OFF.
                enableRights(rights, Constants.KEY_ON_ALL.equals(actionType));
                break;

            case Constants.ACTION_MUTEMSG_ALL:
            case Constants.ACTION_UNMUTEMSG_ALL:
            case Constants.ACTION_JOIN:
            case Constants.ACTION_EXIT:
            case Constants.ACTION_CLASS_BEGIN:
            case Constants.ACTION_CLASS_END:
            case Constants.ACTION_REFRESH:
                handleClassEvent((ClassEventAction) action);
                break;
            case Constants.ACTION_SHOW_QUESTION:
                handleShowQuestion((QuestionAction) action);
                break;
            case Constants.ACTION_CANCEL_QUESTION:
            case Constants.ACTION_TIMEOUT_QUESTION:
                // The text argument is not used by onQuestionClosed.
                onQuestionClosed("");
                break;
            case Constants.ACTION_SHOW_CHECK_IN:
                showCheckIn(((CheckInAction) action).getCheckInId());
                break;
            case Constants.ACTION_HIDE_CHECK_IN:
                hideCheckIn();
                break;
            case Constants.ACTION_CHANGE_MEMBER_PERMISSION:
                handlePermissionChanged((MemberPermissionAction) action);
                break;
            default:
                // unhandled action, do nothing.
                break;

        }
    }

    private void showCheckIn(String checkInId) {
        runOnUiThread(() -> showCheckInDialog(checkInId));
    }

    private void showCheckInDialog(String checkInId) {
        // A new dialog is built only when none is held, so repeated check-in events are ignored
        // until reportCheckIn or dismissCheckIn clears the field.
        if (informDialog == null) {
            informDialog = new InformDialog(context);
            informDialog.setMessageAndOption(
                    getString(R.string.check_in_dialog_title),
                    getString(R.string.check_in_dialog_message),
                    getString(R.string.check_in_dialog_option));
            informDialog.setOnInformListener(() -> reportCheckIn(checkInId));
            informDialog.show();
        }
    }

    private void reportCheckIn(String checkInId) {
        // Confirming shows a success toast, reports the check-in with the user id from Config,
        // then dismisses the dialog and clears the field so a later check-in can open a new one.
        logAndShowMessage(getString(R.string.check_in_result_success), true);
        ClassroomManager.getInstance().reportCheckInEvent(
                checkInId,
                ClassroomManager.getInstance().getConfig().getUserId());
        informDialog.dismiss();
        informDialog = null;
    }

    private void hideCheckIn() {
        runOnUiThread(this::dismissCheckIn);
    }

    private void dismissCheckIn() {
        // Only a dialog that is still showing is dismissed and released.
        if (informDialog != null && informDialog.isShowing()) {
            informDialog.dismiss();
            informDialog = null;
        }
    }

    private void handleClassEvent(ClassEventAction action) {
        final String actionId = action.getActionType();

        switch (actionId) {
            case Constants.ACTION_JOIN:
                // Join and exit become system chat messages tagged with the acting user's id.
                ChatMessageObservable.getInstance().onSystemMessageReceived(action.getUserId(), getString(R.string.join_classroom));
                break;

            case Constants.ACTION_EXIT:
                ChatMessageObservable.getInstance().onSystemMessageReceived(action.getUserId(), getString(R.string.quit_classroom));
                break;

            case Constants.ACTION_CLASS_BEGIN:
                // The start time passed equals the current time, so the timer begins from zero,
                // whereas onEnter passes the recorded real start time.
                actionBar.startTimer(System.currentTimeMillis(), System.currentTimeMillis());
                break;

            case Constants.ACTION_CLASS_END:
                actionBar.startChronometer();
                // Class end leaves the classroom and shows a dialog whose confirmation finishes
                // the activity.
                exitAndShowDialog(getDialogTitle(), getString(R.string.class_end_dialog_message), getString(R.string.ok));
                break;

            case Constants.ACTION_REFRESH:
                refreshMemberInfo();
                break;

            case Constants.ACTION_UNMUTEMSG_ALL:
            case Constants.ACTION_MUTEMSG_ALL:
                // true for mutemsg_all and false for unmutemsg_all.
                handleMuteAll(Constants.ACTION_MUTEMSG_ALL.equals(actionId));
                break;
            default:
                break;

        }
    }

    private void handleUserCtrl(MemberAction action) {
        final String actionId = action.getActionType();

        // Member actions addressed to other users are logged and dropped before any switch branch
        // runs.
        if (!action.isTargetUser(userId)) {
            Log.i(TAG, "handleCtrlWithIdAction: none of my business");
            return;
        }

        switch (actionId) {
            case Constants.ACTION_HAND_UP:
            case Constants.ACTION_HAND_DOWN:
                if (actionBar != null) {
                    // actionBar is checked for null because it is only assigned in initViews.
                    actionBar.setHandUpState(Constants.ACTION_HAND_UP.equals(actionId));
                }
                break;

            case Constants.ACTION_UNMUTEMSG:
            case Constants.ACTION_MUTEMSG:
                // A mute aimed at this user goes through the same path as a class-wide mute,
                // updating the chat-muted setting, showing a toast and reporting the event.
                handleMuteAll(Constants.ACTION_MUTEMSG.equals(actionId));
                break;

            case Constants.ACTION_KICKOFF:
                // Live video is stopped before exitAndShowDialog leaves the classroom and shows
                // the kickoff message.
                classroomManager.getLiveVideoManager().stopLiveVideo();
                exitAndShowDialog(getDialogTitle(), context.getResources().getString(R.string.kickoff_hint_message), getString(R.string.ok));
                break;

            case Constants.ACTION_GOOD:
                break;
        }
    }

    private String getDialogTitle() {
        return ClassroomManager.getInstance().getHintDialogTitle();
    }

    private void handleMuteAll(boolean mute) {
        // Stores the mute state, shows the matching toast on the UI thread and reports "slience"
        // when muted or "del_slience" when unmuted.
        ClassSettingsManager.getInstance().setChatMuted(mute);
        postToast(mute ? context.getResources().getString(R.string.action_banned_message)
                : context.getResources().getString(R.string.action_unbanned_message));
        ClassroomManager.getInstance().reportEvent(mute ? "slience" : "del_slience");
    }

    private void handleRightsAction(MediaAction action) {
        // Rights changes for other users are ignored; for this user KEY_ON enables and KEY_OFF
        // disables the listed rights.
        if (!action.isTargetUser(userId)) {
            Log.i(TAG, "handleCtrlRightsAction: none of my business");
            return;
        }

        enableRights(action.getRights(), Constants.KEY_ON.equals(action.getActionType()));
    }

    private void enableRights(List<String> rights, boolean enabled) {
        // Each listed right is passed to enableRight in order; the member list is refreshed once
        // afterwards, even for an empty list.
        for (int i = 0, l = rights.size(); i < l; i++) {
            String right = rights.get(i);
            ClassroomManager.getInstance().enableRight(right, enabled);
        }
        refreshMemberInfo();
    }

    private void refreshMemberInfo() {
        // Schedules queryMembers on ClassroomManager's worker thread, passing 1000 as its second
        // argument, so the list is fetched off the calling thread.
        ClassroomManager.getInstance().runOnWorkerThread(BaseClassFragment::queryMembers, 1000);
    }

    private static void queryMembers() {
        // No callback is passed, so the result is not handled here.
        ClassroomManager.getInstance().queryMemberList(null);
    }

    private void handleShowQuestion(QuestionAction action) {
        postAnswerSheet(action.getQuestionId(), action.getOptions());
    }

    private void postAnswerSheet(final String questionId, final List<String> options) {
        runOnUiThread(() -> showAnswerSheet(options, questionId));
    }

    private void showAnswerSheet(List options, String questionId) {
        List<AnswerOption> answerOptions = new ArrayList<>();
        // The raw list is cast back to strings, and each option becomes one AnswerOption in its
        // original order.
        for (String option : (List<String>) options) {
            answerOptions.add(new AnswerOption(option));
        }
        answerSheet = new AnswerSheet(getContext(), questionId, answerOptions);
        answerSheet.show();
    }

    private void onQuestionClosed(String text) {
        runOnUiThread(this::dismissAnswerSheet);
    }

    private void dismissAnswerSheet() {
        // Dismisses and cancels a showing sheet and clears the field; a sheet that is not showing
        // is left as it is.
        if (null != answerSheet && answerSheet.isShowing()) {
            answerSheet.dismiss();
            answerSheet.cancel();
            answerSheet = null;
        }
    }

    /**
     * Highest permission sequence applied so far; finishActivity resets it to 0.
     */
    private long permissionSeq = 0;

    private void handlePermissionChanged(MemberPermissionAction action) {
        // Only strictly older sequences are dropped: with 5 stored, seq 3 is logged and ignored
        // while seq 5 or 7 is applied and stored.
        if (permissionSeq > action.getSeq()) {
            Logger.i(TAG, "handlePermissionChanged wrong seq action: " + action.toString());
            return;
        }
        ClassroomManager.getInstance().getLiveVideoManager().updatePermissions(action.getPermissions());
        permissionSeq = action.getSeq();
    }

    private void handleHandUp(String viewId, boolean visible) {
        switch (viewId) {
            case "HANDUP":
                // Only the "HANDUP" view reports hand_up or hand_down; other view names skip
                // reporting.
                ClassroomManager.getInstance().reportEvent(visible ? "hand_up" : "hand_down");
                break;
        }
        toggleHandUpDialog(null, visible);
    }

    private void handleMessageBox(final String options) {
        try {
            Logger.i(TAG, "handleMessageBox: " + options);
            // Expects JSON such as {"title":"...","options":["OK","Cancel"],"function":"f"}; a
            // missing field, or an empty options array when reading index 0, throws JSONException,
            // which is caught and logged without showing anything.
            JSONObject optionsJson = new JSONObject(options);
            String title = optionsJson.getString("title");
            JSONArray array = optionsJson.getJSONArray("options");
            String confirmText = optionsJson.getJSONArray("options").getString(0);

            // Two or more options open the confirm dialog wired to the named function; with
            // exactly one option an inform dialog shows the title as its message under the
            // standard dialog title.
            if (array.length() > 1) {
                String cancelText = optionsJson.getJSONArray("options").getString(1);
                String function = optionsJson.getString("function");
                runOnUiThread(() -> showOptionDialog(title, confirmText, cancelText, function));
            } else {
                postInformDialog(getDialogTitle(), title, confirmText, null);
            }

        } catch (JSONException e) {
            Logger.e(TAG, "sendChannel: ", e);
        }
    }

    private void showOptionDialog(String title, String confirmText, String cancelText, String function) {
        // The single ConfirmDialog is reused, so a new message box replaces the texts and
        // listener, and show is called only when it is not already visible.
        confirmDialog.setTexts(getDialogTitle(), title, confirmText, cancelText);
        confirmDialog.setOptionListener(new ConfirmDialog.OnOptionListener() {
            @Override
            public void onConfirmClick() {
                // Confirm calls the page function with 0 and cancel with 2; for function "f" the
                // scripts are window.f(0) and window.f(2).
                containerManager.evaluateJs("window." + function + "(0)");
                confirmDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                Logger.i(TAG, "onCancelClick: ");
                containerManager.evaluateJs("window." + function + "(2)");
                confirmDialog.dismiss();
            }
        });
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private void exitAndShowDialog(String title, String message, String option) {
        // Leaves the classroom first, then shows the dialog; its confirmation finishes the
        // activity.
        exitClassroom();
        postInformDialog(title, message, option, this::finishActivity);
    }

    public void exitClassroom() {
        ClassroomManager.getInstance().exitClassroom();
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        // Resetting the sequence lets the next session accept permission updates starting from any
        // sequence.
        permissionSeq = 0;
    }

    protected void joinClassroomAsMember(int classId, final String userId, final String classPassword) {
        // Joins the class as a member; success goes to onMemberJoined with the userSig field,
        // failure exits with a dialog.
        Logger.i(TAG, "joinClassroom: userId " + userId + ", classInfo " + classInfo.toString());
        ClassroomManager.getInstance().getMemberManager().join(classId, new Callback() {
            @Override
            public void onSuccess(Object o) {
                onMemberJoined((JoinResponse) o, userId, userSig);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "member/join onError: errCode: " + errCode + ", errMsg: " + errMsg);
                String title = getString(R.string.inform_dialog_join_failed_title);
                // Listed codes replace the server text with a localized message; any other code
                // keeps errMsg, and in both cases the final message includes the code.
                if (errCode == 10202 || errCode == 10224) {
                    errMsg = getString(R.string.inform_dialog_join_failed_message);
                } else if (errCode == 10225) {
                    errMsg = getString(R.string.inform_dialog_join_failed_message_wrong_password);
                } else if (errCode == 10226) {
                    errMsg = getString(R.string.inform_dialog_join_failed_message_not_in_member_list);
                } else if (errCode == 10227) {
                    errMsg = getString(R.string.inform_dialog_join_failed_message_out_off_limit);
                } else if (errCode == 10300) {
                    errMsg = getString(R.string.inform_dialog_join_failed_join_too_early);
                }
                String message = getString(R.string.inform_dialog_join_failed, errCode, errMsg);
                exitAndShowDialog(title, message, getString(R.string.ok));
            }
        });
    }

    private void onMemberJoined(JoinResponse joinResponse, final String userId, final String userSig) {
        Logger.i(TAG, "onMemberJoinSuccessfully: " + joinResponse.toString());
        // save response info
        ClassSettingsManager.getInstance().updateUserStatus(context, joinResponse.getLatestUserStatus());
        classroomManager.getConfig().setRole(joinResponse.getRole())
                .setChatGroupId(classInfo.getChatGroupId())
                .setCmdGroupId(classInfo.getCmdGroupId())
                .setTeacherId(classInfo.getTeacherId());

        // enter class room
        ClassOption option = new ClassOption<>(classInfo.getClassId(), classInfo.getChatGroupId(), classInfo.getCmdGroupId());
        // Room id comes from the class id, role from the join response and resolution, fps and
        // bitrate from the class settings; this fragment receives both video events and sub-stream
        // changes.
        VideoParam.VideoParamBuilder builder = new VideoParam.VideoParamBuilder()
                .sdkAppId(sdkAppId)
                .roomId(classInfo.getClassId())
                .userId(userId)
                .userSig(userSig)
                .privateMapKey("")
                .eventListener(this)
                .enableCustomCapture(false)
                .role(joinResponse.getRole())
                .videoResolution(classInfo.getSettingInfo().getVideoResolution())
                .videoFps(classInfo.getSettingInfo().getVideoFps())
                .videoBitrate(classInfo.getSettingInfo().getVideoBitrate());
        builder.subStreamListener(this);
        option.setVideoParam(builder.build());

        // bind main video view
        ClassroomManager.getInstance().runOnMainThread(this::setMainVideoView);

        classroomManager.joinClassroom(option, new Callback() {
            @Override
            public void onSuccess(Object o) {
                postToast(getString(R.string.join_classroom_success));
                if (classroomManager.getConfig().isTeacher()) {
                    // Only teachers start local video when the join succeeds.
                    runOnUiThread(this::startLiveVideo);
                }
                runOnUiThread(() -> applyPermissions(joinResponse));
                actionBar.setClassInfo(classInfo.getClassTopic());
                classroomManager.getConfig().setEnter(true);
                // Initialising the container leads to the onInit callback, which places the
                // courseware view through initCourseWareView.
                containerManager.init(classInfo.getJsonObject());
                // Starts the heartbeat with 30 * 1000 = 30000 as its first argument and
                // handleHeartbeatError for failures.
                classroomManager.getHeartbeatManager().startHeartbeat(30 * 1000, this::handleHeartbeatError);
                sendCtrlAction(Constants.ACTION_JOIN);

                // Reports the chat mute state restored earlier by updateUserStatus.
                ClassroomManager.getInstance().reportEvent(ClassSettingsManager.getInstance().isChatMuted() ? "slience" : "del_slience");
                loadQuestionInfo();
            }

            private void startLiveVideo() {
                classroomManager.getLiveVideoManager().startLocalVideo();
            }

            private void applyPermissions(JoinResponse joinResponse) {
                classroomManager.getLiveVideoManager().updatePermissions(joinResponse.getPermissionInfoList());
            }

            private void handleHeartbeatError(int errCode, String errMsg) {
                // Two heartbeat error codes end the session with their own message; any other
                // heartbeat error is ignored.
                if (errCode == 10240) {
                    exitAndShowDialog(getDialogTitle(), getString(R.string.heartbeat_error_class_not_exist), getString(R.string.ok));
                } else if (errCode == 10216) {
                    exitAndShowDialog(getDialogTitle(), getString(R.string.heartbeat_error_token_expired), getString(R.string.ok));
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed classroom join only shows a toast; the fragment stays open.
                postToast("joinClassroom error: " + errMsg);
            }
        });
        // The settings panel listener is registered as soon as the join request is issued, without
        // waiting for its result.
        actionBar.setSettingView(this::handlePanelAction);
    }

    private void setMainVideoView() {
        classroomManager.setMainView(livingVideoView);
    }

    private void handlePanelAction(String type, boolean enabled) {
        // Only the speaker and mute cases set an event name, so only they are reported below; both
        // report speaker_open or speaker_close.
        String action = "";
        switch (type) {
            case BaseClassFragment.Constants.KEY_CAMERA:
                classroomManager.getLiveVideoManager().enableCamera(enabled);
                break;
            case BaseClassFragment.Constants.KEY_CAMERA_FRONT:
                classroomManager.getLiveVideoManager().switchCamera();
                break;
            case BaseClassFragment.Constants.KEY_BEAUTY:
                classroomManager.getLiveVideoManager().enableBeauty(enabled);
                break;
            case BaseClassFragment.Constants.KEY_MIRROR:
                classroomManager.getLiveVideoManager().enableMirror(enabled);
                break;
            case BaseClassFragment.Constants.KEY_MIC:
                classroomManager.getLiveVideoManager().enableMic(enabled);
                break;
            case BaseClassFragment.Constants.KEY_SPEAKER:
                classroomManager.getLiveVideoManager().enableSpeaker(enabled);
                action = enabled ? "speaker_open" : "speaker_close";
                break;
            case BaseClassFragment.Constants.KEY_MUTE:
                classroomManager.getLiveVideoManager().enableRemoteAudio(enabled);
                action = enabled ? "speaker_open" : "speaker_close";
                break;
            case BaseClassFragment.Constants.KEY_QUIT:
                // Quitting from the panel leaves the classroom and finishes the activity directly,
                // with no dialog.
                exitClassroom();
                finishActivity();
                break;
            default:
                Logger.i(TAG, "initPanel: not supported type: " + type);
        }
        if (!TextUtils.isEmpty(action)) {
            ClassroomManager.getInstance().reportEvent(action);
        }
    }

    private void loadQuestionInfo() {
        // Run after a successful join to restore a question or check-in already in progress;
        // nothing happens without classInfo or with an empty id.
        if (classInfo == null) {
            return;
        }

        String questionId = classInfo.getQuestionId();
        if (!TextUtils.isEmpty(questionId)) {
            ClassroomManager.getInstance().getQuestionManager()
                    .infoQuestion(classId, questionId, userId, new Callback() {
                        @Override
                        public void onSuccess(Object o) {
                            QuestionInfoResponse questionInfoResponse = (QuestionInfoResponse) o;
                            Log.i(TAG, "onSuccess: " + questionInfoResponse.toString());
                            // The answer sheet is shown only when the response code is 0; errors
                            // are ignored.
                            if (questionInfoResponse.getCode() == 0) {
                                postAnswerSheet(questionInfoResponse.getQuestionId(), questionInfoResponse.getOptions());
                            }
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {

                        }
                    });
        }
        String checkInQuestionId = classInfo.getQuestionId();
        if (!TextUtils.isEmpty(checkInQuestionId)) {
            ClassroomManager.getInstance().getQuestionManager().infoCheckIn(classId,
                    checkInQuestionId, new Callback() {
                        @Override
                        public void onSuccess(Object o) {
                            CheckInInfoResponse checkInInfoResponse = (CheckInInfoResponse) o;
                            Log.i(TAG, "infoCheckIn onSuccess: " + checkInInfoResponse.toString());
                            if (checkInInfoResponse.getCode() == 0) {
                                // Goes through showCheckIn, so an already open check-in dialog
                                // blocks a second one.
                                showCheckIn(checkInInfoResponse.getCheckInId());
                            }
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                        }
                    });
        }
    }

    private void postInformDialog(String title, String message, String option, InformDialog.OnInformListener listener) {
        runOnUiThread(() -> showInformDialog(title, message, option, listener));
    }

    private void showInformDialog(String title, String message, String option, InformDialog.OnInformListener listener) {
        // Builds a fresh dialog for each call, unlike the informDialog field kept for check-ins.
        InformDialog dialog = new InformDialog(context);
        dialog.setMessageAndOption(title, message, option);
        dialog.setOnInformListener(() -> confirmInform(listener, dialog));
        dialog.show();
    }

    private static void confirmInform(InformDialog.OnInformListener listener, InformDialog dialog) {
        // Runs the caller's listener first, then dismisses; a null listener just closes the
        // dialog.
        if (listener != null) {
            listener.onConfirmClick();
        }
        dialog.dismiss();
    }

    private void toggleHandUpDialog(BaseMenuDialog dialog, boolean show) {
        // A null dialog returns at once; showing is skipped when already visible, while hiding
        // always calls dismiss.
        if (dialog == null) {
            return;
        }
        if (show) {
            if (dialog.isShowing()) {
                return;
            }
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }

    protected void showMessage(String message) {
        logAndShowMessage(message, false);
    }

    /**
     * Always writes to the log; the toast appears only when the flag is true, so showMessage only
     * logs.
     */
    protected void logAndShowMessage(String message, boolean toast) {
        Logger.i(TAG, message);
        runOnUiThread(() -> showToastIf(toast, message));
    }

    private void showToastIf(boolean toast, String message) {
        if (toast) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to ClassroomManager.runOnMainThread rather than an activity, so it works while the
     * fragment is detached.
     */
    public void runOnUiThread(Runnable task) {
        ClassroomManager.getInstance().runOnMainThread(task);
    }

    private static final float DESIGN_HEIGHT = 667f;

    @Override
    public float getSizeInDp() {
        // The AutoSize library scales layouts against this 667 dp design size; because
        // isBaseOnWidth returns true, the size is applied along the screen width.
        return DESIGN_HEIGHT;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }


    protected void sendCtrlAction(String action) {
        // Sends a control action through ClassroomManager; onMemberJoined uses it to announce a
        // join.
        ClassroomManager.getInstance().sendCtrlAction(action);
    }

}
