package com.quaralia.core.util.common;

import android.content.Context;

import com.quaralia.core.application.AppManager;

import java.io.File;

/**
 * Folders the app stores files in. Each path ends with a separator.
 */
public class StoragePath {

    public static String getDownloadPath() {
        Context context = AppManager.getApplication();
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
