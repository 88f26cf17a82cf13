/*
 * Callback contract for JSON requests, with separate entries for success, parameter errors and
 * authentication failure, each receiving a JsonRet.
 */
package com.weldanix.app.net.interfaces;

import com.weldanix.app.net.result.JsonRet;

public interface WeldaNixJsonInterface<RightData,ErrorData> {
    void onRequestSuccess(JsonRet<?> jsonRet);
    void onParamsError(JsonRet<ErrorData> errorData);
    void onAuthFaild(JsonRet<ErrorData> errorData);
}
