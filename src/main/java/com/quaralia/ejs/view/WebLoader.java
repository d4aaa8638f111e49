/*
 * A page that hosts web content and hands out its page control.
 */
package com.quaralia.ejs.view;

import com.quaralia.ui.baseactivity.control.ActivityControl;

/**
 * 承载网页的页面
 */
public interface WebLoader {
    ActivityControl getPageControl();
}
