/*
 * Shows one module category as a fixed four-column grid, without a ViewPager, dots or manage
 * button. The category entry in SX_CardUtils.getClassifyList() at the given index supplies the
 * title, icon and the colours of the title bar and navigator.
 */
package com.quaralia.app.project.card;

import android.widget.LinearLayout;

import com.quaralia.app.project.utils.SX_CardUtils;
import com.quaralia.app.widget.modulecard.ModuleCardAdapter;
import com.quaralia.ui.baseactivity.control.ActivityControl;

public class SX_ModuleCardNoSilde extends SX_ModuleCard {


    public SX_ModuleCardNoSilde(ActivityControl pageControl, RefreshTip refreshTip) {
        super(pageControl, refreshTip);
    }

    /**
     * typenumber is assigned only after super returns, so anything the parent constructor triggers
     * still sees its default of 0. The index must be valid for getClassifyList().
     */
    public SX_ModuleCardNoSilde(ActivityControl pageControl, RefreshTip refreshTip, int typenumner) {
        super(pageControl, refreshTip);
        this.typenumber = typenumner;
        setTitle(SX_CardUtils.getClassifyList().get(typenumner).getTypename(), SX_CardUtils.getClassifyList().get(typenumner).getIcon());

        // The title bar takes the category's foreground colour, and the navigator takes its
        // background colour.
        rl_title.setBackground(SX_CardUtils.getBgDrawableByColor(pageControl.getContext(), SX_CardUtils.getClassifyList().get(typenumner).getForegroundcolor()));
        rlNavigator.setBackground(SX_CardUtils.getBgDrawableByColor(pageControl.getContext(), SX_CardUtils.getClassifyList().get(typenumner).getBackgroundcolor()));

    }

    /**
     * Builds no views. vp therefore stays null, and onItemClick resolves taps through
     * getModulesByType.
     */
    @Override
    public void initModuleView() {

    }


    /**
     * 重写应用列表渲染
     */
    @Override
    public void initAdapter() {
        // Adds the grid only when the category has modules. Each call replaces the old content
        // view, as addContent clears the frame first.
        if (null != model.getModulesByType(1 + typenumber + "")) {
            // The category key is 1 + typenumber as an int, then made a string, so index 2 asks
            // for type "3". A null list leaves the content as it was.
            ModuleCardAdapter moduleAdapter = new ModuleCardAdapter(getContext(), 4);
            moduleAdapter.setData(model.getModulesByType(1 + typenumber + ""), this);
            addContent(moduleAdapter.getView(), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }


}
