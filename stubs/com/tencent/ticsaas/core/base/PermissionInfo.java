// Stand-in for the classroom service SDK (not served by any registry): a member's media permissions,
// 1 meaning allowed.
package com.tencent.ticsaas.core.base;

public class PermissionInfo {
    private final String userId;
    private final int cameraPermission;
    private final int micPermission;

    public PermissionInfo(String userId, int cameraPermission, int micPermission) {
        this.userId = userId;
        this.cameraPermission = cameraPermission;
        this.micPermission = micPermission;
    }

    public String getUserId() {
        return userId;
    }

    public int getCameraPermission() {
        return cameraPermission;
    }

    public int getMicPermission() {
        return micPermission;
    }

    @Override
    public String toString() {
        return "PermissionInfo{" + userId + ", camera=" + cameraPermission + ", mic=" + micPermission + "}";
    }
}
