/*
 * Describes one download: its source, hash, file name and type, and start behaviour flags.
 */
package com.quaralia.app.contract.download;

/**
 * 下载参数
 */
public interface DownloadContract {
    String getUrl();

    String getUrlHash();

    String getFileName();

    String getFileType();

    boolean hasPreviewUrl();

    String getDownloadUrl();

    boolean isReDownloaded();

    boolean isOpenAfterComplete();

    boolean isDefaultStart();
}
