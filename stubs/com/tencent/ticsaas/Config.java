// Stand-in for the classroom service SDK (not served by any registry): what the app and the SDK set
// about the current user and class.
package com.tencent.ticsaas;

import com.tencent.ticsaas.core.classroom.ClassDetailInfo;

public class Config {
    private int agencyId;
    private int sdkAppId;
    private int classId;
    private String userId;
    private String userToken;
    private String token;
    private String userSig;
    private String classPassword;
    private String appName;
    private String iconUrl;
    private ClassDetailInfo classInfo;
    private String teacherId;
    private String assistantId;
    private String supervisorId;
    private String classType;
    private String classLiveType;
    private int maxMemberLimit;
    private boolean classOn;
    private boolean enter;
    private String role;
    private String chatGroupId;
    private String cmdGroupId;

    public int getAgencyId() {
        return agencyId;
    }

    public Config setAgencyId(int agencyId) {
        this.agencyId = agencyId;
        return this;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public Config setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
        return this;
    }

    public int getClassId() {
        return classId;
    }

    public Config setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public Config setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Config setUserToken(String userToken) {
        this.userToken = userToken;
        return this;
    }

    public String getToken() {
        return token;
    }

    public Config setToken(String token) {
        this.token = token;
        return this;
    }

    public String getUserSig() {
        return userSig;
    }

    public Config setUserSig(String userSig) {
        this.userSig = userSig;
        return this;
    }

    public String getClassPassword() {
        return classPassword;
    }

    public Config setClassPassword(String classPassword) {
        this.classPassword = classPassword;
        return this;
    }

    public Config setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Config setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public ClassDetailInfo getClassInfo() {
        return classInfo;
    }

    public Config setClassInfo(ClassDetailInfo classInfo) {
        this.classInfo = classInfo;
        return this;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public Config setTeacherId(String teacherId) {
        this.teacherId = teacherId;
        return this;
    }

    public Config setAssistantId(String assistantId) {
        this.assistantId = assistantId;
        return this;
    }

    public Config setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
        return this;
    }

    public Config setClassType(String classType) {
        this.classType = classType;
        return this;
    }

    public Config setClassLiveType(String classLiveType) {
        this.classLiveType = classLiveType;
        return this;
    }

    public int getMaxMemberLimit() {
        return maxMemberLimit;
    }

    public Config setMaxMemberLimit(int maxMemberLimit) {
        this.maxMemberLimit = maxMemberLimit;
        return this;
    }

    public boolean isClassOn() {
        return classOn;
    }

    public Config setClassOn(boolean classOn) {
        this.classOn = classOn;
        return this;
    }

    public boolean isEnter() {
        return enter;
    }

    public Config setEnter(boolean enter) {
        this.enter = enter;
        return this;
    }

    public String getRole() {
        return role;
    }

    public Config setRole(String role) {
        this.role = role;
        return this;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public Config setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
        return this;
    }

    public Config setCmdGroupId(String cmdGroupId) {
        this.cmdGroupId = cmdGroupId;
        return this;
    }

    public boolean isTeacher() {
        return userId != null && userId.equals(teacherId);
    }

    public boolean isTeacherOrAssistant() {
        return isTeacher() || (userId != null && userId.equals(assistantId));
    }

    @Override
    public String toString() {
        return "Config{agency=" + agencyId + ", class=" + classId + ", user=" + userId + ", type=" + classType
                + ", live=" + classLiveType + ", supervisor=" + supervisorId + ", role=" + role
                + ", cmd=" + cmdGroupId + "}";
    }
}
