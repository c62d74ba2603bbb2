// Stand-in for the classroom service SDK (not served by any registry): room events of the live video.
package com.tencent.ticsaas.core.trtc;

public interface LiveVideoEventListener {
    void onError(String module, int errCode, String errMsg);

    void onExit(int reason);

    void onEnter();

    /** netQuality is the delay in milliseconds. */
    void onStatistics(int netQuality, int ping, int loss);
}
