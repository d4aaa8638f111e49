/*
 * Builds a card widget from an inflated layout: a title bar with icon, title, tip and button, a
 * scroll area holding a content frame, and up to three action buttons. Construction runs initView,
 * which inflates the layout, finds the child views and gives the content frame an id counted per
 * Context, so a FragmentTransaction can place a fragment into it. Callers then set the title and
 * buttons and fill the content with a view or a fragment. Showing or hiding either bar changes the
 * frame's padding, and a card given both a minimum and a maximum height gets a button that
 * switches between them.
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
import com.quaralia.ui.widget.popmenu.PopMenu;
import com.quaralia.ui.widget.cardview.CardViewContract;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

public class CardView extends LinearLayout implements CardViewContract {

    /**
     * Set only by the five-argument addContent when both heights are positive; the toggle reads
     * them at click time, so a later write changes what the next click applies.
     */
    public int maxHeight;
    public int minHeight;

    /**
     * 内容容器 id 计数（每个页面各自从 1 数起），保证每个卡片的容器 id 唯一，页面重建后按同样的顺序得到同样的 id
     */
    public static Map<Context, Integer> CONTAINER_ID = new WeakHashMap<>();

    public RelativeLayout rl_title;

    /**
     * 卡片标题栏容器
     */
    public RelativeLayout rlNavigator;

    /**
     * 卡片标题栏左侧图标
     */
    public ImageView nvIcon;

    /**
     * 卡片标题栏
     */
    public TextView nvTitle;

    /**
     * 卡片标题栏目提示
     */
    public TextView nvTip;

    /**
     * 卡片标题栏目提示容器
     */
    public LinearLayout nvTipBg;
    /*展开/收起按钮*/
    public ImageView ivBtn;
    /**
     * 卡片标题栏选项按钮
     */
    public TextView nvBtn;

    /**
     * 卡片内容容器
     */
    public FrameLayout flContent;

    /**
     * 卡片操作栏按钮容器
     */
    public LinearLayout llAction;

    public LinearLayout[] llBtns = new LinearLayout[3]; //卡片操作栏最多显示3个操作按钮

    /**
     * Parallel to llBtns, so index i of both arrays belongs to the same action slot, and initView
     * tags each TextView with that index.
     */
    public TextView[] tvBtns = new TextView[3];

    public ImageView ivOverturnBtn; //翻转按钮

    /**
     * 卡片根布局滚动容器
     */
    public ObservableScrollView svContent;

    /**
     * Receives the clicked TextView and its slot index, 0 to 2, read back from the tag set in
     * initView.
     */
    public interface ActionBtnClickListener {
        public void onBtnClickListener(View v, int index);
    }

    /**
     * 卡片高度单位（像素）（整数形式）
     */
    public int contentHeightUnit = DensityUtil.dipToPx(getContext(), 50);
    /**
     * 卡片默认边距
     */
    private int contentPadding = DensityUtil.dipToPx(getContext(), 0);

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and Java runs the field initializers, contentHeightUnit
     * included, before initView, so all public view fields are set once construction returns.
     */
    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * setLayout must run first, because every lookup below searches the children it inflates; a
     * layout without the fl_content tag makes the setId call fail on a null frame.
     */
    public void initView() {
        setLayout();
        rlNavigator = (RelativeLayout) findViewById(R.id.rl_nv);
        nvIcon = (ImageView) findViewById(R.id.iv_nv_icon);
        nvTitle = (TextView) findViewById(R.id.tv_nv_title);
        nvBtn = (TextView) findViewById(R.id.tv_nv_btn);
        ivBtn = (ImageView) findViewById(R.id.iv_nv_btn);
        nvTipBg = (LinearLayout) findViewById(R.id.ll_nv_tip);
        nvTip = (TextView) findViewById(R.id.tv_nv_tip);
        // The content frame is found by tag rather than id because its id is replaced on the next
        // lines.
        flContent = (FrameLayout) findViewWithTag("fl_content");
        // The next id is the last one handed out for this Context plus one; the first card gets 1
        // and a third card in the same Context gets 3.
        flContent.setId(CONTAINER_ID.containsKey(getContext()) ? CONTAINER_ID.get(getContext()) + 1 : 1);
        // Stores the id just used so the next card built with this Context continues from it.
        CONTAINER_ID.put(getContext(), flContent.getId());
        llAction = (LinearLayout) findViewById(R.id.ll_action);
        llBtns[0] = (LinearLayout) findViewById(R.id.ll_btn1);
        llBtns[1] = (LinearLayout) findViewById(R.id.ll_btn2);
        llBtns[2] = (LinearLayout) findViewById(R.id.ll_btn3);
        tvBtns[0] = (TextView) findViewById(R.id.tv_btn1);
        // These index tags are what the action click listener reports, so changing them changes
        // the index callers receive.
        tvBtns[0].setTag(0);
        tvBtns[1] = (TextView) findViewById(R.id.tv_btn2);
        tvBtns[1].setTag(1);
        tvBtns[2] = (TextView) findViewById(R.id.tv_btn3);
        tvBtns[2].setTag(2);
        ivOverturnBtn = (ImageView) findViewById(R.id.iv_overturn_btn);
        svContent = (ObservableScrollView) findViewById(R.id.sv_content);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
    }

    /**
     * 创建卡片布局
     */
    public void setLayout() {
        // Passing this card as the root attaches the inflated children directly to it.
        LayoutInflater.from(getContext()).inflate(R.layout.sx_card_flat_view, this);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * With the bar shown the top padding is 0, and with it hidden it is contentPadding; left and
     * right are always set to 0 and the bottom is kept.
     */
    public void showTitleBar() {
        rlNavigator.setVisibility(VISIBLE);
        flContent.setPadding(0, 0, 0, flContent.getPaddingBottom());
    }

    @Override
    public void hideTitleBar() {
        rlNavigator.setVisibility(GONE);
        flContent.setPadding(0, contentPadding, 0, flContent.getPaddingBottom());
    }

    /**
     * Works like the title bar pair but on the bottom edge: showing sets the bottom padding to 0,
     * hiding sets it to contentPadding, and the top is kept.
     */
    public void showActionBar() {
        llAction.setVisibility(VISIBLE);
        flContent.setPadding(0, flContent.getPaddingTop(), 0, 0);
    }

    @Override
    public void hideActionBar() {
        llAction.setVisibility(GONE);
        flContent.setPadding(0, flContent.getPaddingTop(), 0, contentPadding);
    }

    /**
     * Always shows the title bar; a resId of 0 or less leaves the icon's image and visibility as
     * they were, so an icon set earlier is not hidden.
     */
    public void setTitle(String title, int resId) {
        showTitleBar();
        nvTitle.setText(title);

        if (resId > 0) {
            nvIcon.setImageResource(resId);
            nvIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setTitle(String title, String resUrl) {
        showTitleBar();
        nvTitle.setText(title);

        if (!TextUtils.isEmpty(resUrl)) {
            ImageLoader.getInstance().displayImage(resUrl, nvIcon, ImageOptionsHelper.getImageOptions(0));
            nvIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void addTitleBtn(String btnName, OnClickListener listener) {
        nvBtn.setVisibility(VISIBLE);
        nvBtn.setText(btnName);
        nvBtn.setOnClickListener(listener);
    }

    @Override
    public void addActionBtns(String[] btnNames, final ActionBtnClickListener listener) {
        if (btnNames != null) {
            showActionBar();

            for (int i = 0; i < btnNames.length; i++) {
                if (i < 3) {
                    llBtns[i].setVisibility(VISIBLE);
                    tvBtns[i].setText(btnNames[i]);
                    tvBtns[i].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onBtnClickListener(v, (Integer) v.getTag());
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showTip(String tip) {
        nvTipBg.setVisibility(VISIBLE);
        nvTip.setText(tip);
    }

    @Override
    public void hideTip() {
        nvTipBg.setVisibility(GONE);
    }

    /**
     * Fragments are placed by this frame's id, which initView assigned from the per-Context
     * counter.
     */
    public FrameLayout getContentContainer() {
        return flContent;
    }

    public void addContent(View view, int height) {
        // The frame is emptied even when view is null, so passing null clears the content and
        // leaves the height unchanged.
        if (flContent != null)
            flContent.removeAllViews();

        // Because && binds before ||, heights from 0 up to one unit and any value below
        // WRAP_CONTENT are raised to one unit, while MATCH_PARENT, WRAP_CONTENT and heights of a
        // unit or more pass through. With a 100 px unit, 30 becomes 100, -1 stays -1 and -5
        // becomes 100.
        if (height >= 0 && height < contentHeightUnit || height < LayoutParams.WRAP_CONTENT) {
            height = contentHeightUnit;
        }

        if (view != null) {
            // The height is set on the scroll view, not on the added view, so it fixes the size of
            // the card's visible content area.
            svContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            flContent.addView(view);

        }
    }

    /**
     * Unlike the view version, there is no rounding up to one unit: a height of 0 or less, or a
     * null activity or fragment, leaves only the cleared frame.
     */
    public void addContent(AppCompatActivity parentActivity, Fragment fragment, int height, String tag) {
        if (flContent != null)
            flContent.removeAllViews();

        if (height > 0 && parentActivity != null && fragment != null) {
            FragmentTransaction ft = parentActivity.getSupportFragmentManager().beginTransaction();
            svContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
            // commitAllowingStateLoss lets the add happen after state is saved; the fragment can
            // then be lost on restore. replace also removes the fragment this frame held before,
            // and a fragment added already gets its cleared view built again.
            (fragment.isAdded() ? ft.detach(fragment).attach(fragment) : ft.replace(flContent.getId(), fragment, tag)).commitAllowingStateLoss();
        }
    }

    /**
     * A minHeight of 0 or less uses maxHeight alone, a maxHeight of 0 or less uses minHeight
     * alone, and with both positive the card starts at minHeight and gets the toggle. For example,
     * (0, 400) gives a fixed 400, (200, 0) a fixed 200, and (200, 400) starts at 200 and toggles
     * to 400; if both are 0 or less nothing is added.
     */
    public void addContent(AppCompatActivity parentActivity, final Fragment fragment, int minHeight, int maxHeight, String tag) {
        if (minHeight <= 0) {
            addContent(parentActivity, fragment, maxHeight, tag);
        } else if (maxHeight <= 0) {
            addContent(parentActivity, fragment, minHeight, tag);
        } else {
            addContent(parentActivity, fragment, minHeight, tag);
            this.minHeight = minHeight;
            this.maxHeight = maxHeight;

            ivBtn.setVisibility(VISIBLE);
            // The "min" tag records the collapsed state, and the click handler reads it to choose
            // a direction, so the tag and the icon must change together.
            ivBtn.setTag("min");
            ivBtn.setImageResource(R.mipmap.img_unfold_home_btn);

            // 展开/收起按钮，在最小高度和最大高度之间切换
            ivBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // flag becomes 1 after expanding and stays 0 after collapsing; it is passed as
                    // the second argument of onNbRight.
                    int flag = 0;

                    if (v.getTag().toString().equals("min")) {
                        flag = 1;
                        ivBtn.setImageResource(R.mipmap.img_packup_home_btn);
                        ivBtn.setTag("max");
                        ViewGroup.LayoutParams layoutParams = svContent.getLayoutParams();
                        layoutParams.height = CardView.this.maxHeight;
                        svContent.setLayoutParams(layoutParams);
                        // The scroll view and the content frame both take the new height: the
                        // scroll view's params are edited in place, while the frame gets new
                        // params.
                        flContent.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, CardView.this.maxHeight));
                    } else {
                        ivBtn.setImageResource(R.mipmap.img_unfold_home_btn);
                        ivBtn.setTag("min");
                        ViewGroup.LayoutParams layoutParams = svContent.getLayoutParams();
                        layoutParams.height = CardView.this.minHeight;
                        svContent.setLayoutParams(layoutParams);
                        flContent.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, CardView.this.minHeight));
                    }

                    // Only a BaseFragment is told of the switch; any other fragment is just
                    // resized.
                    if (fragment instanceof BaseFragment) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        baseFragment.pageControl.getNbListener().onNbRight(v, flag);
                    }
                }
            });
        }
    }

    @Override
    public void setContentHeightByUnit(float scale) {
        if (scale > 0) {
            int height = getHeightByUnit(scale);
            ViewGroup.LayoutParams layoutParams = svContent.getLayoutParams();
            layoutParams.height = height;
            svContent.setLayoutParams(layoutParams);
        }
    }

    /**
     * The int overload multiplies exactly, while the float one below truncates toward zero, so
     * 0.999 of a 100 px unit yields 99.
     */
    public int getHeightByUnit(int scale) {
        return contentHeightUnit * scale;
    }

    public int getHeightByUnit(float scale) {
        return (int) (contentHeightUnit * scale);
    }

    public void showPopMenu(PopMenu menu) {
    }
}
