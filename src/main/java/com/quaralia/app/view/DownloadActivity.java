/*
 * Downloads one address into the download folder and shows its progress. onCreate works out the
 * local file name and then does one of three things: if the file is already there and re-download
 * is off, it shows it as finished and offers to open it or download it again; if auto-start is
 * set, it starts at once; otherwise it waits for the button. start deletes any existing file and
 * queues a DownloadTask. The task's end callback either shows the finished state and may open the
 * file, or restores the button. The completed flag and the task field together decide what a
 * button click does.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.quaralia.app.R;
import com.quaralia.app.contract.download.DownloadContract;
import com.quaralia.app.model.DownloadModel;
import com.quaralia.core.util.common.StoragePath;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.dialog.AlertDialogUtils;

import java.io.File;

/**
 * 文件下载：把地址下载到下载目录并显示进度，可立即开始、完成后打开；已下载过的文件（不要求重新下载时）提示直接打开。
 */
public class DownloadActivity extends FrmBaseActivity implements View.OnClickListener {
    /**
     * Built from this activity's intent, so the extras put in go are read back through it.
     */
    private DownloadContract model;
    private File file;
    /**
     * Non-null only while a download is running; taskEnd sets it back to null.
     */
    private DownloadTask task;
    /**
     * True once the file counts as downloaded; the button then opens the file instead of
     * downloading.
     */
    private boolean completed;
    private ProgressBar pbDownload;
    private TextView tvProgress;
    private Button btnDownload;

    public static void go(Context context, String url, String fileName, String type, boolean reDownload, boolean autoOpen, boolean autoStart) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("filename", fileName);
        intent.putExtra("type", type);
        // These extra keys are what DownloadModel reads back from the intent.
        intent.putExtra("reDownloaded", reDownload);
        intent.putExtra("openAfterComplete", autoOpen);
        intent.putExtra("defaultStart", autoStart);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_download_activity);
        setTitle(getString(R.string.download_title));
        pbDownload = (ProgressBar) findViewById(R.id.pb_download);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        btnDownload = (Button) findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(this);

        model = new DownloadModel(getIntent());
        file = new File(StoragePath.getDownloadPath() + getLocalName());
        ((TextView) findViewById(R.id.tv_filename)).setText(file.getName());

        if (file.exists() && !model.isReDownloaded()) {
            // The finished state is shown before the dialog, so if the dialog is dismissed, the
            // button still opens the existing file.
            showCompleted();
            AlertDialogUtils.showConfirmDialog(this, null, getString(R.string.download_exists), true,
                    getString(R.string.download_open), getString(R.string.download_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FileManageActivity.openFile(DownloadActivity.this, file);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Downloading again calls start, which deletes the existing file
                            // first.
                            start();
                        }
                    });
        } else if (model.isDefaultStart()) {
            start();
        }
    }

    /**
     * 文件名依次取参数、地址的最后一段、地址的摘要；没有扩展名时补上文件类型
     */
    private String getLocalName() {
        String name = model.getFileName();
        if (TextUtils.isEmpty(name)) {
            // Example: with no file name, the path segment "docs/report" gives "report"; with type
            // "pdf" it becomes "report.pdf". A name that already contains a dot keeps it as it is.
            name = Uri.parse(model.getUrl()).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = model.getUrlHash();
        }
        if (!TextUtils.isEmpty(model.getFileType()) && !name.contains(".")) {
            name = name + "." + model.getFileType();
        }
        return name;
    }

    @Override
    public void onClick(View v) {
        // While a download is running the button is disabled, and the task check also stops a
        // second download being queued.
        if (completed) {
            FileManageActivity.openFile(this, file);
        } else if (task == null) {
            start();
        }
    }

    private void start() {
        if (file.exists()) {
            // The old file is removed so the new download begins from an empty file rather than
            // adding to it.
            file.delete();
        }
        completed = false;
        pbDownload.setProgress(0);
        btnDownload.setEnabled(false);
        btnDownload.setText(R.string.download_ing);
        task = new DownloadTask.Builder(model.getDownloadUrl(), file.getParent(), file.getName())
                .setMinIntervalMillisCallbackProcess(150)
                .setPassIfAlreadyCompleted(false)
                .setPreAllocateLength(false)
                .build();
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // When the total length is unknown (0 or less), progress is not shown. Example:
                // 512 of 2048 bytes gives (512 * 100) / 2048 = 25 percent. The product is computed
                // as a long before the cast.
                if (totalLength > 0) {
                    pbDownload.setProgress((int) (currentOffset * 100 / totalLength));
                    tvProgress.setText(FileUtil.formatSize(currentOffset) + "/" + FileUtil.formatSize(totalLength));
                }
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                // Cleared before the isFinishing check, so the field never keeps pointing at a
                // task that has ended.
                DownloadActivity.this.task = null;
                // After onDestroy cancels the task, this callback still runs; returning here skips
                // the toast and the updates to views that are going away.
                if (isFinishing()) {
                    return;
                }
                if (cause == EndCause.COMPLETED) {
                    showCompleted();
                    // The field is reached through DownloadActivity.this because the callback's
                    // own parameter named model hides it.
                    if (DownloadActivity.this.model.isOpenAfterComplete()) {
                        FileManageActivity.openFile(DownloadActivity.this, file);
                    }
                } else {
                    // Any end other than COMPLETED, including a cancel, counts as a failure. The
                    // button is enabled again so the user can retry.
                    toast(file.getName() + getString(R.string.download_error));
                    btnDownload.setEnabled(true);
                    btnDownload.setText(R.string.download_start);
                }
            }
        });
    }

    private void showCompleted() {
        completed = true;
        pbDownload.setProgress(100);
        // Shows the size of the file on disk instead of a progress fraction.
        tvProgress.setText(FileUtil.formatSize(file.length()));
        btnDownload.setEnabled(true);
        btnDownload.setText(R.string.download_open);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // A running download is cancelled when the screen closes, which leads to a taskEnd
            // that returns early.
            task.cancel();
        }
    }
}
