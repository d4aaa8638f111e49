/*
 * Shows a full-width ad image with a close button over the host screen. onViewCreated finds the
 * views, sizes the image from the screen width and sets the two click handlers. onActivityCreated,
 * which runs after onViewCreated, fetches the ad bean from SX_CardUtils and loads its image with
 * Universal Image Loader. The image's click handler reads that bean, so it depends on
 * onActivityCreated having run first. Both handlers dismiss the ad by hiding rl_ad, leaving the
 * fragment attached.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaralia.app.R;
import com.quaralia.app.project.bean.SX_AdBean;
import com.quaralia.app.project.utils.SX_CardUtils;
import com.quaralia.app.project.utils.SX_CommomUtils;
import com.quaralia.core.application.ImageOptionsHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SX_AdFragment extends Fragment {

    private ImageView iv_ad;
    private ImageView iv_close;
    private RelativeLayout rl_ad;

    private SX_AdBean bean;

    public SX_AdFragment() {
    }

    /**
     * Sets an empty Bundle so getArguments() is non-null even though nothing is passed.
     */
    public static SX_AdFragment newInstance() {
        SX_AdFragment fragment = new SX_AdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.sx_main_ad_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        iv_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ad's page URL as a local H5 page, then hides the ad so it is not shown
                // again behind the opened page.
                SX_CommomUtils.openLocalH5(getContext(),bean.getPage_url());
                rl_ad.setVisibility(View.GONE);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the container; the fragment and its views stay in place.
                rl_ad.setVisibility(View.GONE);
            }
        });
    }

    private void initView(View view){
        iv_ad = (ImageView) view.findViewById(R.id.iv_ad);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        rl_ad = (RelativeLayout) view.findViewById(R.id.rl_ad);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(
                displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        ViewGroup.LayoutParams params = iv_ad.getLayoutParams();
        // Height is 14/15 of the screen width; the multiply runs before the integer divide, so a
        // 1080 px wide screen gives 1080 * 14 / 15 = 1008 px.
        params.height = width * 14 / 15;
        params.width = width;
        iv_ad.setLayoutParams(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageLoader imageLoader = ImageLoader.getInstance();
        bean= SX_CardUtils.getAdBean();
        // The image is requested only when the URL is not the empty string; otherwise iv_ad keeps
        // whatever the layout gives it.
        if(!"".equals(bean.getImage_url())){
            imageLoader.displayImage(bean.getImage_url(), iv_ad, ImageOptionsHelper.getImageOptions(0, R.mipmap.img_app_home_btn, true, true));
        }
    }
}
