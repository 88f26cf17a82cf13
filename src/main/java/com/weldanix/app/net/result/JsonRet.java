/*
 * Gson fills this generic response envelope from JSON, with a numeric resultCode, a message and a
 * typed result payload; it is Serializable, and toString prints all three.
 */
package com.weldanix.app.net.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class JsonRet<Data> implements Serializable {
    private static final long serialVersionUID = 836186258279623006L;
    @SerializedName("resultCode")
    public Integer resultCode;
    @SerializedName("message")
    public String message;
    @SerializedName("result")
    public Data result;
    private static final Map<Integer, String> codeMessages = new HashMap<Integer, String>();

    static {
        codeMessages.put(Integer.valueOf(1), "返回成功");
        codeMessages.put(Integer.valueOf(0), "调用异常");
    }

    @Override
    public final String toString() {
        // The labels code and data differ from the field names resultCode and result.
        StringBuilder builder = new StringBuilder("JsonRet [code=").append(resultCode).append(", message=").append(message)
                .append(", data=").append(result).append("]");
        return builder.toString();
    }

}
