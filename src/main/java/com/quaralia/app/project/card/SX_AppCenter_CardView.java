/*
 * Builds a card widget with a title bar (icon, text, button, tip badge), a scrollable content
 * frame and up to three bottom action buttons. Every constructor ends in initView, which inflates
 * the layout, looks up the child views and gives the content frame a container ID that fragments
 * are placed into. Callers fill the card through setTitle, addTitleBtn, addActionBtns and one of
 * the addContent overloads. Each addContent overload clears the frame first and sizes the scroll
 * view around it.
 */
package com.quaralia.app.project.card;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.core.application.ImageOptionsHelper;
import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.widget.ObservableScrollView;
import com.quaralia.ui.widget.cardview.CardViewContract;
import com.quaralia.ui.widget.popmenu.PopMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * CardView实现 <br/>
 * CardView添加内容使用addContent方法进行添加<br/>
 * addActionBtns方法添加相应的底部按钮<br/>
 */
public class SX_AppCenter_CardView extends LinearLayout implements CardViewContract {

	public RelativeLayout rlNavigator;
	public RelativeLayout rl_title;
	public ImageView nvIcon;
	public TextView nvTitle, nvBtn;
	public ImageView ivBtn;
	public LinearLayout nvTipBg;
	public TextView nvTip;
	public FrameLayout flContent;
	public LinearLayout llAction;
	public LinearLayout[] llBtns = new LinearLayout[3];
	public TextView[] tvBtns = new TextView[3];
	public ImageView ivOverturnBtn;
	public ObservableScrollView svContent;

	/**
	 * Last container ID handed out per page context; being a WeakHashMap, an entry drops once its
	 * context is no longer otherwise referenced.
	 */
	public static Map<Context, Integer> CONTAINER_ID = new WeakHashMap<>();

	/**
	 * Height of one content unit: 50 dp converted to pixels once, when the card is built. At
	 * density 2.0 it is 100 px, and addContent and getHeightByUnit use it as floor and step.
	 */
	public int contentHeightUnit = DensityUtil.dipToPx(getContext(), 50);
	private int contentPadding = DensityUtil.dipToPx(getContext(), 0);
	/**
	 * Collapsed and expanded heights, read by the toggle listener of the min/max addContent
	 * overload on each click.
	 */
	public int minHeight;
	public int maxHeight;

	public SX_AppCenter_CardView(Context context)
	{
		this(context, null);
	}

	public SX_AppCenter_CardView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SX_AppCenter_CardView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * setLayout must run first, since every lookup below searches the views it attaches to this
	 * card. The tags 0, 1 and 2 on the button texts are what addActionBtns reports as the clicked
	 * position.
	 */
	public void initView()
	{
		setLayout();

		rlNavigator = (RelativeLayout) findViewById(R.id.rl_nv);
		nvIcon = (ImageView) findViewById(R.id.iv_nv_icon);
		nvTitle = (TextView) findViewById(R.id.tv_nv_title);
		nvBtn = (TextView) findViewById(R.id.tv_nv_btn);
		ivBtn = (ImageView) findViewById(R.id.iv_nv_btn);
		nvTipBg = (LinearLayout) findViewById(R.id.ll_nv_tip);
		nvTip = (TextView) findViewById(R.id.tv_nv_tip);

		flContent = (FrameLayout) findViewWithTag("fl_content");
		// The counter runs per page (context) from 1, so every card of a page gets its own container
		// ID and a recreated page gets the same IDs again, where its restored fragments look for
		// them; the fragment overload of addContent adds into the container by this ID.
		flContent.setId(CONTAINER_ID.containsKey(getContext()) ? CONTAINER_ID.get(getContext()) + 1 : 1);// 为内容容器分配唯一ID
		CONTAINER_ID.put(getContext(), flContent.getId());

		llAction = (LinearLayout) findViewById(R.id.ll_action);
		llBtns[0] = (LinearLayout) findViewById(R.id.ll_btn1);
		llBtns[1] = (LinearLayout) findViewById(R.id.ll_btn2);
		llBtns[2] = (LinearLayout) findViewById(R.id.ll_btn3);
		tvBtns[0] = (TextView) findViewById(R.id.tv_btn1);
		tvBtns[0].setTag(0);
		tvBtns[1] = (TextView) findViewById(R.id.tv_btn2);
		tvBtns[1].setTag(1);
		tvBtns[2] = (TextView) findViewById(R.id.tv_btn3);
		tvBtns[2].setTag(2);

		ivOverturnBtn = (ImageView) findViewById(R.id.iv_overturn_btn);

		svContent = (ObservableScrollView) findViewById(R.id.sv_content);

		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
	}

