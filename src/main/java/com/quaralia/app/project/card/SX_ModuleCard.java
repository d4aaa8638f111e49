/*
 * Shows the user's favourite modules as a paged grid with a dot indicator under it, and opens the
 * module that is tapped. ModuleCardManager supplies the lists and counts and calls back into
 * onResponse. onResponse then runs initAdapter, which cuts the display list into pages of
 * getDisplayLimit() × getFavCount() items and gives each page its own ModuleCardAdapter inside the
 * ViewPager. A tap is turned back into a display-list index from the current page and position,
 * then passed to ModuleOpener. onDestroy cancels pending requests and drops references, so it must
 * be the last call made on the card.
 */
package com.quaralia.app.project.card;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.module.ModuleOpener;
import com.quaralia.app.widget.modulecard.ModuleCardAdapter;
import com.quaralia.app.widget.modulecard.ModuleCardManageActivity;
import com.quaralia.app.widget.modulecard.ModuleCardManager;
import com.quaralia.core.net.ResponseListener;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.quaralia.ui.widget.recyclerview.ItemClickSupport;
import com.quaralia.ui.widget.viewpager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页应用card，负责获取本地和服务端菜单，可进入应用动能管理菜单
 */
public class SX_ModuleCard extends CardView implements ResponseListener, ItemClickSupport.OnItemClickListener {

    /**
     * Supplies the context, the fragment for the manage screen and the activity checked before a
     * module opens. onDestroy sets it to null.
     */
    public ActivityControl pageControl;
    /**
     * Stays null when a subclass overrides initModuleView with an empty body. onItemClick uses
     * that null to choose the category lookup instead of page arithmetic.
     */
    public ViewPager vp;

    public ViewPagerAdapter vpAdapter;
    /**
     * Owns the module lists, favCount, displayLimit and the two requests. It reports results
     * through the listener that is set to this card.
     */
    public ModuleCardManager model;
    public ModuleOpener openModuleUtil;
    public LinearLayout llPoint;
    public View rootView;

    //增加分类管理
    public int typenumber;

    /**
     * The listener is attached and initModuleView builds vp and llPoint before updateLocalData
     * asks the manager to load. A result that reaches onResponse therefore finds the views already
     * in place.
     */
    public SX_ModuleCard(ActivityControl pageControl, RefreshTip refreshTip) {
        super(pageControl.getContext());
        this.pageControl = pageControl;
        this.refreshTip = refreshTip;
        model = new ModuleCardManager();
        model.setResponseListener(this);
        openModuleUtil = new ModuleOpener(pageControl);
        initModuleView();
        updateLocalData();
    }

