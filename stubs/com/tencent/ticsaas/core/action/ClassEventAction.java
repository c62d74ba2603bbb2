// Stand-in for the classroom service SDK: a class-wide event (join, exit, begin, end, refresh, mute all).
package com.tencent.ticsaas.core.action;

public class ClassEventAction extends Action {
    public ClassEventAction(String userId, String actionType) {
        super(userId, actionType);
    }
}
