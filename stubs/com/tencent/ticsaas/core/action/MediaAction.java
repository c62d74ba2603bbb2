// Stand-in for the classroom service SDK: switches one member's device ("on" or "off").
package com.tencent.ticsaas.core.action;

import java.util.ArrayList;
import java.util.List;

public class MediaAction extends MemberAction {
    private final List<String> rights = new ArrayList<>();

    public MediaAction(String userId, String actionType) {
        super(userId, actionType);
    }

    public void setDevice(String device) {
        rights.clear();
        rights.add(device);
    }

    public List<String> getRights() {
        return rights;
    }
}
