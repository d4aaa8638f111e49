/*
 * Reads a download request's settings once from the launching Intent and returns them. It also
 * builds the download address by joining the signed-in user's "previewurl" prefix with the file
 * URL.
 */
package com.quaralia.app.model;

import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.contract.download.DownloadContract;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.core.util.security.HashUtil;

public class DownloadModel implements DownloadContract {
    private String url;
    private String fileName;
    private String fileType;
    private boolean reDownloaded;
    private boolean openAfterComplete;
    private boolean defaultStart;
    private String previewUrlPrefix;
    private String urlHash;

    /**
     * The URL hash is computed once here, and a null or empty URL gives an empty hash. Missing
     * flags default to true for reDownloaded and openAfterComplete and to false for defaultStart.
     */
    public DownloadModel(Intent intent) {
        previewUrlPrefix = UserSession.getInstance().getUserInfo().optString("previewurl");
        url = intent.getStringExtra("url");
        fileName = intent.getStringExtra("filename");
        fileType = intent.getStringExtra("type");
        reDownloaded = intent.getBooleanExtra("reDownloaded", true);
        openAfterComplete = intent.getBooleanExtra("openAfterComplete", true);
        defaultStart = intent.getBooleanExtra("defaultStart", false);
        urlHash = TextUtils.isEmpty(url) ? "" : HashUtil.hash(url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUrlHash() {
        return urlHash;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    @Override
    public boolean hasPreviewUrl() {
        return !TextUtils.isEmpty(previewUrlPrefix);
    }

    @Override
    public String getDownloadUrl() {
        // 如果是以http开头，强制使用http
        if (url.startsWith("http://")) {
            previewUrlPrefix = previewUrlPrefix.replace("ssl=1", "ssl=0");
        }
        return previewUrlPrefix + url;
    }

    @Override
    public boolean isReDownloaded() {
        return reDownloaded;
    }

    @Override
    public boolean isOpenAfterComplete() {
        return openAfterComplete;
    }

    @Override
    public boolean isDefaultStart() {
        return defaultStart;
    }
}
