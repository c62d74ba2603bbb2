// Stand-in for the classroom service SDK: receives the member list whenever it changes.
package com.tencent.ticsaas.observer;

import com.tencent.ticsaas.core.member.MemberInfo;

import java.util.List;

public interface MemberInfoChangedListener {
    void onMemberInfoChanged(List<MemberInfo> members);
}
