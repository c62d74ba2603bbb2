// Stand-in for the classroom service SDK: an agency's name and its video SDK app id.
package com.tencent.ticsaas.core.institution.protocol;

public class AgencyBriefInfoResponse {
    private final String name;
    private final int sdkAppId;

    public AgencyBriefInfoResponse(String name, int sdkAppId) {
        this.name = name;
        this.sdkAppId = sdkAppId;
    }

    public String getName() {
        return name;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }
}
