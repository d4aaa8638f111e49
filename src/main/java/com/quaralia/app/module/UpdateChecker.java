/*
 * Checks a server for a newer app version, shows an update dialog and downloads and installs the
 * APK with OkDownload. requestUpdate fetches an UpdateBean and stores it with setUpdateBean, then
 * either passes it to a caller's callback or calls showUpdateDialog itself. The class is the
 * dialog's click and dismiss listener: the click starts the download, and the dismiss records
 * today's date so the prompt is skipped for the rest of that day. A single checking flag is shared
 * across the request, the dialog and the download, blocking new checks while any of them is
 * active.
 */
package com.quaralia.app.module;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;

import com.quaralia.app.R;
import com.quaralia.app.api.AppApiCall;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.application.AppManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.AppUtil;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.common.StoragePath;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.widget.dialog.AlertDialogUtils;
import com.quaralia.ui.widget.dialog.progress.DownloadProgressDialog;
import com.quaralia.ui.widget.toast.Toaster;
import com.google.gson.JsonObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Serves as its own dialog listener: onClick starts the download, and onDismiss writes the cancel
 * record.
 */
public class UpdateChecker implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    //系统ActivityControl
    private ActivityControl control;
    //版本更新对象
    private UpdateBean updateBean;
    //上次取消
    private final String updateCancelKey = "UpdateCancel";
    //当前版本号
    private String currentVersion;
    /**
     * Created on the first update click only when showProgress is true, then reused on later
     * clicks.
     */
    private DownloadProgressDialog progressDialog;
    //是否正在检测更新
    private boolean checking = false;
    //远程没有更新时是否提示
    private boolean showNoUpdateTip = true;
    //显示进度提示
    private boolean showProgress = false;

    /**
     * When true together with a non-null control, the same-day cancel record is ignored and the
     * dialog can show again.
     */
    private boolean ignoreCancel;

    public UpdateChecker(ActivityControl control) {
        this.control = control;
        // Read once here, and later compared to the server's versionname as plain strings.
        currentVersion = AppUtil.getVersionName(control.getContext());
    }

    public void checkUpdate() {
        requestUpdate(null);
    }

    /**
     * 设置是否忽略当天的取消记录
     */
    public void setIgnoreCancel(boolean ignoreCancel) {
        this.ignoreCancel = ignoreCancel;
    }

    /**
     * 是否正在check
     */
    public boolean isChecking() {
        return checking;
    }

    /**
     * 显示更新进度
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * 从服务器获取版本号
     *
     * @param callback 回调方法，可以不传
     */
    public void requestUpdate(final ResponseCallback<UpdateBean> callback) {
        // Returns silently while another check or dialog is active, or after release. In that case
        // the callback is not called.
        if (control == null || checking) {
            return;
        }
        Call<ResponseBody> request = AppApiCall.getUpdateInfo();
        if (request == null) {
            if (callback != null) {
                // A null request reports failure code -1 with no text or data.
                callback.onFailure(-1, null, null);
            }
            return;
        }
        // Set before the request is sent, so a second call made while it is in flight is dropped.
        checking = true;
        new SimpleRequest(control.getContext(), request, new ResponseCallback<UpdateBean>() {
            public void onResponse(UpdateBean updateBean) {
                // The bean is stored before any branch. With a callback, the caller decides
                // whether to call showUpdateDialog. Without one, the dialog is shown only while
                // the activity is alive.
                setUpdateBean(updateBean);
                checking = false;
                if (callback != null) {
                    callback.onResponse(updateBean);
                } else if (control != null && control.getActivity() != null && !control.getActivity().isFinishing()) {
                    showUpdateDialog();
                }
            }

            public void onFailure(int errorCode, @Nullable String errorText, @Nullable JsonObject errorData) {
                checking = false;
                if (callback != null) {
                    callback.onFailure(errorCode, errorText, errorData);
                } else if (control != null) {
                    // Without a callback, a failure is only shown as a toast.
                    control.toast(errorText);
                }
            }
        }).call();

    }

    /**
     * 设置远程没有更新时是否提示
     */
    public void setShowNoUpdateTip(boolean showNoUpdateTip) {
        this.showNoUpdateTip = showNoUpdateTip;
    }

    /**
     * 设置 update 对象
     */
    public void setUpdateBean(UpdateBean updateBean) {
        this.updateBean = updateBean;
    }

    /**
     * 显示更新对话框
     */
    public void showUpdateDialog() {
        if (hasNewVersion()) {
            //未忽略取消记录时，当天已关闭过提示则此次不提示
            if (control != null && ignoreCancel || !SharedPrefs.getConfigValue(updateCancelKey).equals(DateUtil.format(new Date(), "yyyyMMdd"))) {
                // Shown only when the host activity is the top activity and nothing is checking.
                // checking stays true while the dialog is up and is cleared by onDismiss.
                if (AppManager.getInstance().getTopActivity() == control.getActivity() && !checking) {
                    checking = true;
                    AlertDialogUtils.showDialog(control.getContext(),
                            R.mipmap.img_update_pic,
                            Gravity.NO_GRAVITY,
                            updateBean.must == 1 ? 0 : 1,
                            control.getContext().getString(R.string.about_hasnew) + ":V" + updateBean.versionname,
                            updateBean.message,
                            updateBean.must != 1,
                            control.getContext().getString(R.string.update_now),
                            this,
                            this,
                            this);
                }
            }
        } else {
            // With no newer version, checking is cleared and a no-update toast appears unless
            // setShowNoUpdateTip(false) was called.
            checking = false;
            if (control != null && showNoUpdateTip) {
                control.toast(control.getContext().getString(R.string.about_noupdate));
            }
        }
    }

    public boolean hasNewVersion() {
        // Any string difference counts as new. For example, current "2.1.0" against remote "2.0.9"
        // returns true, while an empty remote versionname returns false.
        return updateBean != null && !TextUtils.isEmpty(updateBean.versionname) && !TextUtils.equals(currentVersion, updateBean.versionname);
    }

    /**
     * Any dismissal of the dialog stores today's date, which suppresses the prompt for the rest of
     * the day.
     */
    public void onDismiss(DialogInterface dialog) {
        //记录取消
        SharedPrefs.setConfigValue(updateCancelKey, DateUtil.format(new Date(), "yyyyMMdd"));
        checking = false;
    }

    public void onClick(DialogInterface dialog, int which) {
        // An empty download URL ends the click with an error toast.
        if (control != null && TextUtils.isEmpty(updateBean.url)) {
            Toaster.show(control.getContext(), control.getContext().getString(R.string.download_error));
            return;
        }
        //进度通知
        if (control != null && progressDialog == null && showProgress) {
            progressDialog = new DownloadProgressDialog(control.getContext());
            progressDialog.setIcon(R.mipmap.img_refresh_pic);
            progressDialog.setMessage(control.getContext().getString(R.string.update_downloading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        //开始下载
        String filePath = StoragePath.getDownloadPath() + updateBean.versionname + ".apk";
        File file = new File(filePath);
        // A leftover file is deleted, and passIfAlreadyCompleted is false, so each click downloads
        // again rather than reusing an old APK.
        if (file.exists()) {
            file.delete();
        }
        DownloadTask downloadTask = new DownloadTask.Builder(updateBean.url, file)
                .setMinIntervalMillisCallbackProcess(150)
                .setPassIfAlreadyCompleted(false)
                .build();
        // Cancels any running task with the same id and removes its breakpoint record, so the
        // download restarts from zero instead of resuming.
        OkDownload.with().downloadDispatcher().cancel(downloadTask.getId());
        OkDownload.with().breakpointStore().remove(downloadTask.getId());
        downloadTask.enqueue(new DownloadListener4WithSpeed() {

            // Set in infoReady from the breakpoint info. A value of -1 means the server gave no
            // length.
            private long totalLength;

            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

            }

            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                if (!showProgress || progressDialog == null) {
                    return;
                }
                // An unknown length makes the dialog indeterminate. Otherwise, 5,000,000 of
                // 20,000,000 bytes gives 0.25, which is 25 when getMax is 100. The formatted total
                // size has its last character dropped and the rest is parsed as a number.
                if (totalLength == -1L) {
                    progressDialog.setIndeterminate(true);
                } else {
                    String totalSize = FileUtil.formatSize(totalLength);
                    float percent = currentOffset / (float) totalLength;
                    progressDialog.setProgress(
                            (int) (percent * progressDialog.getMax()),
                            Double.parseDouble(totalSize.substring(0, totalSize.length() - 1))
                    );
                }
            }


            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                // Any task end clears checking and allows new checks, whether the download
                // succeeded or failed.
                task.setTag(null);
                checking = false;
                //下载成功
                if (control != null && cause == EndCause.COMPLETED) {
                    if (progressDialog != null && progressDialog.isShowing() && control.getActivity() != null && !control.getActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }
                    if (control.getContext() == null) {
                        return;
                    }
                    // On completion, the progress dialog is closed only if the activity is still
                    // alive, and installation proceeds only while a context exists.
                    FileUtil.installApk(control.getActivity(), task.getFile(), false);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    //取消或者下载失败
                    if (control != null) {
                        // Cancelled or failed downloads toast the file name followed by the
                        // download error text.
                        Toaster.show(control.getContext(), task.getFilename() + control.getContext().getString(R.string.download_error));
                    }
                }
            }

            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info,
                          @NonNull SpeedCalculator taskSpeed) {
            }

            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentOffset,
                          @NonNull SpeedCalculator taskSpeed) {
            }


            public void connectEnd(@NonNull DownloadTask task, int responseCode, int responseLength, @NonNull Map<String, List<String>> responseHeaderFields) {
            }

            public void taskStart(@NonNull DownloadTask task) {
                // Marks a download as active. The progress dialog is shown and reset to zero only
                // when progress display is on.
                checking = true;
                if (!showProgress || progressDialog == null) {
                    return;
                }
                progressDialog.show();
                progressDialog.resetProgress();
                progressDialog.setProgress(0, 0);

            }

            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint,
                          @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalLength = info.getTotalLength();
            }
        });
    }

    /**
     * Drops the host reference. The callbacks that check control then skip their UI work.
     */
    public void release() {
        if (control != null) {
            control = null;
        }
    }
}
