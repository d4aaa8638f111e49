/*
 * Builds the card page from the card list in the platform configuration. Cards with a non-empty
 * nativetag go to the view once in start. The remaining web cards, minus the ids in the stored
 * hidden list, become cardList, which the view reads through getCardList when updateCards runs.
 * reloadCards rebuilds that list and removes from their parents the card views whose ids are no
 * longer in it. Both lists are kept as JSON arrays in the configuration, and a value that is
 * missing or cannot be parsed counts as an empty list.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.bean.CardBean;
import com.quaralia.app.contract.CardPageContract;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.ui.baseactivity.control.ActivityControl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 卡片页面Presenter层（首页、应用中心）：原生卡片（nativetag）与网页卡片来自平台初始化配置，
 * 编辑卡片时隐藏的网页卡片记在本地
 */
public class CardPagePresenter implements CardPageContract.IPresenter {
    /**
     * 平台初始化配置中的卡片列表（JSON数组）
     */
    public static final String KEY_CARDS = "home_cards";
    /**
     * 不显示的网页卡片id（JSON数组）
     */
    public static final String KEY_HIDDEN_CARDS = "home_cards_hidden";

    private ActivityControl control;
    private CardPageContract.IView view;
    /**
     * Web cards only. It is empty until start runs, and start and reloadCards replace it rather
     * than changing it.
     */
    private List<CardBean> cardList = new ArrayList<>();

    public CardPagePresenter(ActivityControl control, CardPageContract.IView view) {
        this.control = control;
        this.view = view;
    }

    @Override
    public void start() {
        view.showShortcutMenu();
        // A native card is any card with a non-empty nativetag. Web cards are the ones whose
        // nativetag is empty.
        List<CardBean> nativeCards = new ArrayList<>();
        for (CardBean bean : getConfigCards()) {
            if (!TextUtils.isEmpty(bean.nativetag)) {
                nativeCards.add(bean);
            }
        }
        // 未配置原生卡片时由页面决定显示哪些
        view.showView(nativeCards.isEmpty() ? null : nativeCards);
        // Web cards come from the same configuration parsed again, leaving out hidden ids, and are
        // set before updateCards so the view reads the new list.
        cardList = loadWebCards();
        view.updateCards(control.getContext());
    }

    /**
     * 重新读取网页卡片，移除不再显示的卡片，再按新顺序显示
     */
    @Override
    public void reloadCards() {
        cardList = loadWebCards();
        // The view's map is keyed by card id. Entries whose id is missing from the new list are
        // detached from their parent layout and dropped from the map.
        Map<String, View> cardViews = view.getCardView();
        if (cardViews != null) {
            Iterator<Map.Entry<String, View>> iterator = cardViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, View> entry = iterator.next();
                if (!containsCard(cardList, entry.getKey())) {
                    View cardView = entry.getValue();
                    if (cardView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) cardView.getParent()).removeView(cardView);
                    }
                    // Removing through the iterator is what lets entries be dropped while the map
                    // is being walked; removing from the map directly would break the loop.
                    iterator.remove();
                }
            }
        }
        view.updateCards(control.getContext());
    }

    @Override
    public List<CardBean> getCardList() {
        return cardList;
    }

    @Override
    public void destroy() {
        control = null;
        view = null;
    }

    private List<CardBean> loadWebCards() {
        List<String> hiddenIds = getHiddenCardIds();
        List<CardBean> list = new ArrayList<>();
        for (CardBean bean : getConfigCards()) {
            // A card is kept only if it is a web card and its id is not in the hidden list.
            // Example: config [a, b(nativetag), c] with hidden [c] gives [a].
            if (TextUtils.isEmpty(bean.nativetag) && !hiddenIds.contains(bean.id)) {
                list.add(bean);
            }
        }
        return list;
    }

    private static boolean containsCard(List<CardBean> list, String id) {
        for (CardBean bean : list) {
            if (TextUtils.equals(bean.id, id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 配置中的全部卡片
     */
    public static List<CardBean> getConfigCards() {
        List<CardBean> list = null;
        try {
            // If the key is absent, Gson returns null for a null string; a parse error is caught.
            // Both cases end in an empty list below.
            list = new Gson().fromJson(SharedPrefs.getConfigValue(KEY_CARDS), new TypeToken<List<CardBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers always get a fresh, non-null list.
        return list == null ? new ArrayList<CardBean>() : list;
    }

    public static List<String> getHiddenCardIds() {
        List<String> list = null;
        try {
            list = new Gson().fromJson(SharedPrefs.getConfigValue(KEY_HIDDEN_CARDS), new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<String>() : list;
    }

    public static void saveHiddenCardIds(List<String> ids) {
        // Stores the whole list as a JSON array, replacing the previous hidden ids.
        SharedPrefs.setConfigValue(KEY_HIDDEN_CARDS, new Gson().toJson(ids));
    }
}
