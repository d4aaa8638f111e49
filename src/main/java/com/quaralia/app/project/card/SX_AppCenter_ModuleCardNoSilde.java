/*
 * Shows one category's modules as a single four-column grid, with no pager or page markers. The
 * empty initModuleView leaves vp null, so item clicks index the category's list. Title, icon and
 * title colours come from entry typenumber of SX_CardUtils.getClassifyList().
 */
package com.quaralia.app.project.card;

import android.view.ViewGroup;

import com.quaralia.app.project.utils.SX_CardUtils;
import com.quaralia.app.widget.modulecard.ModuleCardAdapter;
import com.quaralia.ui.baseactivity.control.ActivityControl;

/**
 * 模块卡片
 *
 */
public class SX_AppCenter_ModuleCardNoSilde extends SX_AppCenter_ModuleCard{



    public SX_AppCenter_ModuleCardNoSilde(ActivityControl control, RefreshTip refreshTip) {
        super(control, refreshTip);
    }

    public SX_AppCenter_ModuleCardNoSilde(ActivityControl control, RefreshTip refreshTip, int typenumber)
    {
        super(control, refreshTip);
        this.typenumber = typenumber;


        setTitle(SX_CardUtils.getClassifyList().get(typenumber).getTypename(),SX_CardUtils.getClassifyList().get(typenumber).getIcon());
        rl_title.setBackground(SX_CardUtils.getBgDrawableByColor(control.getContext(),SX_CardUtils.getClassifyList().get(typenumber).getForegroundcolor()));
        rlNavigator.setBackground(SX_CardUtils.getBgDrawableByColor(control.getContext(),SX_CardUtils.getClassifyList().get(typenumber).getBackgroundcolor()));
    }

    @Override
    public void initModuleView() {

    }



    @Override
    public void initAdapter() {


        // Returns when the manager has no list for this category. typenumber + 1 is the category
        // key, and the one-argument constructor leaves typenumber at 0.
        if (model.getModulesByType((typenumber + 1) + "") == null)
        {
            return;
        }



            ModuleCardAdapter adapter = new ModuleCardAdapter(getContext(), 4);

            adapter.setData(model.getModulesByType((typenumber + 1) + ""), this);
            addContent(adapter.getView(), ViewGroup.LayoutParams.WRAP_CONTENT);




    }




}
