package com.cyrodor.qyyh.proconfig;

/**
 * FileRequestHelper calls this from a worker thread, with onFinish last.
 */
public interface APPRequestCallback {
    /**
     * 结果回调
     * @param appSize
     */
    void onSuccess(long appSize);

    /**
     * 结果回调
     * @param errorString
     */
    void onFailed(String errorString);

    /**
     * 完成回调
     */
    void onFinish();
}
