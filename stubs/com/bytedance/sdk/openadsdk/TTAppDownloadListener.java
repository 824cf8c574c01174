/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no reachable registry serves. It is not
 * the real SDK: every load answers on the main thread with a plain placeholder ad (see PlaceholderAd).
 */
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
