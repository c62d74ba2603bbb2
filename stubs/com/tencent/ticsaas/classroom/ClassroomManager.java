// Stand-in for the classroom service SDK (not served by any registry): a plain in-memory classroom
// service. It answers from what it is given and from the stand-in data file stub-data.json (agencies,
// users by mobile with token and user sig, classes by id). Video, IM and whiteboard engines are not
// rebuilt. Callbacks arrive on the main looper; runOnWorkerThread uses one worker HandlerThread.
package com.tencent.ticsaas.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.core.action.Action;
import com.tencent.ticsaas.core.action.ClassEventAction;
import com.tencent.ticsaas.core.action.MediaAction;
import com.tencent.ticsaas.core.action.MemberAction;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.classroom.ClassDetailInfo;
import com.tencent.ticsaas.core.classroom.protocol.QueryClassInfoResponse;
import com.tencent.ticsaas.core.institution.protocol.AgencyBriefInfoResponse;
import com.tencent.ticsaas.core.member.DeviceStatus;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.core.member.protocol.JoinResponse;
import com.tencent.ticsaas.core.question.protocol.AnswerResponse;
import com.tencent.ticsaas.core.question.protocol.CheckInInfoResponse;
import com.tencent.ticsaas.core.question.protocol.QuestionInfoResponse;
import com.tencent.ticsaas.core.trtc.LiveVideoManager;
import com.tencent.ticsaas.core.trtc.LivingVideoView;
import com.tencent.ticsaas.core.update.protocol.CheckUpdateResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;
import com.tencent.ticsaas.observer.MemberInfoChangedObservable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ClassroomManager {
    public static final int ERR_AGENCY_NOT_EXIST = 10100;
    public static final int ERR_USER_SIG_INVALID = 6206;
    public static final int ERR_TOKEN_INVALID = 10216;
    public static final int ERR_NOT_LOGGED_IN = 10201;
    public static final int ERR_CLASS_NOT_EXIST = 10240;
    public static final int ERR_WRONG_PASSWORD = 10225;
    public static final int ERR_NOT_IN_MEMBER_LIST = 10226;
    public static final int ERR_CLASS_FULL = 10227;
    public static final int ERR_NOT_JOINED = 10202;

    private static ClassroomManager instance = new ClassroomManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workerHandler;
    private final JSONObject data;
    private final Config config = new Config();
    private final ContainerManager containerManager = new ContainerManager();
    private final LiveVideoManager liveVideoManager = new LiveVideoManager();
    private final Map<String, MemberInfo> room = new LinkedHashMap<>();
    private final List<String> reportedEvents = new ArrayList<>();
    private boolean loggedIn;
    private Runnable heartbeat;

    public static ClassroomManager getInstance() {
        return instance;
    }

    /** Starts a new service with the data file read again (the host calls it between runs). */
    public static void reset() {
        instance = new ClassroomManager();
    }

    private ClassroomManager() {
        try (InputStream in = ClassroomManager.class.getResourceAsStream("/stub-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in data file stub-data.json", e);
        }
    }

    /** The stand-in's data, for the host to choose what the service answers. */
    public JSONObject getData() {
        return data;
    }

    /** Events reported with reportEvent and reportCheckInEvent, oldest first. */
    public List<String> getReportedEvents() {
        return reportedEvents;
    }

    public Config getConfig() {
        return config;
    }

    public ContainerManager getContainerManager() {
        return containerManager;
    }

    public LiveVideoManager getLiveVideoManager() {
        return liveVideoManager;
    }

    public void runOnMainThread(Runnable task) {
        mainHandler.post(task);
    }

    public void runOnWorkerThread(Runnable task) {
        runOnWorkerThread(task, 0);
    }

    public synchronized void runOnWorkerThread(Runnable task, long delayMillis) {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("classroom-worker");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        workerHandler.postDelayed(task, delayMillis);
    }

    private void succeed(Callback callback, Object result) {
        if (callback != null) {
            runOnMainThread(() -> callback.onSuccess(result));
        }
    }

    private void fail(Callback callback, String module, int code, String message) {
        if (callback != null) {
            runOnMainThread(() -> callback.onError(module, code, message));
        }
    }

    private JSONObject find(String list, String key, Object value) {
        JSONArray array = data.optJSONArray(list);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (String.valueOf(value).equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    private JSONObject findUser(String userId) {
        return find("users", "mobile", userId);
    }

    private JSONObject findClass(int classId) {
        return find("classes", "classId", classId);
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private JSONObject agency() {
        return find("agencies", "id", config.getAgencyId());
    }

    public String getHintDialogTitle() {
        JSONObject agency = agency();
        return agency == null ? "" : agency.optString("name");
    }

    public void initTrtc(Context context, int sdkAppId) {
        containerManager.setContext(context);
    }

    public class AgencyManager {
        public void getAgencyBriefInfo(int agencyId, Callback callback) {
            JSONObject agency = find("agencies", "id", agencyId);
            if (agency == null) {
                fail(callback, "agency", ERR_AGENCY_NOT_EXIST, "agency does not exist: " + agencyId);
                return;
            }
            config.setIconUrl(agency.optString("iconUrl"));
            succeed(callback, new AgencyBriefInfoResponse(agency.optString("name"), agency.optInt("sdkAppId")));
        }
    }

    public AgencyManager getAgencyManager() {
        return new AgencyManager();
    }

    public class UserManager {
        /** Checks the user's token, and the user sig that the app was given for the user. */
        public void login(String userId, String userToken, Callback callback) {
            JSONObject user = findUser(userId);
            if (user == null || !user.optString("token").equals(userToken)) {
                fail(callback, "user", ERR_TOKEN_INVALID, "invalid token");
            } else if (!user.optString("userSig").equals(config.getUserSig())) {
                fail(callback, "user", ERR_USER_SIG_INVALID, "invalid user sig");
            } else {
                succeed(callback, new LoginResponse(user.optString("token"), user.optString("userSig")));
            }
        }
    }

    public UserManager getUserManager() {
        return new UserManager();
    }

    /** The chat and command login. */
    public void login(String userId, String userSig, Callback callback) {
        JSONObject user = findUser(userId);
        if (user == null || !user.optString("userSig").equals(userSig)) {
            fail(callback, "im", ERR_USER_SIG_INVALID, "invalid user sig");
            return;
        }
        loggedIn = true;
        succeed(callback, null);
    }

    public class ClassManager {
        public void queryClassInfo(int classId, Callback callback) {
            JSONObject record = findClass(classId);
            if (record == null) {
                fail(callback, "class", ERR_CLASS_NOT_EXIST, "class does not exist: " + classId);
                return;
            }
            succeed(callback, new QueryClassInfoResponse(new ClassDetailInfo(record)));
        }

        public void startClass(Callback callback) {
            setClassStatus("ing", callback);
        }

        public void stopClass(Callback callback) {
            setClassStatus("end", callback);
        }

        private void setClassStatus(String status, Callback callback) {
            JSONObject record = findClass(config.getClassId());
            if (record == null || !config.isTeacher()) {
                fail(callback, "class", ERR_NOT_JOINED, "only the class's teacher can do this");
                return;
            }
            try {
                record.put("status", status);
                if ("ing".equals(status)) {
                    record.put("realStartTime", System.currentTimeMillis() / 1000);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            succeed(callback, null);
        }
    }

    public ClassManager getClassManager() {
        return new ClassManager();
    }

    public class MemberManager {
        public void join(int classId, Callback callback) {
            JSONObject record = findClass(classId);
            String userId = config.getUserId();
            if (record == null) {
                fail(callback, "member", ERR_CLASS_NOT_EXIST, "class does not exist: " + classId);
            } else if (!loggedIn) {
                fail(callback, "member", ERR_NOT_LOGGED_IN, "not logged in");
            } else if (!record.optString("password").isEmpty()
                    && !record.optString("password").equals(config.getClassPassword())) {
                fail(callback, "member", ERR_WRONG_PASSWORD, "wrong password");
            } else if (record.has("students") && !strings(record.optJSONArray("students")).contains(userId)
                    && !userId.equals(record.optString("teacherId"))) {
                fail(callback, "member", ERR_NOT_IN_MEMBER_LIST, "not in the member list");
            } else if (onlineOf(record).size() >= record.optInt("maxMemberLimit", Integer.MAX_VALUE)) {
                fail(callback, "member", ERR_CLASS_FULL, "the class is full");
            } else {
                MemberInfo self = memberOf(userId);
                int allowed = record.optInt("studentPermission", 1);
                boolean teacher = userId.equals(record.optString("teacherId"));
                List<PermissionInfo> permissions = new ArrayList<>();
                permissions.add(new PermissionInfo(userId, teacher ? 1 : allowed, teacher ? 1 : allowed));
                succeed(callback, new JoinResponse(findUser(userId).optString("role"), self.getDeviceStatus(),
                        permissions));
            }
        }
    }

    public MemberManager getMemberManager() {
        return new MemberManager();
    }

    private List<String> onlineOf(JSONObject record) {
        List<String> online = strings(record.optJSONArray("online"));
        online.remove(config.getUserId());
        return online;
    }

    private MemberInfo memberOf(String userId) {
        MemberInfo member = room.get(userId);
        if (member == null) {
            JSONObject user = findUser(userId);
            member = new MemberInfo(userId, user == null ? userId : user.optString("nickname"));
        }
        return member;
    }

    public void setMainView(LivingVideoView view) {
        liveVideoManager.setMainView(view);
    }

    public void joinClassroom(ClassOption option, Callback callback) {
        JSONObject record = findClass((Integer) option.classId);
        if (record == null || !loggedIn) {
            fail(callback, "classroom", ERR_NOT_JOINED, "cannot enter the class room");
            return;
        }
        room.clear();
        for (String userId : onlineOf(record)) {
            room.put(userId, memberOf(userId));
        }
        room.put(config.getUserId(), memberOf(config.getUserId()));
        liveVideoManager.enterRoom(option.videoParam);
        notifyMembers();
        succeed(callback, null);
    }

    public void exitClassroom() {
        room.remove(config.getUserId());
        if (heartbeat != null && workerHandler != null) {
            workerHandler.removeCallbacks(heartbeat);
        }
        heartbeat = null;
        liveVideoManager.exitRoom(0);
    }

    private void notifyMembers() {
        MemberInfoChangedObservable.getInstance().notifyMemberInfoChanged(new ArrayList<>(room.values()));
    }

    /** Changes the local user's state in the member list, for the live video manager's switches. */
    public void updateOwnStatus(Consumer<DeviceStatus> change) {
        MemberInfo self = room.get(config.getUserId());
        if (self != null) {
            change.accept(self.getDeviceStatus());
            notifyMembers();
        }
    }

    public void queryMemberList(Callback callback) {
        List<MemberInfo> members = new ArrayList<>(room.values());
        runOnMainThread(this::notifyMembers);
        succeed(callback, members);
    }

    public void getMemberInfo(String userId, Callback callback) {
        succeed(callback, room.get(userId));
    }

    public void getUserNickname(String userId, Callback callback) {
        JSONObject user = findUser(userId);
        if (user == null) {
            fail(callback, "user", ERR_NOT_IN_MEMBER_LIST, "unknown user: " + userId);
        } else {
            succeed(callback, user.optString("nickname"));
        }
    }

    /**
     * Sends a command to the class's command group, which delivers it to every member, the sender
     * too. The member list records what the command changes.
     */
    public void sendAction(Action action, Callback callback) {
        if (action instanceof MemberAction) {
            MemberAction memberAction = (MemberAction) action;
            MemberInfo target = room.get(memberAction.getTargetUserId());
            if (target == null) {
                fail(callback, "action", ERR_NOT_IN_MEMBER_LIST, "not in the class: " + memberAction.getTargetUserId());
                return;
            }
            apply(memberAction, target);
            notifyMembers();
        }
        runOnMainThread(() -> containerManager.dispatch(action));
        succeed(callback, null);
    }

    private void apply(MemberAction action, MemberInfo target) {
        DeviceStatus status = target.getDeviceStatus();
        int on = action.getActionType().startsWith("on") ? 1 : 0;
        switch (action.getActionType()) {
            case "on":
            case "off":
                for (String right : ((MediaAction) action).getRights()) {
                    if ("mic".equals(right)) {
                        status.setMicState(on);
                    } else if ("camera".equals(right)) {
                        status.setCameraState(on);
                    }
                }
                break;
            case "mutemsg":
            case "unmutemsg":
                status.setMsgMuted("mutemsg".equals(action.getActionType()) ? 1 : 0);
                break;
            case "hand_up":
            case "hand_down":
                status.setHandsUp("hand_up".equals(action.getActionType()) ? 1 : 0);
                break;
            case "kickoff":
                room.remove(target.getUserId());
                break;
            default:
                break;
        }
    }

    public void sendCtrlAction(String actionType) {
        sendAction(new ClassEventAction(config.getUserId(), actionType), null);
    }

    public void reportEvent(String event) {
        reportedEvents.add(event);
        if ("hand_up".equals(event) || "hand_down".equals(event)) {
            updateOwnStatus(status -> status.setHandsUp("hand_up".equals(event) ? 1 : 0));
        }
    }

    public void reportCheckInEvent(String checkInId, String userId) {
        reportedEvents.add("check_in " + checkInId + " " + userId);
    }

    /** A right ("camera" or "mic") given to or taken from the local user. */
    public void enableRight(String right, boolean enabled) {
        if ("camera".equals(right)) {
            liveVideoManager.enableCamera(enabled);
        } else if ("mic".equals(right)) {
            liveVideoManager.enableMic(enabled);
        }
    }

    public class QuestionManager {
        public void infoQuestion(int classId, String questionId, String userId, Callback callback) {
            JSONObject question = question(classId, questionId);
            if (question == null) {
                succeed(callback, new QuestionInfoResponse(1, questionId, new ArrayList<>()));
            } else {
                succeed(callback, new QuestionInfoResponse(0, questionId, strings(question.optJSONArray("options"))));
            }
        }

        public void infoCheckIn(int classId, String checkInId, Callback callback) {
            JSONObject record = findClass(classId);
            boolean open = record != null && checkInId.equals(record.optString("checkInId"));
            succeed(callback, new CheckInInfoResponse(open ? 0 : 1, checkInId));
        }

        public void answer(int classId, String questionId, String[] answers, Callback callback) {
            JSONObject question = question(classId, questionId);
            if (question == null) {
                fail(callback, "question", ERR_CLASS_NOT_EXIST, "no such question: " + questionId);
                return;
            }
            reportedEvents.add("answer " + questionId + " " + new HashSet<>(Arrays.asList(answers)));
            succeed(callback, new AnswerResponse(strings(question.optJSONArray("answers"))));
        }

        private JSONObject question(int classId, String questionId) {
            JSONObject record = findClass(classId);
            JSONObject question = record == null ? null : record.optJSONObject("question");
            return question != null && question.optString("id").equals(questionId) ? question : null;
        }
    }

    public QuestionManager getQuestionManager() {
        return new QuestionManager();
    }

    public class HeartbeatManager {
        /** Beats on the worker thread; ends when the class is gone or the token no longer holds. */
        public void startHeartbeat(long intervalMillis, OnHeartbeatErrorListener listener) {
            heartbeat = new Runnable() {
                @Override
                public void run() {
                    JSONObject user = findUser(config.getUserId());
                    if (findClass(config.getClassId()) == null) {
                        runOnMainThread(() -> listener.onError(ERR_CLASS_NOT_EXIST, "class does not exist"));
                    } else if (user == null || !user.optString("token").equals(config.getToken())) {
                        runOnMainThread(() -> listener.onError(ERR_TOKEN_INVALID, "token expired"));
                    } else {
                        runOnWorkerThread(this, intervalMillis);
                    }
                }
            };
            runOnWorkerThread(heartbeat, intervalMillis);
        }
    }

    public interface OnHeartbeatErrorListener {
        void onError(int errCode, String errMsg);
    }

    public HeartbeatManager getHeartbeatManager() {
        return new HeartbeatManager();
    }

    public class IMManager {
        /**
         * Sends a chat line to the group. The chat service hands it to the other members; the sender
         * gets only the result.
         */
        public void sendTextMessage(String groupId, TIMConversationType type, String text, Callback callback) {
            if (!loggedIn || !groupId.equals(config.getChatGroupId())) {
                fail(callback, "im", ERR_NOT_JOINED, "not in the chat group: " + groupId);
                return;
            }
            succeed(callback, null);
        }
    }

    public IMManager getIMManager() {
        return new IMManager();
    }

    public void checkUpdate(String appVersion, Callback callback) {
        JSONObject update = data.optJSONObject("update");
        succeed(callback, new CheckUpdateResponse(update.optString("latestVersion"), update.optBoolean("force")
                && compareVersions(update.optString("latestVersion"), appVersion) > 0));
    }

    public boolean shouldUpdate(String appVersion) {
        return compareVersions(data.optJSONObject("update").optString("latestVersion"), appVersion) > 0;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
