package com.syvitro.beatx.remote.object.base;

import com.google.gson.annotations.SerializedName;

/**
 * Gson envelope of the server's replies: a message and the payload in "data".
 */
public class BaseResponse<T> {
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