    public void initModuleView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.wpl_module_card, null);


        llPoint = rootView.findViewById(R.id.ll_point);
        vp = rootView.findViewById(R.id.vp_module);
        // Keeps the highlighted dot in step with the visible page. The dots themselves are created
        // by addPageFooter, one per page.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < llPoint.getChildCount(); i++) {
                    if (i == position) {
                        llPoint.getChildAt(i).setBackgroundResource(R.color.text_blue);
                    } else {
                        llPoint.getChildAt(i).setBackgroundResource(R.color.line);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        // 标题加管理按钮
        setTitle(getContext().getString(R.string.module_fav), R.mipmap.img_apply_common_tag);
        addTitleBtn(getContext().getString(R.string.manage), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current favCount, so the manage screen starts with the same column
                // count the grid uses.
                ModuleCardManageActivity.start(pageControl.getFragment(), 0, model.getFavCount());
            }
        });

        addContent(rootView, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 模块数据服务端获取完成后回调
     */
    @Override
    public void onResponse(Object object) {
        // Rebuilds every page from the manager's current display list, then forwards the total tip
        // count if a RefreshTip was given.
        initAdapter();
        if (refreshTip != null) {
            refreshTip.onRefreshTip(model.getTotalTips());
        }
    }

    /**
     * favCount sets the column count and is also a factor in the page size, so a change
     * re-partitions the pages on the next initAdapter.
     */
    public void setSpanCount(int spanCount) {
        model.setFavCount(spanCount);
    }

    public void updateLocalData() {
        model.loadModules();
    }

    public void updateServerData() {
        // Uses the application context rather than the page's context for the server refresh.
        model.refresh(pageControl.getContext().getApplicationContext());
    }

    /**
     * 初始化adapter
     */
    public void initAdapter() {
        // The visible page is read before the adapter is replaced, so a rebuild keeps the user on
        // the same page where it still exists.
        int currentIndex = 0;
        if (vp != null) {
            currentIndex = vp.getCurrentItem();
        }
        //页码数
        final int pageCount = getPageCount();

        List<ViewPagerAdapter.PagerItem> pageList = new ArrayList<ViewPagerAdapter.PagerItem>();
        if (pageCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                List<ModuleBean> moduleList = getDataByIndex(i);
                int spanCount = model.getFavCount();
                // A lone page narrows its grid to the item count. For example, 3 modules with
                // favCount 4 give 3 columns. With several pages, every page keeps favCount
                // columns.
                if (pageCount == 1) {
                    spanCount = getRealSpanCount(moduleList.size());
                }
                ModuleCardAdapter moduleAdapter = new ModuleCardAdapter(getContext(), spanCount);
                // A single page is centred in the card, while pages in a pager align to the top.
                moduleAdapter.setGravity(pageCount == 1 ? Gravity.CENTER : Gravity.TOP);
                moduleAdapter.setData(moduleList, this);
                pageList.add(moduleAdapter);
            }
        }
        vpAdapter = new ViewPagerAdapter(pageList);

        vp.setAdapter(vpAdapter);
        // Asks to keep every page alive off screen. For example, 3 pages give a limit of 2.
        vp.setOffscreenPageLimit(pageCount - 1);
        // If the list shrank, currentIndex may now be past the last page; ViewPager clamps it, and
        // the footer is built with the clamped index.
        vp.setCurrentItem(currentIndex);

        // The dots are built from the index the ViewPager actually settled on.
        addPageFooter(pageCount, vp.getCurrentItem());

    }

    public void addPageFooter(int pageCount, int currentIndex) {
        // Old dots are always removed first, so calling this again replaces the footer rather than
        // adding to it.
        llPoint.removeAllViews();
        // No dots are shown for zero or one page.
        if (pageCount > 1) {
            int width = DensityUtil.dipToPx(pageControl.getContext(), 5.0F);
            int height = DensityUtil.dipToPx(pageControl.getContext(), 2.0F);
            int margin = DensityUtil.dipToPx(pageControl.getContext(), 3.0F);

            for (int i = 0; i < pageCount; i++) {
                LinearLayout pointView = new LinearLayout(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                if (i == currentIndex) {
                    pointView.setBackgroundResource(R.color.text_blue);
                } else {
                    pointView.setBackgroundResource(R.color.line);
                }
                // Each dot except the last gets a 3dp right margin, which spaces the 5×2dp dots
                // evenly with no trailing gap.
                if (i != pageCount - 1) {
                    params.setMargins(0, 0, margin, 0);
                }
                pointView.setLayoutParams(params);
                llPoint.addView(pointView);
            }
        }
    }

    /**
     * Returns the slice for one page. With displayLimit 2 and favCount 4, countPerPage is 8. For
     * 19 modules, page 2 runs from 16 to 24, clamped to 19, giving 3 items.
     */
    public List<ModuleBean> getDataByIndex(int index) {
        //每页显示数量
        int countPerPage = model.getDisplayLimit() * model.getFavCount();

        //此处需判断数值范围
        int fromIndex = index * countPerPage;
        int toIndex = fromIndex + countPerPage;
        if (toIndex > model.buildDisplayList().size()) {//判断toIndex是否超出范围
            toIndex = model.buildDisplayList().size();
        }
        // Copies the sublist so the adapter gets its own list, not a view backed by the manager's
        // display list.
        return new ArrayList<ModuleBean>(model.buildDisplayList().subList(fromIndex, toIndex));
    }

    /**
     * 数量不够的页获取展示数量
     */
    public int getRealSpanCount(int showCount) {
        // An empty page keeps favCount. Only a count between 1 and favCount - 1 narrows the grid.
        int spanCount = model.getFavCount();
        if (showCount < spanCount && showCount > 0) {
            spanCount = showCount;
        }
        return spanCount;
    }

    /**
     * 获取页数
     */
    public int getPageCount() {
        //每页显示数量
        int countPerPage = model.getDisplayLimit() * model.getFavCount();

        // Rounds the page count up. For 19 modules at 8 per page, 19 / 8 is 2, and 2 × 8 = 16 is
        // less than 19, so the result is 3. countPerPage must be above zero.
        int pageCount = model.buildDisplayList().size() / countPerPage;
        //最后一页没有占满需要算做一页
        if (pageCount * countPerPage < model.buildDisplayList().size()) {
            pageCount++;
        }
        return pageCount;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        //Context处理
        if (!pageControl.getActivity().isFinishing()) {
            if (null != model.buildDisplayList()) {
                if (vp != null) {
                    int currentIndex = vp.getCurrentItem();
                    //从模块列表中找到点中的目标并打开
                    int countPerPage = model.getDisplayLimit() * model.getFavCount();
                    // Rebuilds the display-list index from page and position. On page 1 with 8 per
                    // page, position 2 maps to 10.
                    int itemIndex = currentIndex * countPerPage + position;
                    ModuleBean targetModuleBean = model.buildDisplayList().get(itemIndex);

                    openModuleUtil.openModule(targetModuleBean.loadBean);
                } else {
                    // Category path: typenumber + 1 is added as an int before concatenation, so
                    // typenumber 0 asks for type "1".
                    openModuleUtil.openModule(model.getModulesByType(typenumber + 1 + "").get(position).loadBean);
                }
            }
        }
    }

    /**
     * May be null; onResponse then skips the tip callback.
     */
    public RefreshTip refreshTip;

    public void onDestroy() {
        if (model != null) {
            // Only requests that have already been executed are cancelled.
            if (model.request != null && model.request.isExecuted()) {
                model.request.cancel();
            }
            if (model.tipRequest != null && model.tipRequest.isExecuted()) {
                model.tipRequest.cancel();
            }
            // Detaches the card from the manager before dropping it, so later results are not
            // delivered here.
            if (model.responseListener != null) {
                model.responseListener = null;
            }
            model = null;
        }
        if (llPoint != null) {
            llPoint.removeAllViews();
            llPoint = null;
        }
        if (rootView != null) {
            rootView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * Receives model.getTotalTips() after each response.
     */
    public interface RefreshTip {
        void onRefreshTip(Object object);
    }


}
