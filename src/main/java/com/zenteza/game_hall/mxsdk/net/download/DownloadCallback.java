package com.zenteza.game_hall.mxsdk.net.download;

/**
 * 下载回调
 *
 */
public interface DownloadCallback {
    /**
     * 进度回调
     *
     * @param progress      已下载的百分比
     * @param bytesWritten  当前下载大小
     * @param contentLength 内容总长度
     */
    void onProgress(float progress, float bytesWritten, float contentLength);

    /**
     * 下载成功回调
     *
     * @param path 下载文件路径
     */
    void onSuccess(String path);

    /**
     * 下载失败回调
     *
     * @param throwable exception
     */
    void onFailure(Throwable throwable);
}
