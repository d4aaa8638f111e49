package com.quaralia.ui.widget.dialog.progress;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Locale;

/**
 * A horizontal progress dialog for a download; the numbers show the part done of the total size.
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
    }

    /**
     * progress is out of getMax(); totalSize is the download's size in the unit the caller shows.
     */
    public void setProgress(int progress, double totalSize) {
        setIndeterminate(false);
        setProgressNumberFormat(String.format(Locale.getDefault(), "%.1f/%.1f", totalSize * progress / getMax(), totalSize));
        setProgress(progress);
    }

    public void resetProgress() {
        setIndeterminate(false);
        setProgress(0);
    }
}
