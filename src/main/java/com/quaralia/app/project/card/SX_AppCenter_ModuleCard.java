/*
 * Shows favourite modules as a grid split across ViewPager pages, with small bars marking the
 * current page. The constructor wires a ModuleCardManager back to this card, builds the pager into
 * the content, then asks the manager to load modules. Each onResponse rebuilds one grid adapter
 * per page and passes the tip total to RefreshTip. A page holds getDisplayLimit() times
 * getFavCount() modules. onDestroy cancels pending manager work and drops references.
 */
package com.quaralia.app.project.card;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SX_AppCenter_ModuleCard extends SX_AppCenter_CardView implements ResponseListener, ItemClickSupport.OnItemClickListener
{
	public LinearLayout llPoint;
	public ViewPager vp;
	public ViewPagerAdapter vpAdapter;
	public RefreshTip refreshTip;
	public ActivityControl pageControl;
	public ModuleCardManager model;
	public ModuleOpener openModuleUtil;

	public View rootView;
	/**
	 * Zero-based category index; the manager is queried with typenumber + 1 as a string key.
	 */
	public int typenumber;

	/**
	 * pageControl and model are assigned before initModuleView and updateLocalData, which both
	 * rely on them.
	 */
	public SX_AppCenter_ModuleCard(ActivityControl control, RefreshTip refreshTip)
	{
		super(control.getContext());
		pageControl = control;
		this.refreshTip = refreshTip;
		model = new ModuleCardManager();
		model.setResponseListener(this);
		openModuleUtil = new ModuleOpener(pageControl);
		initModuleView();
		updateLocalData();
	}

	public void initModuleView()
	{
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.sx_wpl_module_card, null);
		llPoint = (LinearLayout) rootView.findViewById(R.id.ll_point);
		vp = (ViewPager) rootView.findViewById(R.id.vp_module);
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				for (int i = 0; i < llPoint.getChildCount(); i++)
				{
					if (i == position)
					{
						llPoint.getChildAt(i).setBackgroundResource(R.color.text_blue);
					}
					else
					{
						llPoint.getChildAt(i).setBackgroundResource(R.color.line);
					}
				}
			}
		});

		setTitle(getContext().getString(R.string.module_fav), R.mipmap.img_apply_common_tag);
		addTitleBtn(getContext().getString(R.string.manage), new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				ModuleCardManageActivity.start(pageControl.getFragment(), 0, model.getFavCount());
			}
		});
		addContent(rootView, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onResponse(Object response)
	{
		initAdapter();
		if (refreshTip != null)
		{
			refreshTip.onRefreshTip(model.getTotalTips());
		}
	}

	public void setSpanCount(int spanCount)
	{
		model.setFavCount(spanCount);
	}

	public void updateLocalData()
	{
		model.loadModules();
	}

	public void updateServerData()
	{
		model.refresh(pageControl.getContext().getApplicationContext());
	}

	public void initAdapter()
	{
		// The current page is kept so that a refresh does not jump back to the first page.
		int currentPosition = 0;
		if (vp != null)
		{
			currentPosition = vp.getCurrentItem();
		}
		int count = getPageCount();
		List<ViewPagerAdapter.PagerItem> data = new ArrayList<>();
		if (count > 0)
		{
			for (int i = 0; i < count; i++)
			{
				List<ModuleBean> list = getDataByIndex(i);
				int realSpanCount = model.getFavCount();
				// A lone page narrows its columns to the item count and centres them: with
				// getFavCount() 4 and three modules, the span is 3.
				if (count == 1)
				{
					realSpanCount = getRealSpanCount(list.size());
				}
				ModuleCardAdapter adapter = new ModuleCardAdapter(getContext(), realSpanCount);
				adapter.setGravity(count == 1 ? Gravity.CENTER : Gravity.TOP);
				adapter.setData(list, this);
				data.add(adapter);
			}
		}

		vpAdapter = new ViewPagerAdapter(data);
		vp.setAdapter(vpAdapter);
		// Keeps every page built at once; ViewPager raises a limit below 1, as with zero or one
		// page, to its default.
		vp.setOffscreenPageLimit(count - 1);
		vp.setCurrentItem(currentPosition);
		// The page is read back from the pager because setCurrentItem clamps to the new page
		// range. This keeps the marked bar on the shown page after pages shrink.
		addPageFooter(count, vp.getCurrentItem());
	}

	public void addPageFooter(int count, int position)
	{
		llPoint.removeAllViews();
		// Markers are drawn only for two or more pages. Each is a 5 by 2 dp bar with a 3 dp gap
		// after all but the last.
		if (count > 1)
		{
			int pointWidth = DensityUtil.dipToPx(pageControl.getContext(), 5);
			int pointHeight = DensityUtil.dipToPx(pageControl.getContext(), 2);
			int margin = DensityUtil.dipToPx(pageControl.getContext(), 3);
			for (int i = 0; i < count; i++)
			{
				LinearLayout linearLayout = new LinearLayout(getContext());
				LayoutParams linearParams = new LayoutParams(pointWidth, pointHeight);
				if (i == position)
				{
					linearLayout.setBackgroundResource(R.color.text_blue);
				}
				else
				{
					linearLayout.setBackgroundResource(R.color.line);
				}
				if (i != count - 1)
				{
					linearParams.setMargins(0, 0, margin, 0);
				}
				linearLayout.setLayoutParams(linearParams);
				llPoint.addView(linearLayout);
			}
		}
	}

	public List<ModuleBean> getDataByIndex(int currentIndex)
	{
		int eachPageSize = model.getDisplayLimit() * model.getFavCount();
		int startIndex = currentIndex * eachPageSize;
		int endIndex = startIndex + eachPageSize;
		// The slice is clamped to the list end and copied: with page size 8 and 11 modules, page 1
		// covers indexes 8 to 10.
		endIndex = endIndex > model.buildDisplayList().size() ? model.buildDisplayList().size() : endIndex;
		return new ArrayList<ModuleBean>(model.buildDisplayList().subList(startIndex, endIndex));
	}

	public int getRealSpanCount(int dataSize)
	{
		int realSpanCount = model.getFavCount();
		if (dataSize < realSpanCount && dataSize > 0)
		{
			realSpanCount = dataSize;
		}
		return realSpanCount;
	}

	public int getPageCount()
	{
		int eachPageSize = model.getDisplayLimit() * model.getFavCount();
		List<ModuleBean> moduleList = model.buildDisplayList();
		// Ceiling division: 11 modules at 8 per page give 1, then 8 < 11 adds a second page. An
		// empty list gives no pages.
		int count = moduleList.size() / eachPageSize;
		if (eachPageSize * count < moduleList.size())
		{
			count++;
		}
		return count;
	}

	@Override
	public void onItemClick(RecyclerView.Adapter adapter, View v, int position)
	{
		if (pageControl.getActivity().isFinishing() || model.buildDisplayList() == null)
		{
			return;
		}
		if (vp != null)
		{
			int eachPageSize = model.getDisplayLimit() * model.getFavCount();
			// Page 1, position 2, at 8 per page opens display-list entry 10.
			int currentIndex = vp.getCurrentItem() * eachPageSize + position;
			openModuleUtil.openModule(model.buildDisplayList().get(currentIndex).loadBean);
		}
		else
		{
			openModuleUtil.openModule(model.getModulesByType((typenumber + 1) + "").get(position).loadBean);
		}
	}

	public void onDestroy()
	{
		if (model != null)
		{
			// Work is cancelled and the listener unhooked before the manager reference is dropped.
			// Afterwards model and pageControl are null, so methods using them must not be called
			// again.
			if (model.loadTask != null && model.loadTask.isRunning())
			{
				model.loadTask.cancel();
			}
			if (model.tipRequest != null && model.tipRequest.isExecuted())
			{
				model.tipRequest.cancel();
			}
			if (model.responseListener != null)
			{
				model.responseListener = null;
			}
			model = null;
		}
		if (llPoint != null)
		{
			llPoint.removeAllViews();
			llPoint = null;
		}
		if (rootView != null)
		{
			rootView = null;
		}
		if (pageControl != null)
		{
			pageControl = null;
		}
	}

	public interface RefreshTip
	{
		/**
		 * Receives getTotalTips() from the manager after each response.
		 */
		public void onRefreshTip(Object tip);
	}
}
