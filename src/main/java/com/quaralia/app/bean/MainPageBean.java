package com.quaralia.app.bean;

import android.support.v4.app.Fragment;

/**
 * One tab of the main screen.
 */
public class MainPageBean {
    public String title;
    public int selectedImageId;
    public int unselectedImageId;
    public Fragment fragment;
}
