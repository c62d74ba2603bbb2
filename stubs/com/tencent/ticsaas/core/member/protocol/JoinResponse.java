// Stand-in for the classroom service SDK: a member's role, state and permissions on joining.
package com.tencent.ticsaas.core.member.protocol;

import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.member.DeviceStatus;

import java.util.List;

public class JoinResponse {
    private final String role;
    private final DeviceStatus latestUserStatus;
    private final List<PermissionInfo> permissionInfoList;

    public JoinResponse(String role, DeviceStatus latestUserStatus, List<PermissionInfo> permissionInfoList) {
        this.role = role;
        this.latestUserStatus = latestUserStatus;
        this.permissionInfoList = permissionInfoList;
    }

    public String getRole() {
        return role;
    }

    public DeviceStatus getLatestUserStatus() {
        return latestUserStatus;
    }

    public List<PermissionInfo> getPermissionInfoList() {
        return permissionInfoList;
    }

    @Override
    public String toString() {
        return "JoinResponse{" + role + ", " + latestUserStatus + ", " + permissionInfoList + "}";
    }
}
