// Stand-in for the classroom service SDK (not served by any registry): a class's details, read from
// its record in the stand-in's data file.
package com.tencent.ticsaas.core.classroom;

import org.json.JSONObject;

public class ClassDetailInfo {

    public static class SettingInfo {
        private final JSONObject json;

        SettingInfo(JSONObject json) {
            this.json = json;
        }

        /** 0 horizontal, 1 vertical. */
        public int getDisplayMode() {
            return json.optInt("displayMode");
        }

        public int getVideoResolution() {
            return json.optInt("videoResolution", 108);
        }

        public int getVideoFps() {
            return json.optInt("videoFps", 15);
        }

        public int getVideoBitrate() {
            return json.optInt("videoBitrate", 850);
        }

        public boolean isCameraOnJoin() {
            return json.optBoolean("cameraOnJoin");
        }

        public boolean isMicOnJoin() {
            return json.optBoolean("micOnJoin");
        }
    }

    private final JSONObject json;

    public ClassDetailInfo(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJsonObject() {
        return json;
    }

    public int getClassId() {
        return json.optInt("classId");
    }

    public String getClassTopic() {
        return json.optString("topic");
    }

    public String getClassType() {
        return json.optString("classType");
    }

    public String getClassLiveType() {
        return json.optString("liveType");
    }

    public String getClassStatus() {
        return json.optString("status");
    }

    public String getTeacherId() {
        return json.optString("teacherId");
    }

    public String getAssistantId() {
        return json.optString("assistantId");
    }

    public String getSupervisorId() {
        return json.optString("supervisorId");
    }

    public int getMaxMemberLimit() {
        return json.optInt("maxMemberLimit");
    }

    public long getRealStartTime() {
        return json.optLong("realStartTime");
    }

    public String getChatGroupId() {
        return "chat_" + getClassId();
    }

    public String getCmdGroupId() {
        return "cmd_" + getClassId();
    }

    public String getQuestionId() {
        JSONObject question = json.optJSONObject("question");
        return question == null ? "" : question.optString("id");
    }

    public SettingInfo getSettingInfo() {
        JSONObject setting = json.optJSONObject("setting");
        return new SettingInfo(setting == null ? new JSONObject() : setting);
    }

    @Override
    public String toString() {
        return "ClassDetailInfo" + json;
    }
}
