package com.quaralia.ui.baseactivity.control;

import android.view.View;

/**
 * Receives the clicks of a page's nav bar; the activity or fragment that owns the page implements it.
 */
public interface NbListener {

    void onNbBack();

    void onNbLeft(View v);

    void onNbRight(View v, int index);

    void onNbTitle(View v);

    void onNbSearch(String keyword);

    void onNbSearchClear();
}
