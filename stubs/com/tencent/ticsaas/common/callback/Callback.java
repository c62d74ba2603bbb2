// Stand-in for the classroom service SDK (not served by any registry): the result callback of every
// SDK call.
package com.tencent.ticsaas.common.callback;

public interface Callback {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
