// Stand-in for the classroom service SDK: the latest app version and whether it must be installed.
package com.tencent.ticsaas.core.update.protocol;

public class CheckUpdateResponse {
    private final String latestVersion;
    private final boolean forceUpdate;

    public CheckUpdateResponse(String latestVersion, boolean forceUpdate) {
        this.latestVersion = latestVersion;
        this.forceUpdate = forceUpdate;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
