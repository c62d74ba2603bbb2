// Stand-in for the classroom service SDK: new media permissions, numbered in the order they were made.
package com.tencent.ticsaas.core.action;

import com.tencent.ticsaas.core.base.PermissionInfo;

import java.util.List;

public class MemberPermissionAction extends Action {
    private final long seq;
    private final List<PermissionInfo> permissions;

    public MemberPermissionAction(String userId, long seq, List<PermissionInfo> permissions) {
        super(userId, "change_member_permission");
        this.seq = seq;
        this.permissions = permissions;
    }

    public long getSeq() {
        return seq;
    }

    public List<PermissionInfo> getPermissions() {
        return permissions;
    }
}
