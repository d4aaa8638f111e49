/*
 * Lists the plain files directly inside one folder, either the given path or the download path. A
 * tapped file is either opened in another app or, in select mode, returned by absolute path as
 * "resultData". The files list is filled once in onCreate, and the list view shows the names in
 * that same order, so an item position indexes straight into files. openFile is static, so other
 * screens can call it too.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.app.R;
import com.quaralia.core.util.common.StoragePath;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.toast.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 我的文件：列出下载目录（或给定目录）中的文件，点击打开；选择模式下返回所选文件的路径（"resultData"）。
 */
public class FileManageActivity extends FrmBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Read from the "select" extra; only the requestCode form of go sets it to true.
     */
    private boolean selectMode;
    private List<File> files = new ArrayList<>();

    public static void go(Context context) {
        go(context, null, null);
    }

    /**
     * A null or empty path or title falls back in onCreate to the download path and the default
     * title.
     */
    public static void go(Context context, String path, String title) {
        Intent intent = new Intent(context, FileManageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Select mode; the chosen file's absolute path comes back in the "resultData" extra of the
     * result intent.
     */
    public static void go(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FileManageActivity.class);
        intent.putExtra("select", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_filemanage_activity);
        String path = getIntent().getStringExtra("path");
        String title = getIntent().getStringExtra("title");
        selectMode = getIntent().getBooleanExtra("select", false);
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.set_myfile) : title);

        // listFiles returns null when the path is not a readable directory, and that case is
        // treated as an empty folder.
        File[] list = new File(TextUtils.isEmpty(path) ? StoragePath.getDownloadPath() : path).listFiles();
        if (list != null) {
            for (File file : list) {
                // Subdirectories are left out, so there is no way to descend into them.
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView lvFiles = (ListView) findViewById(R.id.lv_files);
        lvFiles.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lvFiles.setOnItemClickListener(this);
        // With no files, the adapter is still set with zero rows and the status page shows the
        // empty message.
        if (files.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getString(R.string.file_empty));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        if (selectMode) {
            Intent data = new Intent();
            data.putExtra("resultData", file.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        } else {
            openFile(this, file);
        }
    }

    /**
     * 用系统中能打开该类型的应用打开文件
     */
    public static void openFile(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Gives the receiving app read access to the content URI that is set below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured roots. That case, and ActivityNotFoundException when no app handles the type,
        // both end in the same toast.
        try {
            // 只有应用自己的文件目录能交给其他应用
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(uri, TextUtils.isEmpty(type) ? "*/*" : type);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toaster.show(context, context.getString(R.string.file_open_none));
        }
    }
}
