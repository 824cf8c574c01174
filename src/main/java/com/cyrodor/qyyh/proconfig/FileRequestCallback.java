package com.cyrodor.qyyh.proconfig;

import com.cyrodor.qyyh.entity.FileEntity;

import java.util.List;

/**
 * Every list given to onSuccess is newly built per request and may be empty.
 */
public interface FileRequestCallback {
    /**
     * 结果回调
     * @param list
     */
    void onSuccess(List<FileEntity> list);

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
