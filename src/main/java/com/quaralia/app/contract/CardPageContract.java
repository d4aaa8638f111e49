/*
 * Separates a card page into a view and a presenter. The view shows a CardBean list and a shortcut
 * menu, and exposes card views by string key. The presenter has a start/destroy lifecycle and
 * supplies and reloads that list.
 */
package com.quaralia.app.contract;

import android.content.Context;
import android.view.View;

import com.quaralia.app.bean.CardBean;

import java.util.List;
import java.util.Map;

/**
 * 卡片页面（首页、应用中心）
 */
public interface CardPageContract {

    interface IView {
        void showShortcutMenu();

        void showView(List<CardBean> cardList);

        void updateCards(Context context);

        Map<String, View> getCardView();
    }

    interface IPresenter {
        void start();

        void destroy();

        void reloadCards();

        List<CardBean> getCardList();
    }
}
