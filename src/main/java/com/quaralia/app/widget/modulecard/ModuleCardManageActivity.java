/*
 * Lets the user pick favourite modules and set their order: onCreate loads two lists from
 * ModuleDbUtil, each tap edits those lists in memory and redraws every row through showModules,
 * and only save writes them back. Favourites are drawn first, then the others. Unchecking a
 * favourite moves it to the head of the others, and checking another module appends it to the end
 * of the favourites. save renumbers every module and returns RESULT_OK to the fragment that called
 * start.
 */
package com.quaralia.app.widget.modulecard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.db.ModuleDbUtil;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用应用管理：勾选常用模块并调整顺序，保存后返回RESULT_OK
 */
public class ModuleCardManageActivity extends FrmBaseActivity {

    private LinearLayout llModules;
    private List<ModuleBean> favModules;
    private List<ModuleBean> moreModules;

    public static void start(Fragment fragment, int requestCode, int favCount) {
        Intent intent = new Intent(fragment.getContext(), ModuleCardManageActivity.class);
        intent.putExtra("favCount", favCount);
        // The result goes to the fragment's onActivityResult under requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_modulecard_manage_activity);
        setTitle(getString(R.string.module_manage_title));

        llModules = (LinearLayout) findViewById(R.id.ll_modules);
        // Favourites and the other modules are read as two separate lists; the "1" or "0" argument
        // selects which one.
        favModules = ModuleDbUtil.getModules("1");
        moreModules = ModuleDbUtil.getModules("0");
        showModules();

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * 常用模块在前，其他模块在后
     */
    private void showModules() {
        // Every change rebuilds all rows from the lists, so the index each row captures in addRow
        // always matches the module's current position.
        llModules.removeAllViews();
        for (int i = 0; i < favModules.size(); i++) {
            addRow(favModules.get(i), true, i);
        }
        for (int i = 0; i < moreModules.size(); i++) {
            addRow(moreModules.get(i), false, i);
        }
    }

    /**
     * index is the module's position within the list that fav selects; the up arrow uses it to
     * move the module.
     */
    private void addRow(final ModuleBean bean, final boolean fav, final int index) {
        View row = LayoutInflater.from(this).inflate(R.layout.wpl_modulecard_manage_item, llModules, false);
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.cb_module);
        checkBox.setText(bean.modulename);
        checkBox.setChecked(fav);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fav) {
                    favModules.remove(bean);
                    moreModules.add(0, bean);
                } else {
                    moreModules.remove(bean);
                    favModules.add(bean);
                }
                showModules();
            }
        });
        View upView = row.findViewById(R.id.tv_module_up);
        // Only favourites below the first get an up arrow, so the first favourite and all other
        // modules cannot move up.
        upView.setVisibility(fav && index > 0 ? View.VISIBLE : View.GONE);
        upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the module one place up. For example, with favourites [A,B,C], tapping up
                // on C (index 2) removes it and reinserts it at 1, giving [A,C,B].
                favModules.remove(index);
                favModules.add(index - 1, bean);
                showModules();
            }
        });
        llModules.addView(row);
    }

    /**
     * 按显示顺序重新编号（从大到小）并保存
     */
    private void save() {
        List<ModuleBean> all = new ArrayList<>();
        // Numbers count down from the total, so the first row shown gets the highest orderNum.
        // With 2 favourites and 3 others, the favourites get 5 and 4 and the others get 3, 2 and
        // 1.
        int orderNum = favModules.size() + moreModules.size();
        for (ModuleBean bean : favModules) {
            bean.isFav = 1;
            bean.orderNum = orderNum--;
            all.add(bean);
        }
        for (ModuleBean bean : moreModules) {
            bean.isFav = 0;
            bean.orderNum = orderNum--;
            all.add(bean);
        }
        // All modules are written in one call with both isFav and orderNum set, and only then does
        // the activity close.
        ModuleDbUtil.updateModules(all);
        setResult(RESULT_OK);
        finish();
    }
}
