package com.selvoto.android.base;

public class RequestCallback {
    private int status = 0;
    private String message = "";

    /**
     * 
     * 实现结果回调接口.
     * 
     * @param result
     */
    public void onResult(String result) {
    }

    /**
     * 
     * 实现请求失败接口.
     * 
     */
    public void onFailure() {
    }

    /**
     * @return the status
     */
    public final int getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public final void setStatus(int status) {
        this.status = status;
    }
}
