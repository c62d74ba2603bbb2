// Stand-in for the classroom service SDK: what the live video room is entered with. No video engine
// runs here, so only the two listeners are kept; the engine's settings are taken and dropped.
package com.tencent.ticsaas.core.trtc;

public class VideoParam {
    LiveVideoEventListener eventListener;
    LiveVideoManager.OnSubStreamListener subStreamListener;

    public static class VideoParamBuilder {
        private final VideoParam param = new VideoParam();

        public VideoParamBuilder sdkAppId(int sdkAppId) {
            return this;
        }

        public VideoParamBuilder roomId(int roomId) {
            return this;
        }

        public VideoParamBuilder userId(String userId) {
            return this;
        }

        public VideoParamBuilder userSig(String userSig) {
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
