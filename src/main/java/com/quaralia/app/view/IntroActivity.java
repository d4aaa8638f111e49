/*
 * Full-screen intro that pages through two bundled images. Tapping any page closes the intro,
 * opening login first if no user is signed in. go both opens the intro and records that it has
 * run, and InitActivity reads that record to decide whether to show its skip countdown.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.IntroPagerAdapter;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.core.util.device.KeyboardUtils;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 进入指导界面
 *
 */
public class IntroActivity extends FrmBaseActivity implements IntroPagerAdapter.OnItemClickListener {

    private String[] imageUrls;
    @BindView(R.id.vp)
    ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_intro_activity);
        initData();
    }

    public void initData() {
        KeyboardUtils.setFullScreen(this, false);
        pageControl.getNavBar().hide();
        imageUrls = new String[2];
        // Each resource id is wrapped in the image loader's drawable scheme, so IntroPagerAdapter
        // can load bundled images the same way it loads URLs.
        imageUrls[0] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.mipmap.moa_intro_1));
        imageUrls[1] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.mipmap.moa_intro_2));
        setupPager();
    }

    public void setupPager() {
        // With no images the pager gets no adapter and stays empty.
        if (imageUrls != null && imageUrls.length > 0) {
            IntroPagerAdapter adapter = new IntroPagerAdapter(pageControl.getContext(), imageUrls);
            adapter.setOnItemClickListener(this);
            vp.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A signed-in user is presumably returning to an existing screen, so the intro just
        // closes; otherwise login is opened first.
        if (UserSession.getInstance().isLoggedIn()) {
            finish();
        } else {
            LoginActivity.go(getContext(), true);
            finish();
        }
    }

    public static void go(Context context) {
        context.startActivity(new Intent(context, IntroActivity.class));
        // The flag is written as soon as the intro is launched, not when it is finished, so the
        // next start of InitActivity shows the skip countdown.
        SharedPrefs.setConfigValue("key_isFirst", "0");
    }

    @Override
    protected boolean enableSlidClose() {
        return false;
    }
}
