// Stand-in for the classroom service SDK: hands each new member list to every registered listener.
package com.tencent.ticsaas.observer;

import com.tencent.ticsaas.core.member.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberInfoChangedObservable extends ObserverList<MemberInfoChangedListener> {
    private static final MemberInfoChangedObservable INSTANCE = new MemberInfoChangedObservable();

    public static MemberInfoChangedObservable getInstance() {
        return INSTANCE;
    }

    /** Each listener gets its own copy, since listeners may change the list. */
    public void notifyMemberInfoChanged(List<MemberInfo> members) {
        notifyEach(listener -> listener.onMemberInfoChanged(new ArrayList<>(members)));
    }
}
