/*
 * Launches SX_WebViewActivity under Robolectric with a title and a URL in its intent extras. It
 * then checks that the web view loaded exactly that URL and that the navigation bar shows that
 * title.
 */
package com.quaralia.app.project.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SX_WebViewActivityTest {

    @Test
    public void bannerDetailShowsTitleAndLoadsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SX_WebViewActivity.class);
        intent.putExtra("page_title", "详情");
        intent.putExtra("page_url", "http://127.0.0.1/ad/1.html");
        // setup() takes the activity through create, start and resume, so the extras have been
        // read and the load requested before the assertions run.
        SX_WebViewActivity activity = Robolectric.buildActivity(SX_WebViewActivity.class, intent).setup().get();

        assertEquals("http://127.0.0.1/ad/1.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("详情", activity.pageControl.getNavBar().getViewHolder().tvTitle.getText().toString());
    }
}
