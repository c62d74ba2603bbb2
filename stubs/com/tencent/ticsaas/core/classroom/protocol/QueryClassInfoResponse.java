// Stand-in for the classroom service SDK: the answer to a class info query.
package com.tencent.ticsaas.core.classroom.protocol;

import com.tencent.ticsaas.core.classroom.ClassDetailInfo;

public class QueryClassInfoResponse {
    private final ClassDetailInfo classDetailInfo;

    public QueryClassInfoResponse(ClassDetailInfo classDetailInfo) {
        this.classDetailInfo = classDetailInfo;
    }

    public ClassDetailInfo getClassDetailInfo() {
        return classDetailInfo;
    }
}
