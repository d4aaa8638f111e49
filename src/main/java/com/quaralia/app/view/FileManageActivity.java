package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaralia.app.R;
import com.quaralia.core.util.common.StoragePath;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的文件：下载目录中的文件
 */
public class FileManageActivity extends FrmBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_filemanage_activity);
        setTitle(getString(R.string.set_myfile));
        List<String> names = new ArrayList<>();
        File[] files = new File(StoragePath.getDownloadPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                names.add(file.getName());
            }
        }
        ((ListView) findViewById(R.id.lv_files)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    public static void go(Context context) {
        Intent intent = new Intent(context, FileManageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
