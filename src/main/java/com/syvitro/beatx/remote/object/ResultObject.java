package com.syvitro.beatx.remote.object;

/**
 * A server status with its boolean data, false until set.
 */
public class ResultObject {
    private String status;
    private boolean data;

    public ResultObject(String status) {
        this.status = status;
    }

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
