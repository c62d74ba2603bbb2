// Stand-in for the classroom service SDK (not served by any registry): the room a member enters.
package com.tencent.ticsaas.classroom;

import com.tencent.ticsaas.core.trtc.VideoParam;

public class ClassOption<T> {
    final T classId;
    final String chatGroupId;
    final String cmdGroupId;
    VideoParam videoParam;

    public ClassOption(T classId, String chatGroupId, String cmdGroupId) {
        this.classId = classId;
        this.chatGroupId = chatGroupId;
        this.cmdGroupId = cmdGroupId;
    }

    public void setVideoParam(VideoParam videoParam) {
        this.videoParam = videoParam;
    }
}