	public void setLayout()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.sx_appcenter_card_flat_view, this);

	}

	public void show()
	{
		setVisibility(VISIBLE);
	}

	@Override
	public void hide()
	{
		setVisibility(GONE);
	}

	/**
	 * NavigatorBar
	 */
	public void showTitleBar()
	{
		rlNavigator.setVisibility(VISIBLE);
		// Only the top edge changes. Left and right are forced to 0 and the bottom is kept, so the
		// title-bar and action-bar methods each own one edge.
		flContent.setPadding(0, 0, 0, flContent.getPaddingBottom());
	}

	@Override
	public void hideTitleBar()
	{
		rlNavigator.setVisibility(GONE);
		flContent.setPadding(0, contentPadding, 0, flContent.getPaddingBottom());
	}

	/**
	 * Action
	 */
	public void showActionBar()
	{
		llAction.setVisibility(VISIBLE);
		flContent.setPadding(0, flContent.getPaddingTop(), 0, 0);
	}

	@Override
	public void hideActionBar()
	{
		llAction.setVisibility(GONE);
		flContent.setPadding(0, flContent.getPaddingTop(), 0, contentPadding);
	}

	/**
	 * title
	 */
	public void setTitle(String title, int iconId)
	{
		showTitleBar();
		nvTitle.setText(title);
		// A non-positive resource ID leaves the icon as it was, visible or not.
		if (iconId > 0)
		{
			nvIcon.setImageResource(iconId);
			nvIcon.setVisibility(VISIBLE);
		}
	}

	/**
	 * title
	 */
	@Override
	public void setTitle(String title, String iconUrl)
	{
		showTitleBar();
		nvTitle.setText(title);
		if (!TextUtils.isEmpty(iconUrl))
		{
			ImageLoader.getInstance().displayImage(iconUrl, nvIcon, ImageOptionsHelper.getImageOptions(0));
			nvIcon.setVisibility(VISIBLE);
		}
	}

	/**
	 * 添加按钮及相应点击事件
	 */
	@Override
	public void addTitleBtn(String btnText, OnClickListener listener)
	{
		nvBtn.setVisibility(VISIBLE);
		nvBtn.setText(btnText);
		nvBtn.setOnClickListener(listener);
	}

	/**
	 * 添加Action按钮及相应点击事件
	 */
	@Override
	public void addActionBtns(String[] btns, final CardView.ActionBtnClickListener listener)
	{
		// A null array leaves the action bar untouched; any other array, even an empty one, shows
		// the bar.
		if (btns == null)
		{
			return;
		}

		showActionBar();
		for (int i = 0; i < btns.length; i++)
		{
			// Only the first three labels fill the three slots and later ones are dropped. Slots
			// past btns.length keep whatever text and visibility they had.
			if (i < 3)
			{
				llBtns[i].setVisibility(VISIBLE);
				tvBtns[i].setText(btns[i]);
				tvBtns[i].setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						if (listener != null)
						{
							// The slot index comes from the tag set in initView, so the same code
							// serves all three buttons.
							listener.onBtnClickListener(v, (Integer) v.getTag());
						}
					}
				});
			}
		}
	}

	/**
	 * 添加提示
	 */
	@Override
	public void showTip(String tip)
	{
		nvTipBg.setVisibility(VISIBLE);
		nvTip.setText(tip);
	}

	/**
	 * 去除提示
	 */
	@Override
	public void hideTip()
	{
		nvTipBg.setVisibility(GONE);
	}

	/*
		外部自行添加内容
	 */
	public FrameLayout getContentContainer()
	{
		return flContent;
	}

	/**
	 * The frame is cleared even when view is null, so passing null empties the card.
	 */
	public void addContent(View view, int height)
	{
		if (flContent != null)
		{
			flContent.removeAllViews();
		}
		// 默认高度
		if (height >= 0 && height < contentHeightUnit || height < LayoutParams.WRAP_CONTENT)
		{
			// Because && binds before ||, heights from 0 up to one unit and any value below
			// WRAP_CONTENT (-2) become one unit. MATCH_PARENT, WRAP_CONTENT and larger heights
			// pass through: with a 100 px unit, 30 becomes 100 and -2 stays.
			height = contentHeightUnit;
		}
		if (view != null)
		{
			// The height goes on the scroll view, not the frame; LayoutParams here resolves to
			// LinearLayout.LayoutParams because the class extends LinearLayout.
			LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
			svContent.setLayoutParams(lp);
			flContent.addView(view);
		}
	}

	public void addContent(AppCompatActivity activity, Fragment fragment, int height, String tag)
	{
		if (flContent != null)
		{
			flContent.removeAllViews();
		}
		// The frame is cleared before this check. A zero or negative height (including
		// WRAP_CONTENT and MATCH_PARENT), or a null activity or fragment, leaves the card empty.
		if (height <= 0 || activity == null || fragment == null)
		{
			return;
		}
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		svContent.setLayoutParams(lp);
		// The transaction is committed allowing state loss, so it can run after the activity has
		// saved state, at the risk of losing the change on restore. replace also removes the
		// fragment this container held before, and a fragment added already gets its cleared view
		// built again.
		(fragment.isAdded() ? transaction.detach(fragment).attach(fragment) : transaction.replace(flContent.getId(), fragment, tag)).commitAllowingStateLoss();
	}

	/**
	 * 添加可拉伸的Fragment
	 */
	public void addContent(final AppCompatActivity activity, final Fragment fragment, int min, int max, String tag)
	{
		// A non-positive bound falls back to a fixed card of the other bound, and the toggle is
		// wired only when both are positive, starting collapsed at min. With min 200 and max 0 the
		// card is fixed at 200.
		if (min <= 0)
		{
			addContent(activity, fragment, max, tag);
		}
		else if (max <= 0)
		{
			addContent(activity, fragment, min, tag);
		}
		else
		{
			addContent(activity, fragment, min, tag);
			minHeight = min;
			maxHeight = max;
			ivBtn.setVisibility(VISIBLE);
			// The tag carries the state: "min" means collapsed, so the next click expands to
			// maxHeight.
			ivBtn.setTag("min");
			ivBtn.setImageResource(R.mipmap.img_unfold_home_btn);
			ivBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{
					int type = 0;
					if (v.getTag().toString().equals("min"))
					{
						ivBtn.setImageResource(R.mipmap.img_packup_home_btn);
						ivBtn.setTag("max");
						ViewGroup.LayoutParams lp = svContent.getLayoutParams();
						lp.height = maxHeight;
						svContent.setLayoutParams(lp);
						// The frame is given the same height as the scroll view, so the expanded
						// area is filled by the content.
						flContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, maxHeight));
						type = 1;

					}
					else
					{
						ivBtn.setImageResource(R.mipmap.img_unfold_home_btn);
						ivBtn.setTag("min");
						ViewGroup.LayoutParams lp = svContent.getLayoutParams();
						lp.height = minHeight;
						svContent.setLayoutParams(lp);
						flContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, minHeight));
						type = 0;
					}
					// type is 1 after expanding and 0 after collapsing. Only BaseFragment contents
					// are told, through their page control's navigation-bar listener.
					if (fragment instanceof BaseFragment)
					{
						((BaseFragment) fragment).pageControl.getNbListener().onNbRight(v, type);
					}
				}
			});
		}

	}

	public interface ActionBtnClickListener
	{
		public void onBtnClickListener(View v, int position);
	}

	public void showPopMenu(PopMenu popList)
	{

	}

	@Override
	public void setContentHeightByUnit(float scale)
	{
		// Non-positive scales are ignored; with a 100 px unit, 1.5 gives 150 px.
		if (scale > 0)
		{
			int unitHeight = getHeightByUnit(scale);
			ViewGroup.LayoutParams lp = svContent.getLayoutParams();
			lp.height = unitHeight;
			svContent.setLayoutParams(lp);
		}
	}

	/**
	 * 根据单元返回高度
	 */
	public int getHeightByUnit(int unit)
	{
		return contentHeightUnit * unit;
	}

	/**
	 * 根据单元返回高度
	 */
	public int getHeightByUnit(float unit)
	{
		// The product is truncated toward zero: a 150 px unit times 1.25 is 187.5, giving 187.
		return (int) (contentHeightUnit * unit);
	}
}
