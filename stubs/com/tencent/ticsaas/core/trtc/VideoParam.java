// Stand-in for the classroom service SDK: what the live video room is entered with.
package com.tencent.ticsaas.core.trtc;

public class VideoParam {
    int sdkAppId;
    int roomId;
    String userId;
    String userSig;
    String role;
    LiveVideoEventListener eventListener;
    LiveVideoManager.OnSubStreamListener subStreamListener;

    public static class VideoParamBuilder {
        private final VideoParam param = new VideoParam();

        public VideoParamBuilder sdkAppId(int sdkAppId) {
            param.sdkAppId = sdkAppId;
            return this;
        }

        public VideoParamBuilder roomId(int roomId) {
            param.roomId = roomId;
            return this;
        }

        public VideoParamBuilder userId(String userId) {
            param.userId = userId;
            return this;
        }

        public VideoParamBuilder userSig(String userSig) {
            param.userSig = userSig;
            return this;
        }

        public VideoParamBuilder privateMapKey(String key) {
            return this;
        }

        public VideoParamBuilder eventListener(LiveVideoEventListener listener) {
            param.eventListener = listener;
            return this;
        }

        public VideoParamBuilder enableCustomCapture(boolean enable) {
            return this;
        }

        public VideoParamBuilder role(String role) {
            param.role = role;
            return this;
        }

        public VideoParamBuilder videoResolution(int resolution) {
            return this;
        }

        public VideoParamBuilder videoFps(int fps) {
            return this;
        }

        public VideoParamBuilder videoBitrate(int bitrate) {
            return this;
        }

        public VideoParamBuilder subStreamListener(LiveVideoManager.OnSubStreamListener listener) {
            param.subStreamListener = listener;
            return this;
        }

        public VideoParam build() {
            return param;
        }
    }
}
