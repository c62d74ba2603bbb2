/*
 * Callback receiving an API call's type string and its parsed result.
 */
package com.telvarix.kezhan.common;

import com.telvarix.kezhan.helper.ApiResult;

public interface OnApiListener {
    void onApiFinished(String type, ApiResult json);
}
