// Stand-in for the classroom service SDK: switches a device for every member ("on_all" or "off_all").
package com.tencent.ticsaas.core.action;

import java.util.List;

public class AllMuteAction extends Action {
    private final List<String> rights;

    public AllMuteAction(String userId, String actionType, List<String> rights) {
        super(userId, actionType);
        this.rights = rights;
    }

    public List<String> getRights() {
        return rights;
    }
}
