package com.quaralia.ui.widget.cardview;

import android.view.View;

import com.quaralia.app.project.card.CardView;

/**
 * A card on the home and app-centre pages: the members both card views (project.card.CardView and
 * SX_AppCenter_CardView) implement.
 */
public interface CardViewContract {
    void hide();

    void hideTitleBar();

    void hideActionBar();

    void setTitle(String title, String iconUrl);

    void addTitleBtn(String btnName, View.OnClickListener listener);

    void addActionBtns(String[] btnNames, CardView.ActionBtnClickListener listener);

    void showTip(String tip);

    void hideTip();

    void setContentHeightByUnit(float scale);
}
